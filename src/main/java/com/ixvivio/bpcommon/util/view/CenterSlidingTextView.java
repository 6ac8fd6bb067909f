/*
 * Draws a row of page titles centred in the view, sliding, scaling and cross-fading them as a
 * pager scrolls, then overlays edge gradients when they are enabled. setPageList stores the titles
 * and measures each one with normalPaint into textWidths. updateScroll records the current index
 * and scroll fraction, and onDraw uses both to place the titles: the current one centred, the next
 * after it, earlier titles to the left and later ones to the right. performHeaderClick reapplies
 * the header typeface, remeasures and derives the action bar colour, so it has to run after the
 * paints have their text size. Touches reach onTouch only after a header listener is set, and
 * every release reports index 0.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.HeaderClickListener;
import com.ixvivio.bpcommon.view.PageHeaderView;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public class CenterSlidingTextView extends PageHeaderView implements OnTouchListener {

	public CenterSlidingTextView(Context context) {
		super(context);
		initPaints();
	}

	public CenterSlidingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CenterSlidingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	/**
	 * Index of the title drawn with selectedPaint; -1 means none. onTouch sets it to pageIndex on
	 * ACTION_DOWN and clears it on release or cancel.
	 */
	private int pressedIndex = -1;
	private float textSize;
	/**
	 * Horizontal space between neighbouring titles. It stays 0 in edit mode and is textSize / 1.2
	 * otherwise, so a 36 px text size gives a 30 px gap.
	 */
	private float gap = 0;
	@SuppressWarnings("rawtypes")
	private List pages;
	private int pageIndex;
	private float scrollOffset;
	private final Paint normalPaint = new Paint(), dimPaint = new Paint(), selectedPaint = new Paint();
	/**
	 * Parallel to pages: entry i is normalPaint's width for title i. onDraw indexes it by page
	 * index, so it must be remeasured whenever the pages or the typeface change.
	 */
	private float[] textWidths;
	private HeaderClickListener headerClickListener;
	/**
	 * Height of the bounds of "A", used to centre the text baseline vertically.
	 */
	private int textHeight;

	@Override
	public void setOnHeaderClickListener(HeaderClickListener listener) {
		this.headerClickListener = listener;
		// Registering the touch listener only here means touches are ignored until a header
		// listener exists.
		setOnTouchListener(this);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initPaints() {
		// The layout editor gets a fixed size and sample titles so the preview has something to
		// draw without app resources.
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
				final Resources r = getResources();
				textSize = r.getDimensionPixelSize(R.dimen.center_header_fontsize);
				gap = textSize / 1.2f;
				normalPaint.setColor(-1);
				normalPaint.setAntiAlias(true);
				normalPaint.setStyle(Style.FILL);
				normalPaint.setTextSize(textSize);
				normalPaint.setSubpixelText(true);
				
				dimPaint.setColor(-13487566);
				dimPaint.setAntiAlias(true);
				dimPaint.setStyle(Style.FILL);
				dimPaint.setTextSize(textSize);
				dimPaint.setSubpixelText(true);
				
				selectedPaint.setColor(-16737844);
				selectedPaint.setAntiAlias(true);
				selectedPaint.setStyle(Style.FILL);
				selectedPaint.setTextSize(textSize);
				
				// Runs after every paint has its final text size, so textHeight reflects that
				// size. pages is still empty at this point, so no widths are measured yet.
				performHeaderClick();
				if(AppUtils.hasLollipopMr1) {
					buildRightGradient();
					buildLeftGradient();
				}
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
			// The new typeface changes glyph widths, so the cached widths are measured again.
			measureWidths(pages);
		}
		Rect bounds = new Rect();
		normalPaint.getTextBounds("A", 0, 1, bounds);
		textHeight = bounds.height();
		
		int accentColor = ThemeHelper.getMainActionBarColor(getContext());
		int backgroundColor = ThemeHelper.getMainWindowColor(getContext());
		// If the action bar colour differs from the window colour and is not black, it is nudged:
		// dark colours are lightened by adding 0xFF040404 and light ones darkened by subtracting
		// 0xFF030303.
		if(accentColor != backgroundColor && accentColor != Color.BLACK) {
			if(ThemeColors.isDark(accentColor)) {
				accentColor = ThemeColors.addColors(0xFF040404, accentColor);
			} else {
				accentColor = ThemeColors.subtractColors(accentColor, 0xFF030303);
			}
		}
		setActionbarColor(accentColor);
	}

	@Override
	public void onDraw(Canvas canvas) {
		@SuppressWarnings("unchecked")
		final List<Object> p = pages;
		// An empty list returns early, before textWidths and pages are indexed.
		if (p == null || p.isEmpty()) {
			return;
		}
		
		final float[] widths = textWidths;
		final int size = p.size();
		int i = pageIndex;
		final String page = (String) p.get(i);
		final float fW = widths[i];
		float fL = scrollOffset;
		
		final float gap = this.gap;
		
		float cFix = 0;
		
		// cFix shifts the whole row left as the scroll advances. With fW 100, gap 30 and fL 0.5,
		// cFix is -65. When fL is 1 or more, the previous title's width is used instead, and it
		// stays 0 on the first page.
		if (fL < 1) {
			cFix = -(fW + gap) * fL;
		} else {
			if (i != 0)
				cFix = -(widths[i - 1] + gap) * fL;
		}
		// The baseline sits at 55% of the height plus half the cap height. A 100 px view with a 20
		// px textHeight gives a baseline at 65.
		float bottom = ((float) getHeight() * 0.55f) + textHeight / 2f;
		
		int accentColor = this.accentColor;
		final int ACCRED = Color.red(accentColor);
		final int ACCGREEN = Color.green(accentColor);
		final int ACCBLUE = Color.blue(accentColor);
		// As fL goes from 0 to 1, NORMALALPHA rises from 40 to 250 and SELECTEDALPHA falls from
		// 255 to 40, so the current and next titles cross-fade.
		final int NORMALALPHA = (int) ((float)210 * fL + 40f);
		final int SELECTEDALPHA = (int) (255 - ((float)215 * fL));
		
		// The next title grows from scale 1 to 1.15 while the current one shrinks from 1.15 to 1.
		final float selectedScale = 0.15f * fL + 1f;
		final float normalScale = 1.15f - 0.15f * fL;
		
		final float centerX = (getWidth() + getLeft() + getPaddingLeft()) / 2f;
		float center = 0;
		
		/** The center of the current one */
		if(i < size-1) {
			// Interpolates the current title's left edge so that the outgoing title is centred at
			// fL 0 and the incoming one is approached as fL grows. With centerX 200, fW 100, a
			// next width of 60 and fL 0.5: 200 - 25 - 15 = 160.
			center = centerX - (1-fL) * (fW / 2) - fL * (widths[i+1] / 2);
		} else {
			center = centerX - (1-fL) * (fW / 2);
		}
		
		// save/restore confines each canvas.scale call to a single title, scaled about the view
		// centre.
		canvas.save();
		// The two branches swap which paint holds which alpha. Except when fL is exactly 0.5, the
		// current title is drawn at SELECTEDALPHA and the next title below at NORMALALPHA.
		if (fL < .5f) {
			dimPaint.setColor(Color.argb(NORMALALPHA, ACCRED, ACCGREEN, ACCBLUE));
			normalPaint.setColor(Color.argb(SELECTEDALPHA, ACCRED, ACCGREEN, ACCBLUE));
			
			if (i == pressedIndex) {
				final float scale = normalScale;
				canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
				canvas.drawText(page, center + cFix, bottom, selectedPaint);
			} else {
				final float scale = normalScale;
				canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
				canvas.drawText(page, center + cFix, bottom, normalPaint);
			}
		} else {
			final int alpha = NORMALALPHA;
			normalPaint.setColor(Color.argb(alpha, ACCRED, ACCGREEN, ACCBLUE));
			dimPaint.setColor(Color.argb(SELECTEDALPHA, ACCRED, ACCGREEN, ACCBLUE));
			if (i == pressedIndex) {
				final float scale = normalScale;
				canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
				canvas.drawText(page, center + cFix, bottom, selectedPaint);   
			} else {
				final float scale = normalScale;
				canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
				canvas.drawText(page, center + cFix, bottom, dimPaint);   
			}
		}
		canvas.restore();
		canvas.save();
		// The next title starts one width plus one gap after the current title and uses
		// selectedScale.
		if (i + 1 < size) {
			final String page2 = (String) p.get(i + 1);
			if (fL > 0.5f) {
				if (i + 1 == pressedIndex) {
					final float scale = selectedScale;
					canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
					canvas.drawText(page2, center + fW + gap + cFix, bottom,
							selectedPaint);
				} else {
					final float scale = selectedScale;
					canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
					canvas.drawText(page2, center + fW + gap + cFix, bottom,
							normalPaint);
				}
			} else {
				if (i + 1 == pressedIndex) {
					final float scale = selectedScale;
					canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
					canvas.drawText(page2, center + fW + gap + cFix, bottom,
							selectedPaint);
				} else {
					final float scale = selectedScale;
					canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
					canvas.drawText(page2, center + fW + gap + cFix, bottom,
							dimPaint);
				}
			}
		}
		canvas.restore();
		// Titles further away use dimPaint at a fixed alpha of 40 without scaling. This overwrites
		// the colour dimPaint had for the two titles above.
		dimPaint.setColor(Color.argb(40, ACCRED, ACCGREEN, ACCBLUE));
		if (i != 0) {
			float height = center;
			// Walks left from the current title. Each earlier title ends one gap before the
			// previous left edge, and the edge then moves left by that title's width plus the gap.
			for (int v = i - 1; v >= 0; v--) {
				final String page2 = (String) p.get(v);
				if (v == pressedIndex) {
					canvas.drawText(page2, height - widths[v] - gap + cFix, bottom, selectedPaint);
				} else {
					canvas.drawText(page2, height - widths[v] - gap + cFix, bottom, dimPaint);
				}
				height -= widths[v] + gap;
			}
		}
		if (i + 2 <= size) {
			// Later titles begin after the current title, the next title and two gaps.
			float height = center + fW + widths[i + 1] + (gap * 2) + cFix;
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
		// No range check is made here, so index must be a valid position in both pages and
		// textWidths.
		scrollOffset = percent;
		pageIndex = index;
		invalidate();
	}

	@Override
	public void setPageList(@SuppressWarnings("rawtypes") List pages) {
		// A null list is replaced by an empty one, so onDraw and onTouch see an empty list rather
		// than null.
		if(pages == null) {
			pages = new ArrayList<Object>(0);
		}
		
		this.pages = pages;
		measureWidths(pages);
		// Every new list starts drawing from its first title.
		pageIndex = 0;
		invalidate();
	}

	private void measureWidths(@SuppressWarnings("rawtypes") List pages) {
		if(pages != null) {
			// A new array is allocated each time so its length always matches the list's size.
			textWidths = new float[pages.size()];
			for (int i = 0; i < pages.size(); i++) {
				String page = (String) pages.get(i);
				textWidths[i] = normalPaint.measureText(page);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (headerClickListener == null) {
			return false;
		} else {
			if (pages.isEmpty() || pages == null) {
				return false;
			}
			// ACTION_DOWN highlights the current title, ACTION_UP reports index 0 and clears the
			// highlight, and ACTION_CANCEL only clears it. Returning true keeps the rest of the
			// gesture coming to this listener.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				pressedIndex = pageIndex;
				invalidate();
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				headerClickListener.onHeaderClick(this, 0);
				pressedIndex = -1;
				invalidate();
			}
			
			if(event.getAction() == MotionEvent.ACTION_CANCEL) {
				pressedIndex = -1;
				invalidate();
			}
		}
		return true;
	}
}
