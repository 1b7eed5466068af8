package com.obtavo.model;

/**
 * An instance of the SalesArea object model.
 * Object models are used to represent a relational row in the database as a Java object.
 */
@Deprecated
public class SalesArea extends com.obtavo.model.generated.SalesArea {

    /**
     * Creates a new SalesArea model.
     * @param a The Accessor to use for writing/reading to the database.
     */
    @Deprecated
    public SalesArea(Accessor a) {
        // All reads and writes go through the Accessor passed to the generated base.
        super(a);
    }

}
