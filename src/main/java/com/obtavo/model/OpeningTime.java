/*
 * Model class that only passes its accessor to the generated base.
 */
package com.obtavo.model;

@Deprecated
public class OpeningTime extends com.obtavo.model.generated.OpeningTime {

    public OpeningTime(Accessor a) {
        super(a);
    }

}
