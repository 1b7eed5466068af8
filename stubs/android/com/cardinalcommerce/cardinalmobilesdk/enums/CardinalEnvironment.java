// Stand-in for the Cardinal 3-D Secure SDK's environments (not served).
package com.cardinalcommerce.cardinalmobilesdk.enums;

public enum CardinalEnvironment {
    STAGING, PRODUCTION
}
