// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by the
// registry); written for this project from its callers, not the library. Views are built in code.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu behind the content. Showing the menu slides the content to the right until only
 * the behind offset of it is left on screen; a tap on that strip, a drag or toggle brings it back.
 */
public class SlidingMenu extends FrameLayout {
	/** A drag opens the menu only when it starts at the left margin. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A drag anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int ANIMATION_MS = 250;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int marginWidth;
	private final int touchSlop;
	private final Paint fadePaint = new Paint();

	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private float behindScrollScale;

	private boolean menuShowing;
	private float offset;
	private ValueAnimator animator;

	private float downX, downY, lastX;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets the view shown behind the content. */
	public void setMenu(View menu, ViewGroup.LayoutParams params) {
		behind.removeAllViews();
		behind.addView(menu, params);
	}

	/** Sets the view that slides over the menu. */
	public void setContent(View content) {
		above.removeAllViews();
		above.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		behind.requestLayout();
		if (menuShowing) {
			setOffset(openOffset());
		}
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** How far the menu is darkened while it is hidden: 0 not at all, 1 black. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	/** How far the menu moves along with the content: 0 it stays, 1 it moves as far. */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		setOffset(offset);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		menuShowing = true;
		moveTo(openOffset(), animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		menuShowing = false;
		moveTo(0, animate);
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (menuShowing) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	private int openOffset() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void moveTo(float target, boolean animate) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (!animate || getWidth() == 0) {
			setOffset(target);
			return;
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(ANIMATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOffset(float x) {
		offset = x;
		above.setTranslationX(x);
		behind.setTranslationX((x - openOffset()) * behindScrollScale);
		behind.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		setOffset(menuShowing ? openOffset() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset <= 0) {
			return;
		}
		int open = openOffset();
		if (fadeDegree > 0 && open > 0 && offset < open) {
			fadePaint.setColor(0xff000000);
			fadePaint.setAlpha((int) (255 * fadeDegree * (1 - offset / open)));
			canvas.drawRect(0, 0, offset, getHeight(), fadePaint);
		}
		if (shadowDrawable != null && shadowWidth > 0) {
			shadowDrawable.setBounds((int) offset - shadowWidth, 0, (int) offset, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	private boolean onContent(float x) {
		return menuShowing && x >= offset;
	}

	private boolean canStartDrag(float dx) {
		if (menuShowing) {
			return dx < 0;
		}
		return dx > 0 && (touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= marginWidth);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// While the menu shows, the strip of content left on screen only closes it.
			return onContent(downX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canStartDrag(dx)) {
				dragging = true;
				lastX = ev.getX();
			}
			return dragging;
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			return onContent(downX) || touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= marginWidth;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop && canStartDrag(dx)) {
				dragging = true;
				lastX = ev.getX();
			}
			if (dragging) {
				if (animator != null) {
					animator.cancel();
					animator = null;
				}
				setOffset(Math.max(0, Math.min(openOffset(), offset + ev.getX() - lastX)));
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (offset > openOffset() / 2f) {
					showMenu(true);
				} else {
					showContent(true);
				}
			} else if (onContent(ev.getX())) {
				showContent(true);
			}
			return true;
		default:
			return true;
		}
	}
}
