package com.alnomex.logs;

/**
 * Loyalty event labels. Each string is sent as the Firebase event name through getLogLabel, so
 * changing a string changes the reported event name.
 */
public enum LoyaltyLogsType implements ILogType {

    /**
     * Label of event on click of loyalty deeplink and user is logged Out
     **/
    LOYALTY_DEEPLINK_USER_LOG_OUT("Loyalty_deeplink_loginpage_redirection"),

    /**
     * Label of event on click of loyalty deeplink and user is logged in
     **/
    LOYALTY_DEEPLINK_USER_LOG_IN("Loyalty_deeplink_linkaccount_redirection"),

    /**
     * Label of event on entering Link Account Screen
     **/
    LOYALTY_ENTER_LINKACCOUNT_SCREEN("Loyalty_enter_linkaccount_screen"),

    /**
     * Label of event on successful link account
     **/
    LOYALTY_SUCCESSFUL_LINK_ACCOUNT("Loyalty_successful_linkaccount"),


    /**
     * Label of event on unsuccessful link account
     **/
    LOYALTY_UNSUCCESSFUL_LINK_ACCOUNT("Loyalty_unsuccessful_linkaccount"),


    /**
     * Label of event on opening the reward dialog
     **/
    LOYALTY_OPEN_REWARD_DIALOG("Loyalty_open_rewarddialog"),
    /**
     * Label of event on dismiss the reward dialog
     **/
    LOYALTY_DISMISS_REWARD_DIALOG("Loyalty_dismiss_rewarddialog"),
    /**
     * Label of event on select reward
     **/
    LOYALTY_SELECT_REWARD("Loyalty_select_reward"),

    /**
     * Label of event on open reward dialog with item already selected
     **/
    LOYALTY_OPEN_DIALOG_WITH_SELECTION("Loyalty_open_rewarddialog_withselection"),


    /**
     * Label of event on successful payment via loyalty
     **/
    LOYALTY_SUCCESSFUL_PAYMENT("Loyalty_successful_payment"),

    /**
     * Label of event on attempt to override reward
     **/
    LOYALTY_OVERRIDE_REWARD("Loyalty_override_reward"),


    /**
     * Label of event on attempt override voucher code
     **/
    LOYALTY_OVERRIDE_VOUCHER("Loyalty_override_voucher"),


    LOYALTY_ZERO_BALANCE("Loyalty_zero_balance");


    /**
     * Set once in the constructor. The enum constants are the only instances.
     */
    private String logLabel;

    LoyaltyLogsType(String logLabel) {
        this.logLabel = logLabel;
    }

    @Override
    public String getLogLabel() {
        return logLabel;
    }
}
