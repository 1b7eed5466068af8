package com.obtavo.model;

/**
 * Represents a single 'option' within a ChoiceGroup
 */
@Deprecated
public class Choice extends com.obtavo.model.generated.Choice {

    /**
     * Starts at -1 until a value is assigned.
     */
    @Deprecated
    public long mTempPortionChoiceGroupId = -1;

    @Deprecated
    public Choice(Accessor accessor) {
        super(accessor);
    }


}
