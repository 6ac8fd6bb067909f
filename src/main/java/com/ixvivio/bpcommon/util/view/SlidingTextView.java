/*
 * Draws page titles starting at the left padding and slides them left as the pager scrolls: the
 * previous title sits just off to the left and the rest follow to the right. Touches are
 * hit-tested by adding up title widths from the current page, highlight the title under the
 * finger, and on release report that title's offset from the current page. Each ACTION_DOWN posts
 * this view as a Runnable after the long-press timeout; if it runs before release, a long click
 * replaces the click. longPressDone connects the two paths: it is false while a press is pending
 * and true once a click, long click or cancel has ended it.
 */
package com.ixvivio.bpcommon.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.HeaderClickListener;
import com.ixvivio.bpcommon.view.PageHeaderView;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

/** Page header with sliding page titles that reports clicks and long presses. */
public class SlidingTextView extends PageHeaderView implements Runnable {

	public SlidingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public SlidingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public SlidingTextView(Context context) {
		super(context);
		initPaints();
	}

	private int pressedIndex = -1;
	private float textSize;
	private float gap = 0;
	@SuppressWarnings("rawtypes")
	private List pages;
	private int pageIndex;
	private float scrollOffset;
	private final Paint normalPaint = new Paint(), dimPaint = new Paint(), selectedPaint = new Paint();
	private float[] textWidths;
	private HeaderClickListener headerClickListener;
	/**
	 * ACTION_DOWN sets this to false; run, ACTION_UP and cancellation set it back to true, so only
	 * one of click or long click fires per press.
	 */
	private boolean longPressDone = true;
	private int textHeight;
	
