// Stand-in for the Cardinal 3-D Secure SDK's screen styling (not served), which braintree's ThreeDSecureRequest creates and parcels.
package com.cardinalcommerce.shared.userinterfaces;

import java.io.Serializable;

public class UiCustomization implements Serializable {
}
