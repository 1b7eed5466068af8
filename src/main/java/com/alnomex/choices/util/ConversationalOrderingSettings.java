/*
 * Holds fixed flags and values for choice selection screens. ChoiceUtil passes
 * PRICE_CALCULATION_ORDER to its sorter for every pricing pass, so it decides which selections are
 * charged only their supplement.
 */
package com.alnomex.choices.util;

import android.graphics.Color;

public class ConversationalOrderingSettings {
    /* ########## Global settings for all capability (Conversational Ordering related)  ########## */
    public static final boolean SHOW_DESCRIPTION = true;     // Main settings for displaying small/full description
    public static final boolean SHOW_DESCRIPTION_ONLY_WHEN_SELECTED = false;
    public static final boolean SHOW_QUANTITY_STEPPER = false;
    public static final boolean SUPPORT_DEFAULT_CHOICES = true;
    public static final boolean ENABLE_ORDER_UNAVAILABLE_INSIDE_INCLUSIVE = true;
    public static final boolean SHOW_EDIT_CHOICE_BUTTON= false;
    public static final int DISABLED_STEPPER_COLOR  = Color.GRAY;
    public static final int MINIMUM_STEPPER_VALUE = 1;


    /* ########## Custom value settings  ########## */
    public static  final EPriceCalculationType PRICE_CALCULATION_ORDER = EPriceCalculationType.BEST_USER_SAVINGS;   // default

    public enum EPriceCalculationType  {
        BEST_USER_SAVINGS,
        BEST_VENUE_SAVINGS,
        CHOICE_ORDER,
    }

}
