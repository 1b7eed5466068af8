/*
 * Adds only an Accessor constructor to its generated base class.
 */
package com.obtavo.model;

@Deprecated
public class BasketResponse extends com.obtavo.model.generated.BasketResponse {

    @Deprecated
    public BasketResponse(Accessor accessor) {
        super(accessor);
    }

}
