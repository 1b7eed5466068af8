/*
 * A row view that inflates its own child layout when constructed, then shows a Portion's name and
 * its price, formatted as currency in the current venue's locale, each time setPortion is called.
 */
package com.obtavo.txdvenues.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Portion;
import com.obtavo.txdvenues.R;

import java.text.NumberFormat;

/**
 * <p>
 * Custom view representing a portion row.
 * </p>
 *
 */
public class PortionRowView extends LinearLayout {

    /**
     * Holds whatever was last passed to setPortion, including null.
     */
    private Portion                 mPortion;
    private TextView                txtPortion_Name,
                                    txtPortion_Price;


    // Inflation of XML
    public PortionRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    // Inflation in code
    public PortionRowView(Context context) {
        super(context);
        init(null);
    }


    // Inflation of XML
    public PortionRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }


    /**
     * Every constructor calls this, so both text views exist before setPortion can run. Inflating
     * into this view attaches the layout's children directly.
     */
    protected void init(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_portionrow, this);
        txtPortion_Name = (TextView) findViewById(R.id.txtPortion_Name);
        txtPortion_Price = (TextView) findViewById(R.id.txtPortion_Price);
    }


    public Portion getPortion() {
        return mPortion;
    }


    public void setPortion(Portion portion) {
        mPortion = portion;
        // On null only the field is cleared, and the previous texts stay on screen.
        if (mPortion != null) {
            txtPortion_Name.setText(mPortion.getName());
            // The formatter is built on each call from the current venue's locale; a US locale
            // renders 3.5 as "$3.50".
            txtPortion_Price.setText(NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale()).format(mPortion.getPrice()));
        }
    }
}
