/*
 * Maps a group's limits to a UI type: min 0 and max 1 is optional, any other max up to 1 except -1
 * is single required, and -1 or above 1 is multiple choice.
 */
package com.alnomex.choices.util;

public class ConversationalOrderingTypeFactory {
    public static ConversationalOrderingType getCOType(int min, int max) {
        if (max == 1 && min == 0) {
            return ConversationalOrderingType.CG_SINGLE_OPTIONAL;
        }
        if (max <= 1 &&
            max != -1)
            return ConversationalOrderingType.CG_SINGLE_REQUIRED;
        else
            return ConversationalOrderingType.CG_MULTIPLE_CHOICE;
    }
}
