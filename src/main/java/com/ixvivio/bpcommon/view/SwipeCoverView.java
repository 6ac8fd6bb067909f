/*
 * Shows the current track's cover and lets the user drag it up or down to reveal a neighbouring
 * cover, which a release or fling then commits or snaps back. Three BitmapFaders hold the left,
 * center and right covers. The offset field says how far the stack is shifted; touch moves drive
 * it, then flingAnimator does, and onDraw paints the faders from it. Committing a swipe rotates
 * the fader references and calls MusicController. updateCovers later matches the faders to the
 * previous, current and next tracks and starts a CoverLoadTask2 for any slot that needs its
 * artwork loaded.
 */
package com.ixvivio.bpcommon.view;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewOutlineProvider;
import android.view.animation.Interpolator;
import android.widget.ImageView.ScaleType;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.activity.PlayerBaseActivity;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;

@SuppressLint("NewApi")
public final class SwipeCoverView extends View implements AnimatorUpdateListener {
	/**
	 * Easing that starts fast and ends slow, shared by every settle and fling animation.
	 */
	private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();
	
	/**
	 * Holds the fallback artwork; loads never reuse its bitmap, and loads that find no art show it
	 * instead.
	 */
	@NonNull
	final BitmapFader defaultCover = new BitmapFader(this);
	/**
	 * Cover revealed while offset is positive; updateCovers fills it from the next track.
	 */
	@NonNull
	public BitmapFader leftCover = new BitmapFader(this);
	/**
	 * Cover at rest, for the current track; it shrinks and fades as the right cover slides over
	 * it, or slides down off the left cover.
	 */
	@NonNull
	public BitmapFader centerCover = new BitmapFader(this);
	/**
	 * Cover revealed while offset is negative, sliding up from the bottom edge; updateCovers fills
	 * it from the previous track.
	 */
	@NonNull
	public BitmapFader rightCover = new BitmapFader(this);
	
	/**
	 * Passed to every fader's updateBounds; setScaleType also turns the shadow off for FIT_CENTER.
	 */
	@NonNull
	ScaleType scaleType = ScaleType.CENTER_CROP;
	
	@NonNull
	private final Paint bitmapPaint = new Paint();

	/**
	 * Shared destination rectangle: its width is set on size change, and onDraw rewrites its top
	 * and bottom before each shadow or cover it draws.
	 */
	@NonNull
	final RectF visibleRect = new RectF();
	
	
	// Touch
	public float lastTouchY;
	/**
	 * Vertical shift of the covers in pixels: positive while dragging down, negative while
	 * dragging up, 0 at rest.
	 */
	public float offset;
	/**
	 * Absolute release speed in pixels per second; the next animateToWithDuration uses it to
	 * shorten the duration, then resets it to 0.
	 */
	public float flingVelocity;
	private boolean gesturesEnabled = true;
	/**
	 * Set once a move passes touchSlop; an up event with it still false counts as a tap.
	 */
	private boolean scrolling;
	
	/**
	 * Time of the last single tap in ms, or 0 when no double tap is waiting.
	 */
	private long lastTapTime;
	private int touchSlop;

	// Animation & Configuration
	
	@Nullable
	private ValueAnimator flingAnimator;
	/**
	 * Gets the animator's end events; its type is set to the pending direction before each start.
	 */
	private FadeAnimationListener animatorListener;
	
	@Nullable
	private VelocityTracker velocityTracker;	
	private int minFlingVelocity;
	private int maxFlingVelocity;
	
	/**
	 * Set to null on detach and made again on attach; load tasks check it before posting their
	 * result.
	 */
	Handler handler;
	/**
	 * True when embedded art is preferred; it switches cover matching from albumId to track id and
	 * changes how loads fetch art.
	 */
	boolean lowMemory;
	/**
	 * Direction of the running animation: 1 toward the left cover, 2 toward the right cover, 0
	 * back to rest.
	 */
	private int pendingDirection;
	/**
	 * Which cover the listener last heard about: 1 left, -1 right, 0 center, so each change is
	 * reported once.
	 */
	private int lastSide = 0;

