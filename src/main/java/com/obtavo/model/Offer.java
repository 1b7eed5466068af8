package com.obtavo.model;

import java.util.Date;

@Deprecated
public class Offer extends com.obtavo.model.generated.Offer {

    public Offer(Accessor a) {
        super(a);
    }

    /**
     * Valid while now lies between start and end, inclusive. A null bound leaves that side open.
     */
    public boolean isValidOffer() {

        Date currentTime = new Date();
        Date startTime = this.getStartTime();
        Date endTime = this.getEndTime();

        // If a time is empty, the offer is still valid on that side

        if (startTime != null) {
            if (currentTime.before(startTime)) {
                return false;
            }
        }

        if (endTime != null) {
            if (currentTime.after(endTime)) {
                return false;
            }
        }

        return true;
    }
}
