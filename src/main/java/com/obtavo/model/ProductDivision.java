/*
 * Model class whose constructor only forwards the accessor to the generated base.
 */
package com.obtavo.model;

@Deprecated
public class ProductDivision extends com.obtavo.model.generated.ProductDivision {

    public ProductDivision(Accessor a) {
        super(a);
    }

}