	@Nullable
	private TrackChangeListener listener = null;
	@Nullable
	public DoubleTapListener doubleTapListener = null;
	/**
	 * Posted 90 ms ahead on a first tap, so a quick second tap can remove it.
	 */
	private final Runnable clickRunnable = new ClickRunnable(this);
	
	public SwipeCoverView(Context context) {
		super(context);
		scrolling = false;
		this.animatorListener = new FadeAnimationListener(this);
		this.bitmapPaint.setFilterBitmap(true);
		this.bitmapPaint.setDither(true);
		this.lowMemory = AlbumArtUtils.prefersEmbeddedArt(getContext());
		
        // Width and height are still 0 before layout, so onSizeChanged works out these bounds
        // again.
        this.defaultCover.bitmap = getDefaultBitmap();
        this.defaultCover.updateBounds(scaleType, getWidth(), getHeight());
        
        this.handler = new Handler();
        this.offset = 0;
        
	    invalidate();
	    ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Thirteen times the platform minimum, so only a strong flick skips the half-height rule
        // on release.
        minFlingVelocity = (configuration.getScaledMinimumFlingVelocity() * 13);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Half the platform slop, so a drag starts sooner than the system default.
        touchSlop = configuration.getScaledTouchSlop() / 2;
        
        shadowEnabled = AppUtils.hasJellyBeanMr2 && scaleType != ScaleType.FIT_CENTER;
        shadowHeight = AppUtils.dpToPixels(78f, getContext());
        
        // Vertical gradient from see-through black at the bottom to clear at the top, drawn once
        // into a 1-pixel-wide bitmap that onDraw stretches across the view above a sliding cover.
        LinearGradient gradient = new LinearGradient(0, shadowHeight, 0, 0, 0x8F000000, 0x00000000, Shader.TileMode.CLAMP);
	    Paint p = new Paint();
	    p.setDither(true);
	    p.setShader(gradient);
	    Bitmap b = Bitmap.createBitmap(1, (int)shadowHeight, Bitmap.Config.ARGB_8888);
	    new Canvas(b).drawRect(0, 0, 1, shadowHeight, p);
	    shadowBitmap = b;
	}
	
	public final void setDoubleTapListener(DoubleTapListener doubleTapListener) {
		this.doubleTapListener = doubleTapListener;
	}
	
	public final void setScrollableView(FragmentActivity activity) {
		if (activity instanceof PlayerBaseActivity) {
			((PlayerBaseActivity) activity).setScrollableView1(this);
		}
	}
	
	public final void setListener(TrackChangeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final ViewOutlineProvider getOutlineProvider() {
		return ViewOutlineProvider.BOUNDS;
	}
	
	/**
	 * On a tablet layout it decodes a resource bitmap and falls back to the themed menu icon if
	 * decoding runs out of memory; on other layouts it uses that icon directly. The icon is copied
	 * into an immutable ARGB_8888 bitmap.
	 */
	private Bitmap getDefaultBitmap() {
		Bitmap bitmap;
		if (AppSettings.isTabletLayout(getContext())) {
			try {
				bitmap = BitmapFactory.decodeResource(getResources(), R.attr.listItemLayout);
			} catch (OutOfMemoryError oom) {
				bitmap = AppUtils.drawableToBitmap(IconCache.getMenuIconForTheme(getContext(), AppSettings.isNowPlayingLightTheme(getContext()))).copy(Bitmap.Config.ARGB_8888, false);
			}
		} else {
			bitmap = AppUtils.drawableToBitmap(IconCache.getMenuIconForTheme(getContext(), AppSettings.isNowPlayingLightTheme(getContext()))).copy(Bitmap.Config.ARGB_8888, false);
		}
		return bitmap;
		
	}

	/**
	 * Frees the velocity tracker, notifies each cover fader, and drops the handler so finished
	 * loads have nowhere to post.
	 */
	@Override
	protected final void onDetachedFromWindow() {
	    if (velocityTracker != null) {
	        velocityTracker.recycle();
	        velocityTracker = null;
	    }
	    this.leftCover.notifyChanged();
	    this.rightCover.notifyChanged();
	    this.centerCover.notifyChanged();
	    handler = null;
	    
	    super.onDetachedFromWindow();
	}
	
	/**
	 * Makes the handler again after a detach; on the first attach the one from the constructor is
	 * kept.
	 */
	@Override
	protected final void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    if (handler == null) {
	        handler = new Handler();
	    }
	}
	
