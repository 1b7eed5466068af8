/*
 * Deprecated menu model whose sole constructor hands its accessor to the generated class.
 */
package com.obtavo.model;

@Deprecated
public class Menu extends com.obtavo.model.generated.Menu {

    @Deprecated
    public Menu(Accessor a){super(a);}

}
