/*
 * An edit text that opens the CustomKeyboard in place of the system keyboard and receives that
 * keyboard's key and accept events. onAttachKeyboard must supply the keyboard and the visibility
 * callback before the first click, since opening uses both. The isActive flag tracks whether the
 * custom keyboard is serving this field: focus changes, opening, accepting and closing all set it,
 * and touches open the keyboard only while it is false.
 */
package com.alnomex.customkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class SafeEditText extends AppCompatEditText implements IOnKeyboardListener
{
    private CustomKeyboard mKeyboard;
    private Context mContext;
    private IOnModifyKeyboardVisibility mKeyboardVisibility;
    private boolean isActive = false;

    private boolean openKeyboardOnClick = true;

    public SafeEditText(Context context)
    {
        super(context);
        this.mContext = context;
    }

    public SafeEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs, android.R.attr.editTextStyle);
        this.mContext = context;
    }

    public SafeEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.isActive = focused;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The base touch handling is skipped entirely because false is returned without calling
        // super; a touch only reaches performClick when the field is not already active.
        if (!isActive)
        {
            performClick();
        }
        return false;
    }

    @Override
    public boolean performClick()
    {
        super.performClick();
        // trigger events
        if (mContext != null && openKeyboardOnClick)
        {
            onOpenKeyboard();
        }
        return false;
    }

    public void onAttachKeyboard(CustomKeyboard customKeyboard, IOnModifyKeyboardVisibility keyboardVisibility)
    {
        mKeyboard = customKeyboard;
        mKeyboardVisibility = keyboardVisibility;
    }

    private void onOpenKeyboard()
    {
        // If MAIN keyboard is opened
        // close it and open CUSTOM keyboard in this place
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the system input method first so the two keyboards are not shown together.
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

        // Now trigger custom keyboard
        mKeyboardVisibility.onKeyboardOpened();
        // Set before requestFocus so the field counts as active even if focus does not change.
        isActive = true;
        this.requestFocus();
        // Passes itself as the listener, so digit and accept events come back to this object.
        mKeyboard.showKeyboard(this);
    }

    @Override
    public void onKeyPressed(int primaryCode, SafeEditText current)
    {
        if (current != null)
        {
            // Appends the digit's decimal text to the keyboard's bound field when one is given,
            // e.g. primaryCode 7 adds "7".
            current.getText().append(String.valueOf(primaryCode));
        }
        else
        {
            this.getText().append(String.valueOf(primaryCode));
        }
    }

    /**
     * Triggered when user pressed the accept key
     */
    @Override
    public void onAccepted()
    {
        mKeyboardVisibility.onKeyboardPressNext();
        // Clearing the flag lets the next touch reopen the keyboard.
        isActive = false;
    }

    public void setOnKeyboardClosed()
    {
        isActive = false;
    }
}
