/*
 * Turns a Date into a short English phrase relative to the current time, such as years, months or
 * weeks ago, or yesterday or today with a UK-style clock time. It works out every span from
 * Calendar fields first, then reports the coarsest one that is above zero.
 */
package com.obtavo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class RelativeDateHelper {

    public static String relativeDateStringForDate(Date date) {

        // A null date falls through and returns this empty string.
        String r = new String();

        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.UK);
            String time = sdf.format(date);

            Calendar paramDate = Calendar.getInstance();
            paramDate.setTime(date);

            Calendar currentDate = Calendar.getInstance();

            // whole months and years that have passed; calendar days and weeks counted across the turn of the year
            int months = (currentDate.get(Calendar.YEAR) - paramDate.get(Calendar.YEAR)) * 12 + currentDate.get(Calendar.MONTH) - paramDate.get(Calendar.MONTH)
                    - (currentDate.get(Calendar.DAY_OF_MONTH) < paramDate.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
            int years = months / 12;
            // Across a year boundary, the length of the date's year is added, so 31 December to 2
            // January of a non-leap year gives 2 - 365 + 365 = 2.
            int days = currentDate.get(Calendar.DAY_OF_YEAR) - paramDate.get(Calendar.DAY_OF_YEAR)
                    + (currentDate.get(Calendar.YEAR) > paramDate.get(Calendar.YEAR) ? paramDate.getActualMaximum(Calendar.DAY_OF_YEAR) : 0);
            // Counts week boundaries crossed: with Sunday first, a Friday two days back gives (2 +
            // 5) / 7 = 1, "Last week".
            int weeks = (days + (paramDate.get(Calendar.DAY_OF_WEEK) - paramDate.getFirstDayOfWeek() + 7) % 7) / 7;

            if (years > 0) {
                r = String.format("%s years ago", years);
                return r;
            } else if (months > 0) {
                r = String.format("%s months ago", months);
                return r;
            } else if (weeks > 0) {
                if (weeks > 1) {
                    r = String.format("%s weeks ago", weeks);
                    return r;
                } else
                    return "Last week";
            } else if (days > 0) {
                // A single day gives the "Yesterday" phrase.
                if (days > 1) {
                    r = String.format("%s days ago", days);
                    return r;
                } else
                    r = String.format("Yesterday at %s", time);
                return r;
            } else
                r = String.format("Today at %s", time);
        }
        return r;
    }
}
