// Stand-in for the Cardinal 3-D Secure SDK's challenge screen (not served); it is never started here.
package com.cardinalcommerce.shared.cs.userinterfaces;

import android.app.Activity;

public class ChallengeNativeView extends Activity {
}
