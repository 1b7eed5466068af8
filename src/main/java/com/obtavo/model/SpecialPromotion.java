package com.obtavo.model;

/**
 * An instance of the SpecialPromotion object model.
 * Object models are used to represent a relational row in the database as a Java object.
 */
@Deprecated
public class SpecialPromotion extends com.obtavo.model.generated.SpecialPromotion {

    /**
     * Creates a new SpecialPromotion model.
     * @param a The Accessor to use for writing/reading to the database.
     */
    @Deprecated
    public SpecialPromotion(Accessor a) {
        // All reads and writes go through the Accessor passed to the generated base.
        super(a);
    }

}
