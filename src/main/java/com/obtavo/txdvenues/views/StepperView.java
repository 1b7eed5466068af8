/*
 * Shows an integer amount between minus and plus buttons and keeps button changes within minAmount
 * and maxAmount. Every constructor calls init, which inflates the layout, caches the three child
 * views and wires the handlers; the setters that touch those views depend on this. The
 * attribute-taking constructors then call setProperties. Button presses change amount, update the
 * label and call the optional listener, while the public setters change state without notifying
 * it.
 */
package com.obtavo.txdvenues.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtavo.txdvenues.R;

import java.util.EventListener;

/**
 * <p>
 * Custom view providing a numeric stepper with minus and plus buttons.
 * </p>
 *
 */
public class StepperView extends FrameLayout {

    /*
     * Parameters
     */
    private final String            namespace = "http://schemas.android.com/apk/lib/txdvenues";
    /**
     * Plus only increments while amount is below maxAmount, so with the default of
     * Integer.MAX_VALUE the count cannot overflow.
     */
    private int                     amount = 0,
                                    minAmount = 0,
                                    maxAmount = Integer.MAX_VALUE,
                                    textColor = Color.BLACK,
                                    tintColor = Color.BLACK,
                                    tintTextColor = Color.WHITE;
    /**
     * Optional; while null, button changes are not reported.
     */
    private IStepperValueListener   amountChangedListener = null;


    /*
     * Controls
     */
    private ImageButton             btnStepperMinus,
                                    btnStepperPlus;
    private TextView                txtStepperAmount;


    /**
     * Interface allowing a class to receive changes to the stepper amount state.
     */
    public interface IStepperValueListener extends EventListener {
        void onChanged(int amount);
    }


    public StepperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setProperties(attrs);
    }


    public StepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setProperties(attrs);

    }


    public StepperView(Context context) {
        super(context);
        init();
    }


    public void setAmountChangedListener(IStepperValueListener l) {
        amountChangedListener = l;
    }


    /*
     * Public
     */
    public void setTextColor(int color) {
        textColor = color;

        // txtStepperAmount is assigned in init before any constructor returns; the catch only
        // logs, and the stored colour is kept either way.
        try {
            txtStepperAmount.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setTintColor(int color) {
        tintColor = color;

        try {
            // Both buttons get the same colour, applied to their backgrounds rather than their
            // icons.
            setMinusStepperColor(tintColor);
            setPlusStepperColor(tintColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setMinusStepperColor(int color) {
        // Support both shape drawable and gradient drawable backgrounds
        Drawable background = btnStepperMinus.getBackground();
        // Only ShapeDrawable and GradientDrawable backgrounds are recoloured; any other background
        // is left as it is, without error.
        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(color);
        }
    }


    public void setPlusStepperColor(int color) {
        // Support both shape drawable and gradient drawable backgrounds
        Drawable background = btnStepperPlus.getBackground();
        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(color);
        }
    }


    /**
     * Neither bound clamps the current amount. A value already outside the range stays until a
     * button press, and a press only moves it while it is above the minimum or below the maximum.
     */
    public void setMinAmount(int min) {
        minAmount = min;
    }


    public void setMaxAmount(int max) {
        maxAmount = max;
    }


    public void setAmount(int amt) {
        // No range check and no listener call, so the listener hears only about changes made with
        // the buttons.
        amount = amt;

        // Update value label
        txtStepperAmount.setText(String.valueOf(amount));
    }


    /*
     * Private
     */
    private void init() {
        // Inflate control
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes this FrameLayout the parent of the inflated children, so
        // findViewById below can find them.
        inflater.inflate(R.layout.view_stepperview, this, true);

        // Get control references
        btnStepperMinus = (ImageButton) findViewById(R.id.btnStepperMinus);
        btnStepperPlus = (ImageButton) findViewById(R.id.btnStepperPlus);
        txtStepperAmount = (TextView) findViewById(R.id.txtStepperAmount);

        // Configure events
        btnStepperMinus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press jumps straight to minAmount, e.g. from 7 with minimum 0 to 0, with
                // a single onChanged(0); the press is consumed only when the value changed.
                if (amount > minAmount) {
                    amount = minAmount;

                    // Update value label
                    txtStepperAmount.setText(String.valueOf(amount));

                    // Notify anyone listening that state has changed
                    if (amountChangedListener != null) {
                        amountChangedListener.onChanged(amount);
                    }

                    return true;
                } else {
                    return false;
                }

            }
        });
        btnStepperMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by one while above the minimum, e.g. from 1 with minimum 0 to 0; a
                // further press changes nothing and fires no callback.
                if (amount > minAmount) {
                    // Update state
                    amount--;

                    // Update value label
                    txtStepperAmount.setText(String.valueOf(amount));

                    // Notify anyone listening that state has changed
                    if (amountChangedListener != null) {
                        amountChangedListener.onChanged(amount);
                    }
                }
            }
        });
        btnStepperPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At maxAmount the press is ignored and no callback fires.
                if (amount < maxAmount) {
                    // Update state
                    amount++;

                    // Update value label
                    txtStepperAmount.setText(String.valueOf(amount));

                    // Notify anyone listening that state has changed
                    if (amountChangedListener != null) {
                        amountChangedListener.onChanged(amount);
                    }
                }
            }
        });
    }


    private void setProperties(AttributeSet attrs) {
        // Set text colour
        int txtColor = attrs.getAttributeResourceValue(namespace, "textColour", -1);
        if (txtColor != -1) {
            txtStepperAmount.setTextColor(getContext().getResources().getColor(txtColor));
        }

        // Both icons are tinted white whatever the attributes say; SRC_ATOP keeps each icon's
        // shape and replaces its colour.
        int primary = getResources().getColor(R.color.white);
        btnStepperMinus.setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
        btnStepperPlus.setColorFilter(primary, PorterDuff.Mode.SRC_ATOP);
    }
}
