/*
 * Log labels for the pay-my-bill flow: finding a bill, the no-open-account and multiple errors,
 * going on to payment, the tip screen with its percentage, added tip and amount, and abandoning
 * the flow.
 */
package com.alnomex.logs;

public enum PayMyBillLogsType implements ILogType {
    PAY_MY_BILL_FOUND("Pay_my_bill_found"),
    PAY_MY_BILL_ERROR_NO_OPEN_ACCOUNT("Pay_my_bill_error_no_open_account"),
    PAY_MY_BILL_ERROR_MULTIPLE("Pay_my_bill_error_multiple"),
    PAY_MY_BILL_PROCEED_TO_PAYMENT("Pay_my_bill_proceed_to_payment"),
    PAY_MY_BILL_OPEN_TIP_SCREEN("Pay_my_bill_open_tip_screen"),
    PAY_MY_BILL_ABORTION("Pay_my_bill_abortion"),
    PAY_MY_BILL_TIP_PERC("Pay_my_bill_tip_perc"),
    PAY_MY_BILL_ADD_A_TIP("Pay_my_bill_add_a_tip"),
    PAY_MY_BILL_TIP_AMOUNT("Pay_my_bill_tip_amount");

    private String logLabel;

    PayMyBillLogsType(String logLabel) {
        this.logLabel = logLabel;
    }

    @Override
    public String getLogLabel() {
        return logLabel;
    }
}
