/*
 * Checks RelativeDateHelper's wording for dates relative to the current clock, including empty
 * text for null and how partial years and months round down. Each expected date is built from
 * Calendar.getInstance(), so results follow the time the test runs.
 */
package com.obtavo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class RelativeDateHelperTest {

    @Test
    public void ordersAreDatedRelativeToNow() {
        Calendar today = Calendar.getInstance();
        assertTrue(RelativeDateHelper.relativeDateStringForDate(today.getTime()).startsWith("Today at "));

        Calendar twoYearsAgo = Calendar.getInstance();
        twoYearsAgo.add(Calendar.YEAR, -2);
        assertEquals("2 years ago", RelativeDateHelper.relativeDateStringForDate(twoYearsAgo.getTime()));

        // A null date gives an empty string instead of throwing.
        assertEquals("", RelativeDateHelper.relativeDateStringForDate(null));
    }

    @Test
    public void aYearOrAMonthIsCountedOnlyOnceItHasPassed() {
        Calendar aDayShortOfAYear = Calendar.getInstance();
        aDayShortOfAYear.add(Calendar.YEAR, -1);
        aDayShortOfAYear.add(Calendar.DAY_OF_MONTH, 1);
        // One year back and one day forward is not yet a full year, so it reads as 11 months.
        assertEquals("11 months ago", RelativeDateHelper.relativeDateStringForDate(aDayShortOfAYear.getTime()));

        Calendar aDayShortOfAMonth = Calendar.getInstance();
        aDayShortOfAMonth.add(Calendar.MONTH, -1);
        aDayShortOfAMonth.add(Calendar.DAY_OF_MONTH, 1);
        String text = RelativeDateHelper.relativeDateStringForDate(aDayShortOfAMonth.getTime());
        // Likewise, a day short of a month reads in weeks; only the suffix is checked because the
        // week count can vary with the month's length.
        assertTrue(text, text.endsWith(" weeks ago"));
    }
}
