// Stand-in for the support library's set that lottie 2.3.1 uses (not served beside AndroidX; AndroidX's is final).
package android.support.v4.util;

import java.util.HashSet;

/**
 * This is a HashSet, not the support library's array-backed set with index access such as valueAt.
 */
public class ArraySet<E> extends HashSet<E> {
}
