// Stand-in for the support library's class that lottie 2.3.1 uses (not served beside AndroidX): the AndroidX one.
package android.support.v4.util;

public class LongSparseArray<E> extends androidx.collection.LongSparseArray<E> {

    public LongSparseArray() {
    }

    public LongSparseArray(int initialCapacity) {
        super(initialCapacity);
    }
}
