/*
 * Model wrapper that only passes its accessor to the generated superclass.
 */
package com.obtavo.model;

@Deprecated
public class  MenuDisplayItemChoice extends com.obtavo.model.generated.MenuDisplayItemChoice {

    @Deprecated
    public MenuDisplayItemChoice(Accessor oAccessor)
    {
        super(oAccessor);
    }
}
