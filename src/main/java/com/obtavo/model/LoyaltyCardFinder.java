/*
 * Deprecated loyalty card finder that adds nothing beyond forwarding its accessor to the generated
 * finder.
 */
package com.obtavo.model;

@Deprecated
public class LoyaltyCardFinder extends com.obtavo.model.generated.LoyaltyCardFinder {

    @Deprecated
    public LoyaltyCardFinder(Accessor accessor) {
        super(accessor);
    }
}
