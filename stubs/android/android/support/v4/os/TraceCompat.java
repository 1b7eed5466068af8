// Stand-in for the support library's class that lottie 2.3.1 uses (not served beside AndroidX): the AndroidX one.
package android.support.v4.os;

public final class TraceCompat {

    public static void beginSection(String sectionName) {
        androidx.core.os.TraceCompat.beginSection(sectionName);
    }

    public static void endSection() {
        androidx.core.os.TraceCompat.endSection();
    }
}
