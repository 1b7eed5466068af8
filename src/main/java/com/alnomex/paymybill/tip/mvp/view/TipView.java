/*
 * Screen operations the tip presenter drives: button label, amount text, hint, cursor visibility,
 * amount-change listener and analytics logging.
 */
package com.alnomex.paymybill.tip.mvp.view;

import com.alnomex.logs.ILogType;
import com.alnomex.util.CurrencyEditText;

public interface TipView {
    void setButtonText(String pText);

    void changeEditTextValue(String pAmount);

    void setCurrencyEditTextListener(CurrencyEditText.CurrencyEditTextLisener pCurrencyEditTextLisener);

    void logEvent(ILogType pMessageId);

    void sethint(String pHint);

    void setCursor(boolean pShow);
}
