// Stand-in for the Cardinal 3-D Secure SDK's result callback (not served), which braintree's ThreeDSecureActivity implements.
package com.cardinalcommerce.cardinalmobilesdk.services;

import android.content.Context;

import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;

public interface CardinalValidateReceiver {

    void onValidated(Context context, ValidateResponse response, String jwt);
}
