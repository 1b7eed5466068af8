// Stand-in for the Cardinal 3-D Secure SDK's session callback (not served), which braintree's ThreeDSecure implements.
package com.cardinalcommerce.cardinalmobilesdk.services;

import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;

public interface CardinalInitService {

    void onSetupCompleted(String consumerSessionId);

    void onValidated(ValidateResponse response, String jwt);
}
