package com.obtavo.model;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;

/**
 * Use this class to facilitate searching of the SpecialPromotion model table.
 */
@Deprecated
public class SpecialPromotionFinder extends com.obtavo.model.generated.SpecialPromotionFinder {

    /**
     * Creates a new finder for executing data access.
     * @param a The Accessor for the database in question.
     */
    @Deprecated
    public SpecialPromotionFinder(Accessor a) {
        super(a);
    }

    /**
     * Returns the first promotion whose venue_id equals venueId, even if several rows match.
     */
    @Deprecated
    public com.obtavo.model.SpecialPromotion itemForVenue(long venueId) {
        ExpressionCollection fc = new ExpressionCollection();
        // 1 = equality comparison
        fc.add(new Filter("venue_id", 1, venueId));
        return (com.obtavo.model.SpecialPromotion) this.filters(fc).getFirst(fc);
    }

    /**
     * Uses the Accessor's current venue id.
     */
    @Deprecated
    public com.obtavo.model.SpecialPromotion itemForVenue() {
        return this.itemForVenue(getAccessor().getCurrentVenueId());
    }

}
