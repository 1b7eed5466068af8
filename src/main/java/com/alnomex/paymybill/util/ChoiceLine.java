/*
 * Holds one choice's description and price; getChoiceDesc returns the builder itself, so callers
 * can append to the description in place.
 */
package com.alnomex.paymybill.util;

public class ChoiceLine {

    private StringBuilder choiceDesc = new StringBuilder();
    private double choicePrice;

    public StringBuilder getChoiceDesc() {
        return choiceDesc;
    }

    public void setChoiceDesc(StringBuilder choiceDesc) {
        this.choiceDesc = choiceDesc;
    }

    public double getChoicePrice() {
        return choicePrice;
    }

    public void setChoicePrice(double choicePrice) {
        this.choicePrice = choicePrice;
    }
}