	/**
	 * Takes every event. A down stops any fling, moves follow the finger, and an up chooses
	 * between a tap, a double tap, settling back, or a committed swipe to a neighbour.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		 if (event.getAction() == MotionEvent.ACTION_DOWN) {
		            if (velocityTracker == null) {
		                velocityTracker = VelocityTracker.obtain();
		            }
		            velocityTracker.addMovement(event);
		            scrolling = false;
		            // Stopping a fling that is past half way toward a neighbour commits the switch
		            // at once: the faders rotate and offset moves by one height, so the picture
		            // stays put. With height 1000, offset 700 and direction 1, offset becomes -300
		            // and moveToPrevious runs.
		            if (flingAnimator != null) {
		                flingAnimator.cancel();
		                if (offset > getHeight() / 2 && pendingDirection == 1) {
		                	offset -= getHeight();
		                	moveToPrevious();
		                	invalidate();
		                } else if (offset < -getHeight() / 2 && pendingDirection == 2) {
		                	offset += getHeight();
		                	moveToNext();
		                	invalidate();
		                }
		                // Cleared so the next animateToWithDuration builds a fresh animator with
		                // all its listeners.
		                flingAnimator = null;
		            }
		            lastTouchY = event.getY();
		        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		        	// The slop test runs even with gestures off, and then lastTouchY stays at the
		        	// down position.
		        	if (!scrolling && Math.abs(event.getY() - lastTouchY) > touchSlop)
		        		scrolling = true;
		        	if (gesturesEnabled) {
			            velocityTracker.addMovement(event);
			            // Offset adds up each step's change, so it follows the finger from
			            // wherever an interrupted fling left it.
			            offset += event.getY() - lastTouchY;
			            lastTouchY = event.getY();
			            invalidate();
		        	}
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	// A second tap within 300 ms is a double tap. If it came within 90 ms, the
		        	// pending click is removed and only onDoubleTap fires; if later, a click is
		        	// also performed. For example, taps at 0 and 60 ms give one double tap and no
		        	// click.
		        	if (!scrolling) {
		        		long curTime = System.currentTimeMillis();
		        		long elapsedTime = curTime - lastTapTime;
		        		if (doubleTapListener != null && lastTapTime != 0 && elapsedTime < 300) {
		        			lastTapTime = 0;
		        			
		        			if (elapsedTime > 90)
		        				performClick();
		        			else
		        				handler.removeCallbacks(clickRunnable);
		        			doubleTapListener.onDoubleTap();
		        		} else {
			        		if (doubleTapListener != null) {
			        			handler.postDelayed(clickRunnable, 90);
			        			lastTapTime = curTime;
			        		} else
			        			performClick();
		        		}
		        		
		        		// A tap while the covers are moved sends them back to rest.
		        		if (offset != 0) {
		        			animateTo(0, 0);
		        		}
		        	} else {
			        	 // Velocity is in pixels per second; a negative value means the finger
			        	 // moved up.
			        	 velocityTracker.computeCurrentVelocity(1000);
			             float yVelocity = velocityTracker.getYVelocity();
			             flingVelocity = Math.abs(yVelocity);
			             // A slow release commits only past half the height. Past half downward,
			             // it goes to the left cover when MusicController has a next track; past
			             // half upward, it goes to the right cover if that slot has a track. In
			             // every other case it settles back.
			             if (flingVelocity < minFlingVelocity) {
			                 if (offset > getHeight() / 2) {
			                     if (MusicController.getInstance().hasNext()) {
			                         animateTo(getHeight(), 1);
			                     } else {
			                         animateTo(0, 0);
			                     }
			                 } else if (offset < -getHeight() / 2) {
			                	 animateToNextOrReset();
			                 } else {
			                     animateTo(0, 0);
			                 }
			             } else if (yVelocity < 0) {
			            	 animateToNextOrReset();
			             } else if (MusicController.getInstance().hasNext()) {
			                 animateTo(getHeight(), 1);
			             } else {
			                 animateTo(0, 0);
			             }
		        	}
		             // Every up event ends the gesture and frees the tracker; the next down gets a
		             // new one.
		             scrolling = false;
		             if (velocityTracker != null) {
			          	  velocityTracker.recycle();
			          	  velocityTracker = null;
		             }
		        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
		        	// A cancelled gesture never commits a swipe; the covers settle back.
		        	if (offset != 0) {
		        		animateTo(0, 0);
		            }
		            scrolling = false;
		            if (velocityTracker != null) {
			          	  velocityTracker.recycle();
			          	  velocityTracker = null;
		            }
		        }
		 
		        return true;
	}
	
	/**
	 * Moves each fader one slot toward the right, so the left cover becomes the center, then calls
	 * MusicController's skipForward.
	 */
	public final void moveToPrevious() {
		final BitmapFader temp = rightCover;
		rightCover = centerCover;
		centerCover = leftCover;
		leftCover = temp;
		MusicController.getInstance().skipForward();
	}
	
