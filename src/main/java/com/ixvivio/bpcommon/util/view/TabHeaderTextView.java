package com.ixvivio.bpcommon.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.view.HeaderClickListener;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * View that supports scrolling and fading of multiple texts between each other with an indicator
 */
public class TabHeaderTextView extends View implements View.OnTouchListener {

	private Paint selectedPaint = new Paint();
	private Paint unselectedPaint = new Paint();
	private Paint highlightPaint = new Paint();
	private Paint indicatorPaint = new Paint();
	
	/** Height of the underline indicator */
	private int indicatorHeight;
	
	/** Height of the header press effect */
	private int pressHeight;
	
	/** Index of headerview that have been pressed. -1 for none. */
	private int pressedIndex = -1;
	
	/** The current selected index */
	private int currentPosition;
	
	/** 0 - 1 representing the swipe offset */
	private float pagePosition;
	
	private float textSize;
	private List pageList;
	private float[] textWidths;
	
	private HeaderClickListener headerClickListener;	

	/** The overdraw fade out effect will end at this time, -1 while pressed */
	private long highlightEndTime;
	
	/** The time the release happened */
	private long releaseTime;
	
    public TabHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TabHeaderTextView(Context context) {
        super(context);
        initPaints();
    }

	@SuppressLint("ClickableViewAccessibility")
	public void setOnHeaderClickListener(HeaderClickListener clickListener) {
		// A null listener also removes the touch listener, so taps stop highlighting.
		if (clickListener == null) {
			setOnTouchListener((OnTouchListener) null);
		} else {
			// Set headerview to listen into touch events and detect clicks
			setOnTouchListener(this);
		}
		this.headerClickListener = clickListener;
     }
	
	/**
	 * Initializes all paint settings
	 */
	private void initPaints() {
		// Indicator
		indicatorPaint.setColor(0xffffffff);
		indicatorPaint.setAntiAlias(false);

		// Highlight where pressed
		highlightPaint.setColor(0x44AAAAAA);
		highlightPaint.setAntiAlias(false);
		highlightPaint.setStyle(Paint.Style.FILL);
		
		// Layout previews get fixed sample pages and sizes. pressHeight stays 0 here.
		if (isInEditMode()) {
			this.textSize = 32;
			
			// selected - white
			selectedPaint.setColor(0xffffffff);
			selectedPaint.setAntiAlias(true);
			selectedPaint.setStyle(Paint.Style.FILL);
			selectedPaint.setTextSize(textSize);
			selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
			
			// unselected
			unselectedPaint.setColor(0xff666666);
			unselectedPaint.setAntiAlias(true);
			unselectedPaint.setStyle(Paint.Style.FILL);
			unselectedPaint.setTextSize(textSize);
			unselectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
			
			List<String> list = new ArrayList<>();
			list.add("ALBUMS");
			list.add("BIO");
			list.add("TRACKS");
			setPageList(list);
			
			this.indicatorHeight = 4;
		}
		else if (getContext() != null && getResources() != null){
			this.pressHeight = AppUtils.dpToPx(50, getContext());
			this.indicatorHeight = AppUtils.dpToPx(2, getContext());
			
			this.textSize = getResources().getDimensionPixelSize(R.dimen.header_fontsize_artist);		
			this.pageList = new ArrayList<String>(0);

			// selected - white
			selectedPaint.setColor(0xffffffff);
			selectedPaint.setAntiAlias(true);
			selectedPaint.setStyle(Paint.Style.FILL);
			selectedPaint.setTextSize(textSize);
			
			Typeface typeFace = Typefaces.getHeaderTypeface(getContext());
			selectedPaint.setTypeface(typeFace);

			// unselected
			unselectedPaint.setColor(0xff666666);
			unselectedPaint.setAntiAlias(true);
			unselectedPaint.setStyle(Paint.Style.FILL);
			unselectedPaint.setTextSize(textSize);
			unselectedPaint.setTypeface(typeFace);
		}
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn for an empty list, which also keeps the divisions by the page count
		// below from dividing by zero.
		if (pageList.isEmpty()) return;
		
		//Calculate alpha based on how much the texts have scrolled
		int fade = (int) (0x66 + 0x99 * pagePosition);
		int fade2 = (int) (0xff - 0x99 * pagePosition);
		
        int h = getHeight();
        int textToBaseline = (h - getPaddingBottom());
        
		int width = getWidth();
		int numberFloat = pageList.size();

		int currentViewNumber = 0;
		
		for (int textPosition = 0; textPosition < numberFloat; textPosition++) {
			String text = (String) pageList.get(textPosition);

			// Layout position in pixels
			float pixelsFloat0to1 = width / numberFloat * currentViewNumber;
			float pixelsFloat1to2 = width / numberFloat * (currentViewNumber +1);
			float dIfPixelsFrom0to2 = (pixelsFloat1to2 - pixelsFloat0to1);
			float centerpixels1to2 = pixelsFloat0to1 + dIfPixelsFrom0to2 / 2;
			
			//set text color
			if (AppUtils.hasLollipop) {
				unselectedPaint.setAlpha(fade);
				selectedPaint.setAlpha(fade2);				
			}
			else {
				unselectedPaint.setColor(Color.rgb(fade, fade, fade));
				selectedPaint.setColor(Color.rgb(fade2, fade2, fade2));
			}

			//Draw text
			float x = centerpixels1to2 - textWidths[textPosition] / 2;
			
			float centerIndex = currentPosition; 
			
			// Current selected or previous/next page
			if (centerIndex == currentViewNumber) {
				canvas.drawText(text, x, textToBaseline, selectedPaint);
			}
			else {
				// Views other than the next one get the dimmed color
				if (currentViewNumber != currentPosition +1){
					if (AppUtils.hasLollipop) {
						unselectedPaint.setColor(0x66FFFFFF);							
					}
					else {
						unselectedPaint.setColor(0xff666666);
					}
				}
				
				// All others
				canvas.drawText(text, x, textToBaseline, unselectedPaint);
			}		
			
			currentViewNumber++;
		}
		
		float pixelsFloat0to1 = width / numberFloat * currentPosition;
		float pixelsFloat1to2 = width / numberFloat * (currentPosition + 1);
		// This is the negative slot width, so the indicator moves right as pagePosition grows.
		// With 360 px slots, position 1 and offset 0.5, it spans 540 to 900.
		float dIfPixelsFrom0to2 = pixelsFloat0to1 - pixelsFloat1to2;
		
		// ====== DRAW HIGHLIGHT
		if (pressedIndex != -1) {
			// While the finger is down the highlight keeps a fixed alpha of 45.
			if (highlightEndTime == -1) {
				highlightPaint.setAlpha(45);
			}
			else {
				// After release the alpha falls linearly from 45 to 0 over 250 ms (125 ms gives
				// 22). Each frame invalidates to continue the fade, and once past 250 ms the press
				// is cleared.
				long time = System.currentTimeMillis() - releaseTime;
				final long maxTime = 250;
				if (time > maxTime) {
					pressedIndex = -1;
					invalidate();
				}
				else {
					float alpha = 1 - (float) time / maxTime;
					int alphaVal = (int) (45 * alpha); 
					highlightPaint.setAlpha(alphaVal);
					invalidate();
				}				
			}
			// The highlight covers the pressed slot, pressHeight tall, at the bottom of the view.
			canvas.drawRect((Math.abs(dIfPixelsFrom0to2) * pressedIndex), h - pressHeight, (Math.abs(dIfPixelsFrom0to2) * (pressedIndex + 1)), h,
				highlightPaint);
		}
		
		// ======= Draw indicator
		canvas.drawRect(pixelsFloat0to1 - pagePosition * dIfPixelsFrom0to2, h - indicatorHeight, pixelsFloat1to2 - pagePosition
				* dIfPixelsFrom0to2, h, indicatorPaint);
	}

