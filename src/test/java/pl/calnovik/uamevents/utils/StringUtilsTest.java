/*
 * Checks how StringUtils folds Polish letters and case for search, and how it formats times that
 * ServedApp.unixTime gives in local time.
 */
package pl.calnovik.uamevents.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.calnovik.uamevents.ServedApp;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void foldsPolishLettersAndCaseForSearch() {
        assertEquals("zazolc gesla jazn", StringUtils.toLatinLowerCase("ZAŻÓŁĆ gęślą JAŹŃ"));
        // Null folds to the empty string, so matching on a missing field needs no null check.
        assertEquals("", StringUtils.toLatinLowerCase(null));
    }

    @Test
    public void datesAreReadInLocalTime() throws Exception {
        long start = ServedApp.unixTime("2099-05-17 09:05");
        long end = ServedApp.unixTime("2099-05-18 21:30");

        assertEquals("17-05-2099 09:05", StringUtils.getReadableDateTime(start));
        // The start date is shown once, then only the end's time of day, even though the end falls
        // on the next day.
        assertEquals("17-05-2099 09:05 - 21:30", StringUtils.getReadableDateTimeTime(start, start, end));
        assertEquals("17-05-2099 09:05 Sunday", StringUtils.getReadableDateTimeLocal(start));
    }
}
