/*
 * Steps of an order in declaration order: select product, proceed to payment, successful payment.
 */
package com.alnomex.logs;

public enum StepAction {
    SELECT_PRODUCT,
    PROCEED_TO_PAYMENT,
    SUCCESSFUL_PAYMENT
}
