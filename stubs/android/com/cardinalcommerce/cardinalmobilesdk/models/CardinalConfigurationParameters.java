// Stand-in for the Cardinal 3-D Secure SDK's settings (not served), as braintree's ThreeDSecure fills them.
package com.cardinalcommerce.cardinalmobilesdk.models;

import com.cardinalcommerce.cardinalmobilesdk.enums.CardinalEnvironment;
import com.cardinalcommerce.shared.userinterfaces.UiCustomization;

/**
 * These setters keep nothing; the SDK's store their values.
 */
public class CardinalConfigurationParameters {

    public void setEnvironment(CardinalEnvironment environment) {
    }

    public void setRequestTimeout(int timeout) {
    }

    public void setEnableQuickAuth(boolean enable) {
    }

    public void setEnableDFSync(boolean enable) {
    }

    public void setUICustomization(UiCustomization customization) {
    }
}
