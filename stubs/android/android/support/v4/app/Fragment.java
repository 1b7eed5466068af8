// Stand-in for the support library's Fragment that facebook-login 5.15.3 names in its overloads (not served beside AndroidX): the AndroidX one.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
