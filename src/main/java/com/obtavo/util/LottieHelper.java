package com.obtavo.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class containing utility methods to utilise the Airbnb Lottie animation library to
 * programatically setup and control an Image/JSON based animation.
 */
public class LottieHelper {

    /**
     * Asset paths are relative to the assets directory. For example, FINGER_PRINT_FILE resolves to
     * "lottie/fingerPrintDialog/anim.json".
     */
    private static final String LOTTIE_ROOT = "lottie/";
    private static final String LOTTIE_FILE = "anim.json";

    public static final String FINGER_PRINT_FILE = LOTTIE_ROOT + "fingerPrintDialog/" + LOTTIE_FILE;
    // Progress Dialog
    public static final String ERROR_DIALOG_FILE = LOTTIE_ROOT + "processDialog/error/" + LOTTIE_FILE;
    public static final String LOADING_DIALOG_FILE = LOTTIE_ROOT + "processDialog/loading/" + LOTTIE_FILE;
    public static final String SUCCESS_DIALOG_FILE = LOTTIE_ROOT + "processDialog/success/" + LOTTIE_FILE;
    private static final String FINGER_PRINT_ROOT = LOTTIE_ROOT + "fingerPrintDialog/";
    // Progress Dialog
    private static final String ERROR_DIALOG_ROOT = LOTTIE_ROOT + "processDialog/error/";
    private static final String LOADING_DIALOG_ROOT = LOTTIE_ROOT + "processDialog/loading/";
    private static final String SUCCESS_DIALOG_ROOT = LOTTIE_ROOT + "processDialog/success/";

    /**
     * Retrieves a resource from the assets directory and returns it as a string.
     *
     * @param context  the context.
     * @param resource the resource path ( can include directories )
     * @return a string which represents the resource, or null if it could not be read.
     */
    public static String getResource(Context context, String resource) {
        try {
            InputStream stream = context.getAssets().open(resource);
            // The buffer is sized from available() and filled by a single read() call.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            // On an IOException the stack trace is printed and the method falls through to return
            // null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Retrieves a resource as a JSON object from the assets directory.
     *
     * @param context  the context.
     * @param resource the JSON resource path.
     * @return the JSONObject.
     * @throws JSONException if the resource is not valid JSON.
     */
    public static JSONObject getResourceJson(Context context, String resource) throws JSONException {
        return new JSONObject(getResource(context, resource));
    }

    /**
     * Sets up and plays a JSON ( Lottie Animation Format ) animation on the
     * provided LottieAnimationView object.
     *
     * @param lottieView      the LottieAnimationView.
     * @param animationConfig the animation configuration.
     * @return the provided LottieAnimationView.
     */
    public static LottieAnimationView setAnimation(
            final LottieAnimationView lottieView,
            final LottieAnimationConfig animationConfig) {

        lottieView.setAnimation(animationConfig.getJSONAnimation());
        lottieView.setScaleType(animationConfig.getScaleType());

        // Only -1 means loop forever. Any other repeat count plays the range once and holds at the
        // end.
        lottieView.loop(animationConfig.getRepeatCount() == -1);

        lottieView.addColorFilter(animationConfig.getColorFilter());
        lottieView.useHardwareAcceleration();

        lottieView.setSpeed(animationConfig.getSpeed());
        // Progress is set before playback starts, so the first frame shown is the start position
        // rather than 0.
        lottieView.setProgress(animationConfig.getStartPosition());
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view plays towards progress 1.0 on its own. This listener enforces the
                // configured end position by checking every frame once progress reaches it.
                if (lottieView.isAnimating() &&
                        lottieView.getProgress() >= animationConfig.getEndPosition()) {

                    // When looping, playback jumps back to the start position instead of the
                    // beginning of the file.
                    if (animationConfig.getRepeatCount() == -1) {
                        lottieView.pauseAnimation();
                        lottieView.setProgress(animationConfig.getStartPosition());
                        lottieView.resumeAnimation();
                    } else {
                        // When not looping, progress is pinned to the end position so the view
                        // rests on that frame.
                        lottieView.pauseAnimation();
                        lottieView.setProgress(animationConfig.getEndPosition());
                    }
                }
            }
        });

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs getDelay() milliseconds later on the Looper of the thread that called
                // setAnimation. A no-argument Handler requires that thread to have a Looper.
                lottieView.playAnimation();
            }
        }, animationConfig.getDelay());

        return lottieView;
    }


    /**
     * A collection of config options used during the playing of a lottie animation.
     */
    public static class LottieAnimationConfig {

        /**
         * This is built once, when the class initialises, from the style's button background
         * colour. SRC_ATOP tints only the pixels the animation draws.
         */
        public static final ColorFilter DEFAULT_COLOR_FILTER = new PorterDuffColorFilter(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
        public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
        final JSONObject mJSONAnimation;
        private int mRepeatCount;
        private ColorFilter mColorFilter;
        private float mStartPosition;
        private float mEndPosition;
        private ImageView.ScaleType mScaleType;
        private float mSpeed;
        private long mDelay;


        /**
         * Defaults are: loop forever, the full 0.0 - 1.0 range, CENTER_CROP, the default tint,
         * normal speed and no delay.
         */
        public LottieAnimationConfig(JSONObject jsonAnimation) {

            mJSONAnimation = jsonAnimation;
            mRepeatCount = -1;
            mColorFilter = DEFAULT_COLOR_FILTER;
            mStartPosition = 0.0f;
            mEndPosition = 1.0f;
            mScaleType = DEFAULT_SCALE_TYPE;
            mSpeed = 1.0f;
            mDelay = 0;
        }

        public LottieAnimationConfig setRepeatCount(int repeatCount) {
            mRepeatCount = repeatCount;
            return this;
        }

        public LottieAnimationConfig setScaleType(ImageView.ScaleType scaleType) {
            mScaleType = scaleType;
            return this;
        }

        public LottieAnimationConfig setColorFilter(ColorFilter colorFilter) {
            mColorFilter = colorFilter;
            return this;
        }

        public LottieAnimationConfig setSpeed(float speed) {
            mSpeed = speed;
            return this;
        }

        public JSONObject getJSONAnimation() {
            return mJSONAnimation;
        }

        public ImageView.ScaleType getScaleType() {
            return mScaleType;
        }

        public int getRepeatCount() {
            return mRepeatCount;
        }

        public ColorFilter getColorFilter() {
            return mColorFilter;
        }

        public float getSpeed() {
            return mSpeed;
        }

        /**
         * Sets the start position for the animation, expressed on a scale relative to the
         * animation's duration. When the LottieAnimationView is set up, its progress is first
         * set to the start position; when looping, playback returns to it after the end
         * position is reached.
         *
         * @param startPosition the starting position, clamped to 0.0f - 1.0f
         */
        public LottieAnimationConfig setStartPosition(float startPosition) {
            mStartPosition = Util.clamp(startPosition, 0.0f, 1.0f);
            return this;
        }

        /**
         * The value is clamped to 0.0f - 1.0f but is not compared with the start position.
         */
        public LottieAnimationConfig setEndPosition(float endPosition) {
            mEndPosition = Util.clamp(endPosition, 0.0f, 1.0f);
            return this;
        }

        public float getStartPosition() {
            return mStartPosition;
        }

        public float getEndPosition() {
            return mEndPosition;
        }

        /**
         * The delay is in milliseconds and is passed straight to Handler.postDelayed.
         */
        public LottieAnimationConfig setDelay(long delay) {
            mDelay = delay;
            return this;
        }

        public long getDelay() {
            return mDelay;
        }
    }
}
