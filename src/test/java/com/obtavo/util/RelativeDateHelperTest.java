/*
 * Checks RelativeDateHelper's phrases for now, two years ago, and null.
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
        // Only the prefix is checked, because the time after it depends on when the test runs.
        assertTrue(RelativeDateHelper.relativeDateStringForDate(today.getTime()).startsWith("Today at "));

        Calendar twoYearsAgo = Calendar.getInstance();
        twoYearsAgo.add(Calendar.YEAR, -2);
        assertEquals("2 years ago", RelativeDateHelper.relativeDateStringForDate(twoYearsAgo.getTime()));

        assertEquals("", RelativeDateHelper.relativeDateStringForDate(null));
    }
}
