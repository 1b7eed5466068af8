// Stand-in for the Cardinal 3-D Secure SDK's result callback (not served), which braintree's ThreeDSecureActivity implements.
package com.cardinalcommerce.cardinalmobilesdk.services;

public interface CardinalValidateReceiver {
}
