package com.obtavo.txdvenues.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The "Coming soon" badge of a venue that does not take orders yet. */
public class ComingSoonView extends TextView {

    public ComingSoonView(Context context) {
        // Both constructors, including the one used from XML, set the fixed label.
        this(context, null);
    }

    public ComingSoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Coming soon");
    }

}
