/*
 * Model class whose constructor only hands the accessor to the generated base.
 */
package com.obtavo.model;

@Deprecated
public class PortionChoiceGroup extends com.obtavo.model.generated.PortionChoiceGroup {

    @Deprecated
    public PortionChoiceGroup(Accessor a) {
        super(a);
    }
}