	@Override
	public void setOnHeaderClickListener(@Nullable HeaderClickListener listener) {
		this.headerClickListener = listener;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initPaints() {
		if(isInEditMode()) {
			textSize = 42;
			normalPaint.setColor(-1);
			normalPaint.setAntiAlias(true);
			normalPaint.setStyle(Style.FILL);
			normalPaint.setTextSize(textSize);
			dimPaint.setColor(-10066330);
			dimPaint.setAntiAlias(true);
			dimPaint.setStyle(Style.FILL);
			dimPaint.setTextSize(textSize);
			selectedPaint.setColor(-16755848);
			selectedPaint.setAntiAlias(true);
			selectedPaint.setStyle(Style.FILL);
			selectedPaint.setTextSize(textSize);
			pages = new ArrayList<Object>();
			pages.add("TRACKS");
			pages.add("ARTISTS");
			pages.add("ALBUMS");
			measureWidths(pages);
		} else {
			pages = new ArrayList<Object>(0);
			if(getContext() != null) {
				if(AppUtils.hasLollipopMr1) {
					buildRightGradient();
					buildLeftGradient();
				}
				
				final Resources r = getResources();
				textSize = r.getDimensionPixelSize(R.dimen.header_fontsize);
				// A tighter gap than the centred variant: textSize / 4.5, so 36 px text gives 8
				// px.
				gap = textSize / 4.5f;
				normalPaint.setColor(-1);
				normalPaint.setAntiAlias(true);
				normalPaint.setStyle(Style.FILL);
				normalPaint.setTextSize(textSize);
				
				dimPaint.setColor(-13355980);
				dimPaint.setAntiAlias(true);
				dimPaint.setStyle(Style.FILL);
				dimPaint.setTextSize(textSize);
				
				selectedPaint.setColor(ThemeColors.getAccentColor(getContext()));
				selectedPaint.setAntiAlias(true);
				selectedPaint.setStyle(Style.FILL);
				selectedPaint.setTextSize(textSize);
				
				// Runs after the text sizes are set so textHeight is measured at the final size.
				performHeaderClick();
			}
		}
	}
	
	@Override
	public final void performHeaderClick() {
		Typeface typeface = Typefaces.getHeaderTypeface(getContext());
		normalPaint.setTypeface(typeface);
		dimPaint.setTypeface(typeface);
		selectedPaint.setTypeface(typeface);
		if(pages != null && !pages.isEmpty()) {
			measureWidths(pages);
		}
		
		int accentColor = ThemeHelper.getMainActionBarColor(getContext());
		int backgroundColor = ThemeHelper.getMainWindowColor(getContext());
		if(accentColor != backgroundColor && accentColor != Color.BLACK) {
			if(ThemeColors.isDark(accentColor)) {
				accentColor = ThemeColors.addColors(0xFF040404, accentColor);
			} else {
				accentColor = ThemeColors.subtractColors(accentColor, 0xFF030303);
			}
		}
		setActionbarColor(accentColor);
		
		Rect bounds = new Rect();
		normalPaint.getTextBounds("A", 0, 1, bounds);
		textHeight = bounds.height();
	}

	@Override
	public void onDraw(Canvas canvas) {
		@SuppressWarnings("unchecked")
		final List<Object> p = pages;
		if (p == null || p.isEmpty()) {
			return;
		}
		
		// The current title's left edge is the left padding; cFix then moves everything left
		// during a scroll.
		final float ltemp = getPaddingLeft();
		final float[] widths = textWidths;
		final int size = p.size();
		final int i = pageIndex;
		final String page = (String) p.get(pageIndex);
		final float fW = widths[i];
		float fL = scrollOffset;
		
		final float gap = this.gap;
		
		float cFix = 0;
		// Same shift as the centred view: with fW 100, gap 8 and fL 0.25, cFix is -27.
		if (fL < 1) {
			cFix = -(fW + gap) * fL;
		} else {
			if (i != 0)
				cFix = -(widths[i - 1] + gap) * fL;
		}
		float bottom = ((float) getHeight() * 0.55f) + textHeight / 2f;
		// Below the halfway point the current title uses normalPaint and the next uses dimPaint;
		// past it the roles swap. Both paints are retinted from fL by tintPaint.
		if (fL < .5f) {
			if (i == pressedIndex) {
				canvas.drawText(page, ltemp + cFix, bottom, selectedPaint);
			} else {
				tintPaint(dimPaint, fL, true);
				tintPaint(normalPaint, fL, false);
				canvas.drawText(page, ltemp + cFix, bottom, normalPaint);
			}
		} else {
			tintPaint(normalPaint, fL, true);
			tintPaint(dimPaint, fL, false);
			if (i == pressedIndex) {
				canvas.drawText(page, ltemp + cFix, bottom, selectedPaint);
			} else {
				canvas.drawText(page, ltemp + cFix, bottom, dimPaint);
			}
		}
		if (i + 1 < size) {
			final String page2 = (String) p.get(i + 1);
			if (fL > 0.5f) {
				if (i + 1 == pressedIndex) {
					canvas.drawText(page2, ltemp + fW + gap + cFix, bottom,
							selectedPaint);
				} else {
					canvas.drawText(page2, ltemp + fW + gap + cFix, bottom,
							normalPaint);
				}
			} else {
				if (i + 1 == pressedIndex) {
					canvas.drawText(page2, ltemp + fW + gap + cFix, bottom,
							selectedPaint);
				} else {
					canvas.drawText(page2, ltemp + fW + gap + cFix, bottom,
							dimPaint);
				}
			}
		}
		// dimPaint is retinted with a fraction of 0 before the previous and later titles are
		// drawn.
		tintPaint(dimPaint, 0, true);
		if (i != 0) {
			// Only one earlier title is drawn, ending one gap before the left padding edge.
			final String page2 = (String) p.get(i - 1);
			if (i - 1 == pressedIndex) {
				canvas.drawText(page2, ltemp - widths[i - 1] - gap + cFix,
						bottom, selectedPaint);
			} else {
				canvas.drawText(page2, ltemp - widths[i - 1] - gap + cFix,
						bottom, dimPaint);
			}
		}
		if (i + 2 <= size) {
			// Later titles start after the current title, the next title and two gaps.
			float height = ltemp + fW + widths[i + 1] + (gap * 2) + cFix;
			for (int v = i + 2; v < size; v++) {
				if (v == pressedIndex) {
					canvas.drawText((String) p.get(v), height,
							bottom, selectedPaint);
				} else {
					canvas.drawText((String) p.get(v), height, bottom, dimPaint);
				}
				height += widths[v] + gap;
			}
		}
		
		// Draw shader
		if(AppUtils.hasLollipopMr1 && drawRight) {
			final Bitmap right = rightGradient;
			final int width = getWidth();
			bounds.right = width;
			final int gradientWidth = right.getWidth();
			bounds.left = width - gradientWidth;
			canvas.drawBitmap(right, null, bounds, sharedPaint);
			if(drawLeft) {
				bounds.right = gradientWidth;
				bounds.left = 0;
				canvas.drawBitmap(leftGradient, null, bounds, sharedPaint);
			}
		}
	}

	@Override
	public final void updateScroll(int index, float percent) {
		scrollOffset = percent;
		pageIndex = index;
		invalidate();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setPageList(List pages) {
		if(pages == null) {
			pages = new ArrayList<Object>(0);
		}
		
		this.pages = pages;
		measureWidths(pages);
		pageIndex = 0;
		invalidate();
	}

	private void measureWidths(@SuppressWarnings("rawtypes") List pages) {
		if(pages != null) {
			float[] widths = new float[pages.size()];
			Paint p = normalPaint;
			for (int i = 0; i < pages.size(); i++) {
				String page = (String) pages.get(i);
				widths[i] = p.measureText(page);
			}
			
			textWidths = widths;
		}
	}

	@Override
	public void run() {
		// Runs once the long-press timeout passes. It acts only while the press is still pending,
		// and marking it done stops the later ACTION_UP from also reporting a click.
		if(!longPressDone) {
			performLongClick();
			longPressDone = true;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (headerClickListener == null) {
			return false;
		} else {
			if (pages.isEmpty()) {
				return false;
			}
			// Cancel, outside, or a finger below the bottom edge clears the highlight and the
			// pending long press and gives up the gesture.
			if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getY() > this.getHeight()) {
				pressedIndex = -1;
				invalidate();
				removeCallbacks(this);
				longPressDone = true;
				return false;
			}
			
			int currentPage = pageIndex;
			final float[] widths = textWidths;
			final float x = event.getX();
			// Hit test: with padding 10, widths [100, 80] and gap 8, a touch at x 150 passes edge
			// 110, moves to the next title with edge 198 and stops, so idx is 1.
			float rightEdge = widths[currentPage] + getPaddingLeft();
			int idx = 0;
			// Step right until the page under the touch point is reached
			while(x > rightEdge) {
				currentPage++;
				idx++;
				if(currentPage == pages.size()) {
					// Point is beyond last item
					if(pressedIndex != -1) {
						pressedIndex = -1;
						invalidate();
					}
					return false;
				}
				// Each following title adds its width and one gap to the edge.
				rightEdge += widths[currentPage] + gap;
			}
			
			// Down and move both update the highlight as the finger slides, but only down
			// schedules the long press.
			if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				pressedIndex = currentPage;
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					postDelayed(this, ViewConfiguration.getLongPressTimeout());
					longPressDone = false;
				}
				invalidate();
			}
			// On release the pending long press is removed first. The click with idx, the relative
			// offset from the current page, is reported only if no long click already happened.
			if(event.getAction() == MotionEvent.ACTION_UP) { 
				pressedIndex = -1;
				invalidate();
				removeCallbacks(this);
				if(!longPressDone) {
					headerClickListener.onHeaderClick(this, idx);
					
					playSoundEffect(SoundEffectConstants.CLICK);
					sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
					longPressDone = true;
				}
			}
			
			return true;
		}
	}
}
