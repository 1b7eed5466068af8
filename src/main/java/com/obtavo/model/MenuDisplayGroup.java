/*
 * Deprecated menu display group model that just forwards its accessor to the generated superclass.
 */
package com.obtavo.model;

@Deprecated
public class MenuDisplayGroup extends com.obtavo.model.generated.MenuDisplayGroup {

    public MenuDisplayGroup(Accessor a) {
        super(a);
    }
}
