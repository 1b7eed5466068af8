/*
 * Basket session that registered listeners hear expire from, with pause, resume and reset hooks.
 */
package com.alnomex.basketSession;

public interface IBasketSession {

    void register(BasketSessionListener sessionListener);

    void unregister(BasketSessionListener sessionListener);

    void updateSessionExpired();

    void onPause();

    void onResume();

    void reset();
}
