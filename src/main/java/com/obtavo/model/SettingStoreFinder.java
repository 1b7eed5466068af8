package com.obtavo.model;

/**
 * Use this class to facilitate searching of the SettingStore model table.
 */
@Deprecated
public class SettingStoreFinder extends com.obtavo.model.generated.SettingStoreFinder {

    /**
     * Creates a new finder for executing data access.
     * @param a The Accessor for the database in question.
     */
    @Deprecated
    public SettingStoreFinder(Accessor a) {
        // All queries run through the Accessor passed to the generated base.
        super(a);
    }

}
