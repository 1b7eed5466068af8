// Stand-in for the support library's class that lottie 2.3.1 uses (not served beside AndroidX): the AndroidX one.
package android.support.v4.view.animation;

import android.view.animation.Interpolator;

public final class PathInterpolatorCompat {

    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return androidx.core.view.animation.PathInterpolatorCompat.create(controlX1, controlY1, controlX2, controlY2);
    }
}
