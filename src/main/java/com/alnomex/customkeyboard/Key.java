package com.alnomex.customkeyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Digit key of the {@link CustomKeyboard}; its value is the digit written as its text.
 */
public class Key extends AppCompatButton {

    final int value;

    public Key(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text must parse as an integer, spaces allowed; otherwise inflation throws
        // NumberFormatException.
        value = Integer.parseInt(getText().toString().trim());
    }
}
