// Stand-in for the support library's class that lottie 2.3.1 uses (not served beside AndroidX): the AndroidX one.
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