	/**
	 * Mirror of moveToPrevious: the right cover becomes the center, then MusicController's
	 * goToPreviousTrack is called.
	 */
	public final void moveToNext() {
		final BitmapFader temp = leftCover;
		leftCover = centerCover;
		centerCover = rightCover;
		rightCover = temp;
		MusicController.getInstance().goToPreviousTrack();
	}

	/** A finished fade leaves the covers at rest, so the offset starts again from 0. */
	final void clearFaderBitmap() {
		offset = 0;
		invalidate();
	}
	
	/**
	 * On each animation frame, the animated value is copied into offset and the view redraws.
	 */
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		 offset = (Float) animation.getAnimatedValue();
		 invalidate();
	}
	
    /**
     * Uses a 500 ms base duration.
     */
    private void animateTo(final int offset, int type) {
    	animateToWithDuration(offset, type, 500);
    }
	
    /**
     * Animates offset from its current value to the target, reusing a live animator by cancelling
     * and rewinding it. A pending fling speed shortens the duration in a straight line from the
     * base down to 100 ms at maxFlingVelocity. With base 500, max 8000 and speed 4000 it runs 500
     * - 400 * 0.5 = 300 ms; faster flings take 100 ms, and no fling takes the full base.
     */
    public final void animateToWithDuration(final int offset, int type, int duration) {
    	// Stored so a touch down can tell which way an interrupted animation was heading.
    	pendingDirection = type;
        if (flingAnimator == null) {
            flingAnimator = ValueAnimator.ofFloat(this.offset, offset);
            flingAnimator.setInterpolator(INTERPOLATOR);
            flingAnimator.addUpdateListener(this);
            flingAnimator.addListener(animatorListener);
        } else {
            flingAnimator.cancel();
            flingAnimator.removeAllListeners();
            flingAnimator.addUpdateListener(this);
            flingAnimator.setFloatValues(this.offset, offset);
            flingAnimator.setCurrentPlayTime(0);
        }
        
        //Extra properties
        animatorListener.type = type;
        if (flingVelocity != 0) {
        	if (flingVelocity > maxFlingVelocity) {
        		flingAnimator.setDuration(100);
        	} else {
        		flingAnimator.setDuration((long) (duration - (duration - 100) * flingVelocity / maxFlingVelocity));
        	}
        	flingVelocity = 0;
        } else {
        	flingAnimator.setDuration(duration);
        }
        flingAnimator.start();
    }
	
	/**
	 * Keeps every fader, the default one too, sized to the view; only visibleRect's right edge is
	 * set here, and its left stays 0.
	 */
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.visibleRect.right = w;
	    final int width = getWidth();
		final int height = getHeight();
		this.defaultCover.updateBounds(this.scaleType, width, height);
		this.leftCover.updateBounds(this.scaleType, width, height);
		this.rightCover.updateBounds(this.scaleType, width, height);
		this.centerCover.updateBounds(this.scaleType, width, height);		
	}
	
	/**
	 * Smallest scale of the cover underneath; z2 is the part that grows back to full size as a
	 * swipe goes on.
	 */
	private static final float z1 = 0.85f;
	private static final float z2 = 1.0f - z1; 
	
	private boolean shadowEnabled;
	private float shadowHeight;
	
	private Bitmap shadowBitmap;
	/**
	 * Paints the covers for the current offset, taking scaled = |offset| / height, capped at 1, as
	 * swipe progress. Swiping up, the center shrinks from 1 to 0.85 and fades from full to half
	 * alpha while the right cover slides up over it. Swiping down, the left cover grows and
	 * brightens underneath while the center slides down. At offset -500 in a 1000 px view, the
	 * center is drawn at 0.925 scale and 0.75 alpha.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int width = getWidth();
		final float offset = this.offset;
		
		float scaled =  Math.abs(offset) / height;
		
		// Limit progress to 1.0
		if (scaled > 1.0f)
			scaled = 1;
	
		final RectF dst = this.visibleRect;
		final Paint p = this.bitmapPaint;
		
		final BitmapFader centerCover = this.centerCover;
		final BitmapFader rightCover = this.rightCover;
		final BitmapFader leftCover = this.leftCover;

		// Offset is negative when scrolling up
		if (offset < 0) {
			dst.top = 0;
			dst.bottom = height;
			
			final int saveCount = canvas.save();
			canvas.scale(z1+ (z2 * (1f - scaled)), z1 + (z2 * (1f - scaled)), width/2, height/2);
			centerCover.draw(canvas, 0.5f + (0.5f * (1f - scaled)));
			canvas.restoreToCount(saveCount);
		}
		
		if (offset < 0) {
			if (rightCover.background != null) {
				
				// Above the rising right cover, a faint shadow shows only in the first fifth of
				// the swipe, with alpha 255 * scaled, so at most about 51.
				if (shadowEnabled)
				if (rightCover.bitmap != null && scaled < 0.2f) {
					dst.top = height + offset - shadowHeight;
					dst.bottom = height + offset;
					p.setAlpha((int) (255 * scaled));
					canvas.drawBitmap(shadowBitmap, null, dst, p);
				}
				dst.top = height + offset;
				dst.bottom = height * 2 + offset;
				rightCover.draw(canvas, 1f);
			}
		} else if (offset > 0) {
			if (leftCover.background != null) {
				dst.top = 0;
				dst.bottom = height;
				final int saveCount = canvas.save();
				canvas.scale(z1 + (z2 * scaled), z1 + (z2 * scaled), width/2f, height/2f);
				leftCover.draw(canvas, 0.5f + (0.5f * scaled));
				canvas.restoreToCount(saveCount);
			}
		}

		if (offset >= 0) {
			if (shadowEnabled)
			if (centerCover.bitmap != null && scaled > 0.2f && (1f-scaled) > 0.2f) {
				dst.top = offset - shadowHeight;
				dst.bottom = offset;
				if (scaled > 0.4f)
					p.setAlpha((int) (255*(1f - scaled)));
				else
					p.setAlpha((int) (153 * ((scaled - 0.2f) / 0.2f)));
				canvas.drawBitmap(shadowBitmap, null, dst, p);
			}
			dst.top = offset;
			dst.bottom = height + offset;
			// At rest, with offset 0, only this branch draws, with the center at full size and
			// alpha.
			centerCover.draw(canvas, 1f);
		}

		final TrackChangeListener listener = this.listener;
		if (listener != null) {
			final int lastSide = this.lastSide;
			// Tells the listener about a cover only when the side changes, using half the view's
			// width as the threshold. With width 1000, offset 600 reports the left cover once, and
			// dropping back under 500 reports the center.
			if (lastSide != 1 && offset >= width / 2) {
				this.lastSide = 1;
				listener.onTrackChanged(leftCover.background);
			} else if (lastSide != -1 && offset <= -width / 2) {
				this.lastSide = -1;
				listener.onTrackChanged(rightCover.background);
			} else if ((lastSide != 0 && offset > -width / 2) && offset < width / 2) {
				this.lastSide = 0;
				listener.onTrackChanged(centerCover.background);
			}
		}
	}
	
	/**
	 * A swipe toward the right cover commits only when that slot holds a track; otherwise the
	 * covers settle back.
	 */
	private void animateToNextOrReset() {
    	if (this.rightCover.background != null) {
        	animateTo(-getHeight(), 2);
        } else {
        	animateTo(0, 0);
        }
	}
	
	@Override
	protected final void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}
	
	/**
	 * Fits the three faders to the previous, current and next tracks from TrackUtils in two
	 * passes. The first pass rotates fader references so a fader whose loaded art already matches
	 * a track lands in that track's slot: right for previous, center for current, left for next.
	 * The second pass gives each slot its track. It starts a CoverLoadTask2 on the background
	 * executor and cancels the slot's earlier load, unless the fader can keep its art. A missing
	 * track empties its slot.
	 */
	public final synchronized void updateCovers() {
		// Switch around the covers first
        final Context context = getContext();
		// Reset to the centered state, so the next draw reports only a move past half the width.
		lastSide = 0;
		Track currTrack = TrackUtils.getCurrentTrack(context);
		Track nextTrack = TrackUtils.getNextTrack(context);
		Track prevTrack = TrackUtils.getPreviousTrack(context);
		// Matching uses albumId normally and type in low-memory mode.
		if (!lowMemory) {
			if (prevTrack != null &&
					rightCover.background != null &&
					rightCover.background.albumId == prevTrack.albumId &&
					rightCover.bitmap != null) {
				rightCover.background = prevTrack;
			} else if (prevTrack != null &&
					centerCover.background != null &&
					centerCover.background.albumId == prevTrack.albumId &&
					centerCover.bitmap != null) {
				// When the center already shows the previous track's album, it moves into the
				// right slot instead of being loaded again, and the displaced right fader takes
				// the center.
				final BitmapFader temp = rightCover;
				rightCover = centerCover;
				rightCover.background = prevTrack;
				centerCover = temp;
			}

			if (nextTrack != null &&
					leftCover.background != null &&
					leftCover.background.albumId == nextTrack.albumId &&
					leftCover.bitmap != null) {
				leftCover.background = nextTrack;
			} else if (nextTrack != null &&
					centerCover.background != null &&
					centerCover.background.albumId == nextTrack.albumId &&
					centerCover.bitmap != null) {
				final BitmapFader temp = leftCover;
				leftCover = centerCover;
				leftCover.background = nextTrack;
				centerCover = temp;
			}

			// The current track looks for its art in the center, then the right, then the left,
			// and a match is swapped into the center.
			if (currTrack != null &&
					centerCover.background != null &&
					centerCover.background.albumId == currTrack.albumId &&
					centerCover.bitmap != null) {
				centerCover.background = currTrack;
			} else if (currTrack != null &&
					rightCover.background != null &&
					rightCover.background.albumId == currTrack.albumId &&
					rightCover.bitmap != null) {
				final BitmapFader temp = centerCover;
				centerCover = rightCover;
				rightCover = temp;
				centerCover.background = currTrack;
			} else if (currTrack != null &&
					leftCover.background != null &&
					leftCover.background.albumId == currTrack.albumId &&
					leftCover.bitmap != null) {
				final BitmapFader temp = centerCover;
				centerCover = leftCover;
				leftCover = temp;
				centerCover.background = currTrack;
			}
			
		} else {
			// Same matching as above, keyed on track id; these branches never compare albumId.
			if (prevTrack != null &&
					rightCover.background != null &&
					rightCover.background.id == prevTrack.id &&
					rightCover.bitmap != null) {
				rightCover.background = prevTrack;
			} else if (prevTrack != null &&
					centerCover.background != null &&
					centerCover.background.id == prevTrack.id &&
					centerCover.bitmap != null) {
				final BitmapFader temp = rightCover;
				rightCover = centerCover;
				rightCover.background = prevTrack;
				centerCover = temp;
			}

			if (nextTrack != null &&
					leftCover.background != null &&
					leftCover.background.id == nextTrack.id &&
					leftCover.bitmap != null) {
				leftCover.background = nextTrack;
			} else if (nextTrack != null &&
					centerCover.background != null &&
					centerCover.background.id == nextTrack.id &&
					centerCover.bitmap != null) {
				final BitmapFader temp = leftCover;
				leftCover = centerCover;
				leftCover.background = nextTrack;
				centerCover = temp;
			}

			if (currTrack != null &&
					centerCover.background != null &&
					centerCover.background.id == currTrack.id &&
					centerCover.bitmap != null) {
				centerCover.background = currTrack;
			} else if (currTrack != null &&
					rightCover.background != null &&
					rightCover.background.id == currTrack.id &&
					rightCover.bitmap != null) {
				final BitmapFader temp = centerCover;
				centerCover = rightCover;
				rightCover = temp;
				centerCover.background = currTrack;
			} else if (currTrack != null &&
					leftCover.background != null &&
					leftCover.background.id == currTrack.id &&
					leftCover.bitmap != null) {
				final BitmapFader temp = centerCover;
				centerCover = leftCover;
				leftCover = temp;
				centerCover.background = currTrack;
			}
		}
			
		// The trailing else belongs to "if (lowMemory)". Low-memory mode matches on type alone;
		// otherwise it matches on albumId with a loaded bitmap. A null track empties the slot
		// and cancels its load.
		if (prevTrack != null) {
			// In low-memory mode, a slot whose track id is unchanged keeps its fader without
			// checking for a bitmap; any other track starts its load again.
			if (lowMemory) 
			if (rightCover.background != null &&
			prevTrack != null &&
			rightCover.background.id == prevTrack.id) {
				rightCover.background = prevTrack;
			} else {
				rightCover.background = prevTrack;
				if (rightCover.callback != null) {
					rightCover.callback.cancel();
				}
				rightCover.callback = new CoverLoadTask2(this, prevTrack, rightCover);
				AppUtils.backgroundExecutor.execute(rightCover.callback);
			} else {
			// Otherwise the fader is kept when its album matches and a bitmap is loaded; a cover
			// still loading, or from another album, is loaded again.
			if (rightCover.background != null &&
					rightCover.background.albumId == prevTrack.albumId &&
					rightCover.bitmap != null) {
				rightCover.background = prevTrack;
			} else if (rightCover.bitmap != null &&
					rightCover.background != null &&
					rightCover.background.albumId == prevTrack.albumId) {
				rightCover.background = prevTrack;
			} else {
				rightCover.background = prevTrack;
				if (rightCover.callback != null) {
					rightCover.callback.cancel();
				}
				rightCover.callback = new CoverLoadTask2(this, prevTrack, rightCover);
				AppUtils.backgroundExecutor.execute(rightCover.callback);
			}
			}
		} else {
			// With no previous track the slot is emptied, so onDraw skips it and
			// animateToNextOrReset settles back.
			rightCover.background = null;
			if (rightCover.callback != null) {
				rightCover.callback.cancel();
				rightCover.callback = null;
			}
		}
		if (currTrack != null) {
			if (lowMemory) 
			if (centerCover.background != null &&
			currTrack != null &&
			centerCover.background.id == currTrack.id) {
				centerCover.background = currTrack;
			} else {
				centerCover.background = currTrack;
				if (centerCover.callback != null) {
					centerCover.callback.cancel();
				}
				centerCover.callback = new CoverLoadTask2(this, currTrack, centerCover);
				AppUtils.backgroundExecutor.execute(centerCover.callback);
			} else {
			if (centerCover.background != null &&
					centerCover.background.albumId == currTrack.albumId &&
					centerCover.bitmap != null) {
				centerCover.background = currTrack;
			} else if (centerCover.bitmap != null &&
					centerCover.background != null &&
					centerCover.background.albumId == currTrack.albumId) {
				centerCover.background = currTrack;
			} else {
				centerCover.background = currTrack;
				if (centerCover.callback != null) {
					centerCover.callback.cancel();
				}
				centerCover.callback = new CoverLoadTask2(this, currTrack, centerCover);
				AppUtils.backgroundExecutor.execute(centerCover.callback);
			}
			}
		} else {
			// With no current track the center slot is emptied and its load stopped.
			centerCover.background = null;
			if (centerCover.callback != null) {
				centerCover.callback.cancel();
				centerCover.callback = null;
			}
		}
		
		if (nextTrack != null) {
			if (lowMemory) 
			if (leftCover.background != null &&
			nextTrack != null 
			&& leftCover.background.id == nextTrack.id) {
				leftCover.background = nextTrack;
			} else {
				leftCover.background = nextTrack;
				if (leftCover.callback != null) {
					leftCover.callback.cancel();
				}
				leftCover.callback = new CoverLoadTask2(this, nextTrack, leftCover);
				AppUtils.backgroundExecutor.execute(leftCover.callback);
			} else {
			if (leftCover.background != null &&
					leftCover.background.albumId == nextTrack.albumId &&
					leftCover.bitmap != null) {
				leftCover.background = nextTrack;
			} else if (leftCover.bitmap != null &&
					leftCover.background != null &&
					leftCover.background.albumId == nextTrack.albumId) {
				leftCover.background = nextTrack;
			} else {
				leftCover.background = nextTrack;
				if (leftCover.callback != null) {
					leftCover.callback.cancel();
				}
				leftCover.callback = new CoverLoadTask2(this, nextTrack, leftCover);
				AppUtils.backgroundExecutor.execute(leftCover.callback);
			}
			}
		} else {
			// Without a next track onDraw no longer draws the left slot, since it skips a fader
			// that has no track.
			leftCover.background = null;
			if (leftCover.callback != null) {
				leftCover.callback.cancel();
				leftCover.callback = null;
			}			
		}
		
		// Redraws with the rearranged faders; loads that finish later redraw again through
		// CoverApplyTask.
		invalidate();
	}
	
    
	/**
	 * Resizes every fader for the new scale type at the current size and works out again whether
	 * the shadow is drawn.
	 */
	public final void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
		this.defaultCover.updateBounds(scaleType, getWidth(), getHeight());
		this.leftCover.updateBounds(scaleType, getWidth(), getHeight());
		this.rightCover.updateBounds(scaleType, getWidth(), getHeight());
		this.centerCover.updateBounds(scaleType, getWidth(), getHeight());
		this.shadowEnabled = AppUtils.hasJellyBeanMr2 && scaleType != ScaleType.FIT_CENTER;
		invalidate();
	}
	
	/**
	 * When off, moves no longer shift the covers or feed the velocity tracker, but a release still
	 * runs the usual settle logic.
	 */
	public final void setGesturesEnabled(boolean enabled) {
		this.gesturesEnabled = enabled;
	}
}
