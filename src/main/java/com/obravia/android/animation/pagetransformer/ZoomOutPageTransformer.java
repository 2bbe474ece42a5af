package com.obravia.android.animation.pagetransformer;

import android.support.annotation.FloatRange;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

/**
 * This Class scales the view down when the view is not in focus. The further you are away from the focused view, the more it scales down.
 * Also, it fades out a bit more with translucency.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	/**
	 * Default minimum scale for pages at the edge of the screen
	 */
	public static final float DEFAULT_MINSCALE = 0.85f;

	/**
	 * Default minimum alpha for pages at the edge of the screen
	 */
	public static final float DEFAULT_MINALPHA = 0.5f;

	/**
	 * Minimum scale for pages at the edge of the screen
	 */
	private float mMinScale = DEFAULT_MINSCALE;

	/**
	 * Minimum alpha for pages at the edge of the screen
	 */
	private float mMinAlpha = DEFAULT_MINALPHA;

	/**
	 * Default constructor
	 */
	public ZoomOutPageTransformer() {
		// nothing to do here
	}

	/**
	 * Constructor to quickly set minimum-alpha & -scale
	 *
	 * @param minimumScale  The minimum scale pages should have at the edge of the screen
	 * @param minimumAlpha  The minimum alpha pages should have at the edge of the screen
	 */
	public ZoomOutPageTransformer(@FloatRange(from = 0.0, to = 1.0) float minimumScale, @FloatRange(from = 0.0, to = 1.0) float minimumAlpha) {
		mMinScale = minimumScale;
		mMinAlpha = minimumAlpha;
	}

	/**
	 * Sets the minimum scale a page will shrink to when you zoom out
	 *
	 * @param minimumScale  The minimum scale pages should have at the edge of the screen
	 */
	public void setMinScale(@FloatRange(from = 0.0, to = 1.0) float minimumScale) {
		mMinScale = minimumScale;
	}

	/**
	 * Sets the minimum alpha the pages around the currently focused page should have.
	 *
	 * @param minimumAlpha  The minimum alpha
	 */
	public void setMinAlpha(@FloatRange(from = 0.0, to = 1.0) float minimumAlpha) {
		mMinAlpha = minimumAlpha;
	}

	@Override
	public void transformPage(View view, float position) {
		final ViewPager vp = (ViewPager) view.getParent();
		final int contentWidth = vp.getWidth() - vp.getPaddingLeft() - vp.getPaddingRight();
		final int contentHeight = vp.getHeight() - vp.getPaddingTop() - vp.getPaddingBottom();

		// Left padding expressed as a fraction of the page width
		final float paddingLeftRatio = (float) vp.getPaddingLeft() / contentWidth;

		// correct the position-value for the padding and round it to two decimals
		float correctedPosition = Math.round(100 * (position - paddingLeftRatio)) / (float)100;

		ServiceProvider.get(LoggingService.class).log(this, "Position: " + position + " => " + correctedPosition);

		// <? -1.f
		if (correctedPosition < -1.f) {
			view.setScaleX(mMinScale);
			view.setScaleY(mMinScale);
			view.setAlpha(mMinAlpha);
		}
		// [-1.f...1.f]
		else if (correctedPosition <= 1.f) {
			final float scaleFactor = Math.max(mMinScale, 1.f - Math.abs(correctedPosition));
			final float vertMargin = contentHeight * (1 - scaleFactor) / 2;
			final float horzMargin = contentWidth * (1 - scaleFactor) / 2;

			if (correctedPosition < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}

			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

			// alpha: [ minAlpha ... 1.f ]
			view.setAlpha(mMinAlpha + (scaleFactor - mMinScale) / (1 - mMinScale) * (1 - mMinAlpha));
		} else {
			// [1.f ... ?]
			view.setScaleX(mMinScale);
			view.setScaleY(mMinScale);
			view.setAlpha(mMinAlpha);
		}
	}
}
