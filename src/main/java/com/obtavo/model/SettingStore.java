package com.obtavo.model;

/**
 * An instance of the SettingStore object model.
 * Object models are used to represent a relational row in the database as a Java object.
 */
@Deprecated
public class SettingStore extends com.obtavo.model.generated.SettingStore {

    /**
     * Creates a new SettingStore model.
     * @param a The Accessor to use for writing/reading to the database.
     */
    @Deprecated
    public SettingStore(Accessor a) {
        // All reads and writes go through the Accessor passed to the generated base.
        super(a);
    }

}
