/*
 * EditText that a caller opts into system autofill by passing a key, which AutofillHelper maps to
 * an autofill hint.
 */
package com.alnomex.autofill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class AutoFillEditText extends AppCompatEditText {

    public AutoFillEditText(Context context) {
        super(context);
    }

    public AutoFillEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFillEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An unknown key or an unsupported device leaves the view unchanged. Otherwise the view gets
     * the mapped hint and is marked important for autofill.
     */
    public void setAttribute(String key) {
        String hint = AutofillHelper.AUTO_FILL_MAP.get(key);
        if (hint != null && AutofillHelper.isAutofillSupport()) {
            setAutofillHints(hint);
            setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
    }
}
