/*
 * Adds no behaviour to the screen it extends; its two static methods pass the basket item or
 * choice straight on to ChoiceUtil and the presenter implementation and return their result
 * unchanged.
 */
package com.obtavo.txdvenues;

import com.ixvonor.data.AztecChoice;
import com.ixvonor.data.BasketItem;
import com.alnomex.choices.PortionChoiceSelectionNewActivity;
import com.alnomex.choices.mvp.presenter.PortionChoiceSelectionPresenterImpl;
import com.alnomex.choices.util.ChoiceUtil;

/**
 * The earlier choices screen, now served by PortionChoiceSelectionNewActivity; keeps its helpers.
 */
public class PortionChoiceSelectionActivity extends PortionChoiceSelectionNewActivity {

    public static BasketItem clone(BasketItem pBasketItem) {
        return ChoiceUtil.clone(pBasketItem);
    }

    public static boolean isPoorlyDefined(AztecChoice pAztecChoice) {
        return PortionChoiceSelectionPresenterImpl.isPoorlyDefined(pAztecChoice);
    }
}