	/**
	 * Callback to update page position
	 * 
	 * @param position Zero-based position at left
	 * @param positionOffset Value [0,1) indicating ratio between left and right item
	 */
	public final void setScrollPosition(int position, float positionOffset) {
		// Unlike setCurrentPosition, the position is stored without a range check.
		this.pagePosition = positionOffset;
		this.currentPosition = position;
		this.invalidate();
	}

	public float getPagePostion() {
		return pagePosition;
	}

	@Deprecated
	public void setCurrentPosition(int currentPosition) {
		// Out-of-range positions are ignored.
		if (currentPosition < 0 || currentPosition >= pageList.size()) return;
		this.currentPosition = currentPosition;
		this.invalidate();
	}

	/**
	 * Set the list of page headers. Current position will be reset.
	 * 
	 * @param pageList List of String headers.
	 */
	public void setPageList(List pageList) {
		// A null list becomes empty, so onDraw and onTouch never see null from here.
		if (pageList == null) pageList = new ArrayList<String>(0);
		
		// Widths are measured once with selectedPaint, so its text size and typeface must be set
		// before this call. initPaints does that in edit mode.
		this.textWidths = new float[pageList.size()];
		for (int i = 0; i < pageList.size(); i++) {
			String text = (String) pageList.get(i);
			this.textWidths[i] = selectedPaint.measureText(text);
		}
		this.pageList = pageList;
		this.currentPosition = 0;
		this.invalidate();		
	}
	
	public List getPageList() {
		return this.pageList;
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a listener or pages the event is not consumed.
		if (this.headerClickListener == null || pageList == null || pageList.isEmpty()) return false;

		// A press above the header area resets the highlight
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < this.getHeight() - pressHeight) {
			pressedIndex = -1;
			return false;
		}
		
		// Same integer slot width as in onDraw, so hits line up with the drawn slots.
		float ratio = getWidth() / pageList.size();
		
		float headerRight = 0;
		for (int i = 0; i < pageList.size(); i++) {

			headerRight += ratio;
			
			// Slots are walked left to right, and the first whose right edge reaches x is hit. A
			// touch past the last edge clears the press.
			if (headerRight < event.getX()) {
				// Still reached the right edge of last header view
				if (i+1 == pageList.size()) {
					pressedIndex = -1;
					break;
				}				
				continue;
			}
			
			if (i >= pageList.size()) break;
			
			// Down holds the highlight and up starts its fade and fires the click. Cancel clears
			// the highlight. Other actions on a slot are consumed without changes.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pressedIndex = i;
				highlightEndTime = -1;
				invalidate();
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				// onDraw times the fade from releaseTime with its own 250 ms. highlightEndTime
				// only matters as being not -1.
				final long duration = 250;
				highlightEndTime = System.currentTimeMillis() + duration;
				releaseTime = System.currentTimeMillis();
				invalidate();
				this.headerClickListener.onHeaderClick(this, i);
			}
			else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				pressedIndex = -1;
				invalidate();
			}
			
			return true;
			
		}
		
		return false;
	}

}
