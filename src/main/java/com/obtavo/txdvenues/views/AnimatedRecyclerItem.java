/*
 * Sizes list images from their aspect ratio and, for banners, builds a Fresco listener that sets
 * or animates the container height once the final image arrives. getDimension looks only in the
 * in-memory bitmap cache. On a hit the row is told its scaled size at once; on a miss it is told
 * to register for the animated path. The banner listener works out the height, reports it to an
 * IAnimationDimensionListener, then either animates the shared layout params or sets them
 * directly. sAnimatedUrls is shared by every row and never cleared here, so a url grows in only
 * once unless repeat is requested.
 */
package com.obtavo.txdvenues.views;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Sizes list images (products and banners) to their container and lets them grow in when they first load.
 */
public final class AnimatedRecyclerItem {

    /**
     * Length of one grow-in animation.
     */
    private static final long TIME_ANIMATE_MILLIS = 300L;
    /**
     * Added per row position, so row 3 starts 240 ms after row 0.
     */
    private static final long TIME_STAGGER_MILLIS = 80L;

    /** Urls whose image has already grown in once. */
    private static final Set<String> sAnimatedUrls = new HashSet<>();

    /**
     * getDimension calls exactly one of these two methods per call.
     */
    public interface IAnimatedRecyclerListener {
        void registerForAnimationEvent();

        void onConfiguredProductImageEvent(int width, int height);
    }

    /**
     * On a final image, calculatedDimen is called and then successLoadingImage; on failure, only
     * failLoadingImage is called.
     */
    public interface IAnimationDimensionListener {
        void calculatedDimen(int dimen);

        void successLoadingImage();

        void failLoadingImage();
    }

    private AnimatedRecyclerItem() {
    }

    /** Whether the images of this row animate: not when the user has turned animations off. */
    public static boolean isAnimated(View pView) {
        // A duration scale of 0 means system animations are off; if the setting is absent the
        // default of 1 counts as animated.
        return Settings.Global.getFloat(pView.getContext().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    /**
     * The size of the image at {@code pImageUrl} when it is already in memory: then its view is sized for
     * {@code pContainerWidth} at once; otherwise the view is registered to grow in once the image loads.
     */
    public static Point getDimension(String pImageUrl, int pContainerWidth, IAnimatedRecyclerListener pListener) {
        // This is null when the image is not in the memory cache.
        final Point lDimension = getCachedDimension(pImageUrl);
        if (isInvalidDimensions(lDimension)) {
            pListener.registerForAnimationEvent();
        } else {
            // The width gets 2 dp extra, and the height keeps the image ratio, computed in float
            // to avoid integer truncation: a 300 px container with a 600x400 image gives 300 / 600
            // * 400 = 200.
            pListener.onConfiguredProductImageEvent(pContainerWidth + StyleHelper.getInstance().dp2px(2.0f),
                    Math.round((float) pContainerWidth / lDimension.x * lDimension.y));
        }
        // Callers get the raw cached size, or null on a miss, and not the scaled one.
        return lDimension;
    }

    /**
     * A null point or any non-positive side counts as invalid, so a zero-size bitmap also takes
     * the animated path.
     */
    public static boolean isInvalidDimensions(Point pDimension) {
        return pDimension == null || pDimension.x <= 0 || pDimension.y <= 0;
    }

    private static Point getCachedDimension(String pImageUrl) {
        // This only queries the bitmap memory cache and never starts a disk or network fetch, so
        // the result is available now or not at all.
        final DataSource<CloseableReference<CloseableImage>> lDataSource =
                Fresco.getImagePipeline().fetchImageFromBitmapCache(ImageRequest.fromUri(Uri.parse(pImageUrl)), null);
        try {
            final CloseableReference<CloseableImage> lReference = lDataSource.getResult();
            // A cache miss yields null, which isInvalidDimensions treats as invalid.
            if (lReference == null) return null;
            try {
                return new Point(lReference.get().getWidth(), lReference.get().getHeight());
            } finally {
                // The reference is released after reading its size, and the outer finally closes
                // the data source even on the early null return.
                CloseableReference.closeSafely(lReference);
            }
        } finally {
            lDataSource.close();
        }
    }

    /**
     * Sizes {@code pContainer} to the banner image once it is loaded (plus {@code pShadowHeight}), growing it in when
     * {@code pAnimate} and the image has not grown in before (or {@code pRepeatAnimation}), later rows a little later.
     */
    public static ControllerListener<ImageInfo> getAnimatedControllerListener(final IAnimationDimensionListener pListener,
                                                                              final int pShadowHeight,
                                                                              final boolean pAnimate,
                                                                              final int pPosition,
                                                                              final boolean pRepeatAnimation,
                                                                              final String pImageUrl,
                                                                              final RoundFrameLayout pContainer,
                                                                              final LinearLayout.LayoutParams pLayoutParams) {
        return new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo pImageInfo, Animatable animatable) {
                // A zero width would divide by zero below, so such images are ignored.
                if (pImageInfo == null || pImageInfo.getWidth() <= 0) return;
                final int lPaddingX = (pContainer.getBannerStyle() != null) ? pContainer.getBannerStyle().getBannerPaddingX() : 0;
                // Before layout the container width is 0, so the screen width stands in; the
                // padding is removed from both sides.
                final int lWidth = ((pContainer.getWidth() > 0) ? pContainer.getWidth() : pContainer.getResources().getDisplayMetrics().widthPixels) - 2 * lPaddingX;
                // For example, a width of 1000 with a 1200x600 image gives 1000 * 600 / 1200 =
                // 500.
                final int lImageHeight = Math.round((float) lWidth * pImageInfo.getHeight() / pImageInfo.getWidth());
                // Only the container gets the shadow; the listener is given the bare image height.
                final int lHeight = lImageHeight + pShadowHeight;

                pListener.calculatedDimen(lImageHeight);
                pListener.successLoadingImage();
                if (pContainer.getBannerStyle() != null) pContainer.build();

                // add returns true only on the first sighting, and the url is recorded even when
                // no animation runs, so an image first shown with animations off never grows in
                // later unless repeat is requested.
                final boolean lFirstTime = sAnimatedUrls.add(pImageUrl);
                if (pAnimate && (lFirstTime || pRepeatAnimation) && isAnimated(pContainer)) {
                    // The height grows from 1 px up to the full container height.
                    final ValueAnimator lAnimator = ValueAnimator.ofInt(1, lHeight);
                    lAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    lAnimator.setDuration(TIME_ANIMATE_MILLIS);
                    lAnimator.setStartDelay(pPosition * TIME_STAGGER_MILLIS);
                    lAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator pAnimation) {
                            // Each frame writes into the same params object and sets it again, so
                            // the container is laid out anew.
                            pLayoutParams.height = (Integer) pAnimation.getAnimatedValue();
                            pContainer.setLayoutParams(pLayoutParams);
                        }
                    });
                    lAnimator.start();
                } else {
                    // Without animation the final height is applied at once.
                    pLayoutParams.height = lHeight;
                    pContainer.setLayoutParams(pLayoutParams);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // On failure the container height is left unchanged.
                pListener.failLoadingImage();
            }
        };
    }

}
