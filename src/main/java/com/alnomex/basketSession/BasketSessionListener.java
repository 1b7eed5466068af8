/*
 * Callback told when the basket session has expired.
 */
package com.alnomex.basketSession;

public interface BasketSessionListener {

    void sessionExpired();
}
