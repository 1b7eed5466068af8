/*
 * Holds the tip amount, which comes from preset percentages or typed text, and formats it in the
 * current venue's currency for the dialog's button label, hint and amount field. The view calls
 * onCreateViews once its widgets exist; that sets the label and hint and installs the amount
 * listener, after which typing, preset clicks and taps update tipAmount. onAddButtonClicked passes
 * tipAmount to the listener as it stands.
 */
package com.alnomex.paymybill.tip.mvp.presenter;

import com.obtavo.model.Accessor;
import com.alnomex.logs.PayMyBillLogsType;
import com.alnomex.paymybill.tip.TipDialog;
import com.alnomex.paymybill.tip.mvp.view.TipView;
import com.alnomex.util.CurrencyEditText;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class TipPresenterImpl implements TipPresenter {

    private double basketPrice;
    private double tipAmount = 0;
    /**
     * Picks the button label: it stays true, giving ADD, unless onCreateViews finds a starting tip
     * above zero, after which the label reads AMEND.
     */
    private boolean firstOpen = true;
    /**
     * Makes sure the typed-amount analytics event is logged at most once per presenter, on the
     * first positive amount.
     */
    private boolean firstChangeText = true;
    /**
     * Makes only the first tap on the field fill it with the current tip and show the cursor.
     */
    private boolean firsttime = true;

    private TipView tipView;
    private TipDialog.TipListener tipListener;


    /**
     * Only stores its arguments; the view's widgets do not exist yet, so nothing is sent to it
     * here.
     */
    public TipPresenterImpl(TipView lTipView, double tipAmount, double basketPrice, TipDialog.TipListener tipListener) {
        this.tipAmount = tipAmount;
        this.tipView = lTipView;
        this.tipListener = tipListener;
        this.basketPrice = basketPrice;

    }


    private void setListeners() {
        CurrencyEditText.CurrencyEditTextLisener listener = new CurrencyEditText.CurrencyEditTextLisener() {
            @Override
            public void onAmountChanged(String value) {

                onTipAmountChanged(value);

            }
        };
        tipView.setCurrencyEditTextListener(listener);


    }

    @Override
    public void clickPercTip(double tipPercentage) {
        // tipAmount keeps the unrounded product: a basket of 33.33 at 0.15 gives 4.9995, while the
        // text shows it rounded to 5.00.
        tipAmount = basketPrice * tipPercentage;
        setButtonText(tipAmount);
        tipView.changeEditTextValue(getTipCurrencyText(tipAmount));
    }

    private void onTipAmountChanged(String amount) {

        if (amount.length() > 0) {

            // Example for a UK venue: "£12.50" becomes "12.50" and parses to 12.5; text with no
            // digits or separator becomes empty and gives 0.
            amount = toPlainAmount(amount);

            if (amount.length() > 0)
                tipAmount = Double.parseDouble(amount);
            else
                tipAmount = 0;

        } else {
            tipAmount = 0;
        }

        setButtonText(tipAmount);

        // amount here is the stripped text, so a field holding only symbols does not count as a
        // first change.
        if (firstChangeText && amount.length() > 0 && tipAmount > 0) {

            tipView.logEvent(PayMyBillLogsType.PAY_MY_BILL_TIP_AMOUNT);

            firstChangeText = false;
        }

    }

    @Override
    public void onAddButtonClicked() {
        tipListener.onTipAdded(tipAmount);
    }

    @Override
    public void onCreateViews() {

        // A starting tip above zero switches the label to AMEND for the rest of this presenter's
        // life.
        if (tipAmount > 0) {
            firstOpen = false;
        }

        setButtonText(tipAmount);
        tipView.sethint(getTipCurrencyText(tipAmount));
        setListeners();
    }

    @Override
    public void onEdittextTap() {
        if (firsttime) {
            // Replaces the hint with the same amount as real text so the user edits it in place.
            tipView.changeEditTextValue(getTipCurrencyText(tipAmount));
            tipView.setCursor(true);
            firsttime = false;
        }
    }

    private void setButtonText(double tipAmount) {
        String title;
        if (firstOpen)
            title = "ADD (%s)";
        else
            title = "AMEND (%s)";

        // For example, a tip of 2.0 in a US venue gives "ADD ($2.00)".
        tipView.setButtonText(String.format(title, getTipCurrencyText(tipAmount)));

    }

    // Keeps digits and the venue's decimal separator (as '.') so parseDouble can read the text
    private String toPlainAmount(String amount) {
        Locale locale = Accessor.getCurrent().getCurrentVenue().getVenueLocale();
        char decimal = DecimalFormatSymbols.getInstance(locale).getMonetaryDecimalSeparator();
        StringBuilder plain = new StringBuilder();
        // Grouping separators and currency symbols are dropped: in a German venue "1.234,50 €"
        // becomes "1234.50".
        for (char c : amount.toCharArray()) {
            if (c >= '0' && c <= '9')
                plain.append(c);
            else if (c == decimal)
                plain.append('.');
        }
        return plain.toString();
    }

    private String getTipCurrencyText(double tipAmount) {

        // Round to two decimals with a fixed decimal point so parseDouble can read it back
        String tip = String.format(Locale.US, "%.2f", tipAmount);
        // Example: 4.9995 becomes the text "5.00", then 5.0, which a US venue formats as "$5.00".
        return NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale()).format(Double.parseDouble(tip));
    }
}
