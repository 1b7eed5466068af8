/*
 * Deprecated loyalty card model that only passes its accessor to the generated superclass.
 */
package com.obtavo.model;

@Deprecated
public class LoyaltyCard extends com.obtavo.model.generated.LoyaltyCard {

    @Deprecated
    public LoyaltyCard(Accessor accessor) {
        super(accessor);
    }
}
