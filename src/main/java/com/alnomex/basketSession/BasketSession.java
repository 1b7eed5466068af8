/*
 * Expires the basket session when the app stays paused too long, notifying every registered
 * listener. onPause records the time, onResume compares the elapsed time with the payment session
 * length from StyleHelper, and reset clears the record.
 */
package com.alnomex.basketSession;

import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.ArrayList;
import java.util.List;

public class BasketSession implements IBasketSession {
    /**
     * A value of -1 means no pause is recorded, so onResume does nothing.
     */
    private long onPauseTimeStamp = -1;
    private List<BasketSessionListener> basketSessionListeners;

    public BasketSession() {
        basketSessionListeners = new ArrayList<>();
    }

    @Override
    public void register(BasketSessionListener sessionListener) {
        // Each listener is registered only once, so duplicate calls do not cause repeat
        // notifications.
        if (!basketSessionListeners.contains(sessionListener)) {
            basketSessionListeners.add(sessionListener);
        }
    }

    @Override
    public void unregister(BasketSessionListener sessionListener) {
        basketSessionListeners.remove(sessionListener);
    }

    @Override
    public void updateSessionExpired() {
        // Listeners are called in registration order. Unregistering from inside sessionExpired
        // changes the list during this loop and throws ConcurrentModificationException.
        for (BasketSessionListener listener : basketSessionListeners) {
            listener.sessionExpired();
        }
    }

    @Override
    public void onPause() {
        onPauseTimeStamp = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        // The session time is in seconds and is scaled to milliseconds. For example, with a time
        // of 300, a resume 300000 ms or more after the pause fires. The stamp is kept here, and
        // only reset clears it.
        if (onPauseTimeStamp != -1 && System.currentTimeMillis() - onPauseTimeStamp >= StyleHelper.getInstance().getPaymentSessionTime() * 1000) {
            updateSessionExpired();
        }
    }

    @Override
    public void reset() {
        onPauseTimeStamp = -1;
    }
}
