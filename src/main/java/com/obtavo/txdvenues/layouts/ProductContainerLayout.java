package com.obtavo.txdvenues.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The container of a product row, greyed out while the product is out of stock. */
public class ProductContainerLayout extends RelativeLayout {

    private static final float ALPHA_OUT_OF_STOCK = 0.4f;

    /**
     * Three constructors cover creation in code and inflation from XML with or without a style.
     */
    public ProductContainerLayout(Context context) {
        super(context);
    }

    public ProductContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The alpha applies to the whole row and its children. Passing false restores full opacity,
     * which resets a reused row.
     */
    public void setOutOfStock(boolean pOutOfStock) {
        setAlpha(pOutOfStock ? ALPHA_OUT_OF_STOCK : 1f);
    }

}
