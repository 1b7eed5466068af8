/*
 * Adds only an Accessor constructor to its generated base class.
 */
package com.obtavo.model;

@Deprecated
public class Country extends com.obtavo.model.generated.Country {

    @Deprecated
    public Country(Accessor accessor) {
        super(accessor);
    }



}
