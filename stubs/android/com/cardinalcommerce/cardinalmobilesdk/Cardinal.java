// Stand-in for the Cardinal 3-D Secure SDK (not served): the device-data session that braintree's ThreeDSecure opens
// before its lookup. The issuer's challenge screen (cca_continue) is not rebuilt: the stand-in gateway answers each
// lookup without a challenge.
package com.cardinalcommerce.cardinalmobilesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cardinalcommerce.cardinalmobilesdk.models.CardinalActionCode;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService;

import java.util.UUID;

public class Cardinal {

    private static final Cardinal sInstance = new Cardinal();

    private CardinalConfigurationParameters mParameters;

    public static Cardinal getInstance() {
        return sInstance;
    }

    public void configure(Context context, CardinalConfigurationParameters parameters) {
        mParameters = parameters;
    }

    /** Opens a session for the merchant's JWT and hands its id on, as the SDK does once the device data is collected. */
    public void init(final String jwt, final CardinalInitService service) {
        // Gives a random session id without calling Cardinal's servers, which the real SDK does
        // first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mParameters == null || jwt == null || jwt.isEmpty())
                    service.onValidated(new ValidateResponse(CardinalActionCode.ERROR, "Cardinal is not configured"), null);
                else
                    service.onSetupCompleted(UUID.randomUUID().toString());
            }
        });
    }
}
