/*
 * Log labels recording whether sign-up happened with autofill enabled or with it disabled.
 */
package com.alnomex.logs;

public enum SignUpLogsType implements ILogType {
    SIGN_UP_WITH_AUTOFILL_ENABLED("Sign_up_with_autofill_enabled"),
    SIGN_UP_WITH_AUTOFILL_DISENABLED("Sign_up_with_autofill_disabled");

    private String logLabel;

    SignUpLogsType(String logLabel) {
        this.logLabel = logLabel;
    }

    @Override
    public String getLogLabel() {
        return logLabel;
    }
}
