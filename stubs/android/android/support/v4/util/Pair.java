// Stand-in for the support library's class that lottie 2.3.1 uses (not served beside AndroidX): the AndroidX one.
package android.support.v4.util;

public class Pair<F, S> extends androidx.core.util.Pair<F, S> {

    public Pair(F first, S second) {
        super(first, second);
    }
}
