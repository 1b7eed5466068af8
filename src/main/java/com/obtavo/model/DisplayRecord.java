/*
 * Deprecated model subclass that adds nothing beyond passing its accessor to the generated display
 * record.
 */
package com.obtavo.model;

@Deprecated
public class DisplayRecord extends com.obtavo.model.generated.DisplayRecord {

    @Deprecated
    public DisplayRecord(Accessor accessor)
    {
        super(accessor);
    }

}
