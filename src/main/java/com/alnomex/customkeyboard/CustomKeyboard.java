/*
 * A numeric on-screen keyboard view that writes into a SafeEditText instead of the system input
 * method. setSafeEditText must supply the target field and the Context before showKeyboard.
 * showKeyboard binds the ten digit keys, the delete key and the accept key to the given listener,
 * then slides the view up and shows it. Digit presses go to the listener's onKeyPressed along with
 * the bound field. Holding delete runs a CountDownTimer that keeps removing characters until
 * release, cancellation or hideKeyboard, and hideKeyboard also tells the field the keyboard
 * closed.
 */
package com.alnomex.customkeyboard;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtavo.txdvenues.R;

import java.util.ArrayList;

public class CustomKeyboard extends FrameLayout
{
    private SafeEditText safeEditText;
    private Context mContext;

    /**
     * Timer of the current delete hold; shared by the touch handler, onDeleteAction and
     * hideKeyboard so any of them can stop repeated deletion.
     */
    private CountDownTimer mTimer;
    /**
     * Ticks only delete once the remaining time drops below this, i.e. after about half a second
     * of holding (9999999 minus 9999500 is 499 ms).
     */
    private final int THRESHOLD_FAST_REMOVE = 9999500;

    /**
     * About 2.8 hours, so the timer does not run out during a hold; repeating is stopped by
     * cancel, not by the timer finishing.
     */
    private final int TOTAL_COUNTDOWN_TIMER_TIME = 9999999;
    /**
     * Past the threshold, one character is removed on each 100 ms tick.
     */
    private final int COUNTDOWN_TIMER_INTERVAL = 100;

    public CustomKeyboard(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomKeyboard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Init keyboard and bind all numberboxes and delete listeners
     */
    private void BindKeyboard(final IOnKeyboardListener listener)
    {
        // The anonymous ArrayList subclass with an instance initializer gathers the ten digit key
        // views; each is cast to Key, so these ids must resolve to Key views in this layout.
        for (final Key iKey : new ArrayList<Key>()
        {
            {
                add((Key) findViewById(R.id.keyboard_key_0));
                add((Key) findViewById(R.id.keyboard_key_1));
                add((Key) findViewById(R.id.keyboard_key_2));
                add((Key) findViewById(R.id.keyboard_key_3));
                add((Key) findViewById(R.id.keyboard_key_4));
                add((Key) findViewById(R.id.keyboard_key_5));
                add((Key) findViewById(R.id.keyboard_key_6));
                add((Key) findViewById(R.id.keyboard_key_7));
                add((Key) findViewById(R.id.keyboard_key_8));
                add((Key) findViewById(R.id.keyboard_key_9));
            }
        })
        {
            // Runs on every showKeyboard and replaces the earlier click listener, so presses
            // always go to the most recently passed listener.
            iKey.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Passes the field set by setSafeEditText, not the listener, as the target to
                    // write into.
                    listener.onKeyPressed(iKey.value, safeEditText);
                }
            });
        }

        findViewById(R.id.keyboard_key_delete).setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Pressed
                        onDeleteAction(false);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Released
                        onDeleteAction(true);
                        break;

                    // A cancelled gesture restores the background and stops repeating but, unlike
                    // a release, deletes nothing more.
                    case MotionEvent.ACTION_CANCEL:
                        // Cancelled
                        findViewById(R.id.keyboard_key_delete).setBackgroundResource(R.color.customKeyboardNormalBackground);
                        if(mTimer != null)
                        {
                            mTimer.cancel();
                        }
                        break;
                }

                // Returning true consumes ACTION_DOWN, which is what lets this view receive the
                // later ACTION_UP or ACTION_CANCEL that stop the timer.
                return true;
            }
        });

        findViewById(R.id.keyboard_key_accept).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onAccepted();
            }
        });
    }

    private void onDeleteAction(boolean released)
    {
        if(released)
        {
            findViewById(R.id.keyboard_key_delete).setBackgroundResource(R.color.customKeyboardNormalBackground);
            if(mTimer != null)
            {
                mTimer.cancel();
            }
            // A release always removes one character, so a tap shorter than the threshold deletes
            // exactly one; a one-second hold deletes about five on ticks plus this one.
            deleteChar(true);
        }
        else
        {
            findViewById(R.id.keyboard_key_delete).setBackgroundResource(R.color.customKeyboardPressedBackground);
            deleteChar(false);
        }
    }

    private void deleteChar(boolean slowRemove)
    {
        if(slowRemove)
        {
            deleteLastChar();
        }
        else
        {
            // A press starts the repeat timer; its first tick, with almost the full time left,
            // deletes nothing.
            mTimer = new CountDownTimer(TOTAL_COUNTDOWN_TIMER_TIME, COUNTDOWN_TIMER_INTERVAL)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    if(millisUntilFinished < THRESHOLD_FAST_REMOVE)
                    {
                        deleteLastChar();
                    }
                }

                @Override
                public void onFinish()
                {

                }
            };
            mTimer.start();
        }
    }

    /*
    Deletes the last character input into the safeEditText and moves its selection to the end of the text
    */
    private void deleteLastChar()
    {
        // Does nothing without a bound field or with empty text; otherwise drops the final
        // character and puts the cursor at the end, e.g. "123" becomes "12" with selection 2.
        if (safeEditText != null && safeEditText.getText().toString().length() > 0)
        {
            // Remove last char from the edit text box
            String oldTextBoxContents = safeEditText.getText().toString();
            String newTextBoxContents = oldTextBoxContents.substring(0, oldTextBoxContents.length() - 1);
            safeEditText.setText(newTextBoxContents);
            safeEditText.setSelection(safeEditText.getText().length());
        }
    }

    /**
     * Show the keyboard
     */
    public void showKeyboard(final IOnKeyboardListener listener)
    {
        // Binding again here means the listener can change between openings.
        BindKeyboard(listener);

        this.bringToFront();
        // mContext comes from setSafeEditText, so that must be called before the animation is
        // loaded.
        this.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_up));

        // Now show the keyboard
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the keyboard
     */
    public void hideKeyboard(boolean applyAnimation)
    {
        if (applyAnimation)
        {
            this.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_down));
        }
        this.setVisibility(View.GONE);

        if(safeEditText != null)
        {
            // Clears the field's active flag so its next touch opens the keyboard again.
            safeEditText.setOnKeyboardClosed();
        }

        if(mTimer != null)
        {
            // Stops a delete repeat that was still running when the keyboard was hidden.
            mTimer.cancel();
        }
    }

    public void setSafeEditText(SafeEditText safeEditText, Context context)
    {
        this.safeEditText = safeEditText;
        this.mContext = context;
    }
}
