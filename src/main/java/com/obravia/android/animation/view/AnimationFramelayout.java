package com.obravia.android.animation.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

/**
 * Will try to animate height changes of this framelayout
 */
public class AnimationFramelayout extends FrameLayout {

	private static final String TAG = "obravia_animation_framelayout";

	/** Register whether the animation is running */
	private boolean mIsAnimating = false;

	private boolean mEnabled = true;


	/** Layout params height captured when attached to the window */
	private int mLayoutParamsHeight = FrameLayout.LayoutParams.WRAP_CONTENT;

	private Integer mInitialHeight = null;

	public AnimationFramelayout(Context context) {
		super(context);
	}

	public AnimationFramelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationFramelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Auto animate is not enabled
	    if(!mEnabled)
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // Platform doesn't support animation API
	    else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || mIsAnimating) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// First measure, set the initial height
			if (mInitialHeight == null) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);

				// The first pass only records the height; later passes compare against it to
				// detect a change.
				mInitialHeight = getMeasuredHeight();
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);

				// Height has changed
				if (getMeasuredHeight() != mInitialHeight) {
					// Requested an animation but still in animation or about to start one
					if (mIsAnimating) {
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					} else {
						final int newHeight = getMeasuredHeight();

						// No animation running: keep the initial height for this measure pass
						if (getAnimation() == null || getAnimation().hasEnded()) {
							ServiceProvider.get(LoggingService.class).log(TAG, "Forcing the same size !");

							// Reports the old height for this pass so the view grows or shrinks
							// from it instead of jumping.
							setMeasuredDimension(getMeasuredWidth(), mInitialHeight);
						}

						final int width = getMeasuredWidth();

						// Arguments are new size then old size, so the animation runs from
						// mInitialHeight to newHeight.
						animateSizeChange(width, newHeight, width, mInitialHeight);
					}
				} else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		}
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Captured on attach and restored when an animation ends, so a WRAP_CONTENT or
		// MATCH_PARENT height survives the fixed pixel heights set on each frame.
		mLayoutParamsHeight = getLayoutParams().height;
	}

	/**
	 * Performs the animation of the height
	 *
	 * @param w     new width
	 * @param h     new height
	 * @param oldw  old width
	 * @param oldh  old height
	 */
	private void animateSizeChange(int w, int h, int oldw, int oldh) {
		if (!mIsAnimating) {
			// Going from 200 px to 500 px gives a diff of 300; at interpolated time 0.5 the height
			// is 350.
			final int diff = h - oldh;

			Animation sizeAnimation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					// Frames applied outside onAnimationStart and onAnimationEnd leave the layout
					// params alone.
					if(mIsAnimating) {
						getLayoutParams().height = (int) (oldh + diff * interpolatedTime);

						requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};

			// Duration in milliseconds equals the old height in dp: 300 px at density 2.0 gives
			// 150 ms, and an old height of 0 gives no duration.
			sizeAnimation.setDuration(
				(int) (oldh / getContext().getResources().getDisplayMetrics().density)
			);
			sizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			sizeAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mIsAnimating = true;

					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						setLayerType(View.LAYER_TYPE_HARDWARE, null);
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mIsAnimating = false;

					// Restore the layoutparams.height captured when attached
					getLayoutParams().height = mLayoutParamsHeight;
					// Cleared so the next measure takes a fresh baseline.
					mInitialHeight = null;

					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						setLayerType(View.LAYER_TYPE_NONE, null);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// nothing to do here
				}
			});

			if(getAnimation() != null && !getAnimation().hasEnded()) {
				// Wait 'till the current animation ended
				getAnimation().setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// nothing to do here
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						invalidate();

						startAnimation(sizeAnimation);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						// nothing to do here
					}
				});
			}
			else {
				startAnimation(sizeAnimation);
			}
		}
	}

	public void setAutoAnimation(Boolean enable)
	{
		mEnabled = enable;
	}
}
