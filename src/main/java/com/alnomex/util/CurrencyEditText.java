/*
 * Reformats the field's text after every edit. It strips everything but digits, reads them as
 * minor units by moving the decimal point two places left, and formats the value with the currency
 * format of the current venue's locale. It then writes the text back, puts the cursor at the end
 * and hands the formatted string to the listener. mCurrent holds the last text this code produced.
 */
package com.alnomex.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.obtavo.model.Accessor;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Amount field that formats what is typed as a currency value of the current venue, the digits being read as pence.
 */
public class CurrencyEditText extends AppCompatEditText {

    public interface CurrencyEditTextLisener {
        void onAmountChanged(String value);
    }

    private CurrencyEditTextLisener mListener;
    private String mCurrent = "";

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires this watcher again with the text just produced; returning on
                // a match stops that echo from looping forever.
                if (s.toString().equals(mCurrent)) {
                    return;
                }
                String lDigits = s.toString().replaceAll("[^0-9]", "");
                // In a UK English locale, typing 1, 2, 3, 4 gives 12.34, shown as £12.34; deleting
                // every digit leaves an empty field and the listener gets "".
                mCurrent = lDigits.isEmpty() ? "" : NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale())
                        .format(new BigDecimal(lDigits).movePointLeft(2));
                setText(mCurrent);
                // Keeps the cursor after the last character, so the next digit typed is appended
                // to the amount.
                setSelection(mCurrent.length());
                if (mListener != null) {
                    mListener.onAmountChanged(mCurrent);
                }
            }
        });
    }

    public void setListener(CurrencyEditTextLisener listener) {
        mListener = listener;
    }
}
