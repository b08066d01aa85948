package pl.calnovik.uamevents.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    public static final String TIME_SEPARATOR = ":";
    public static final String DATE_SEPARATOR = "-";
    public static final String SEPARATOR = " ";
    public static final String TIME_TIME_SEPARATOR = " - ";
    public static final String DATE_TIME_SEPARATOR = " ";

    /**
     * Nulls should not exist, replace them with empty string
     *
     * @param string any string
     * @return if is null, return empty string "" if valid, return valid string
     */
    public static String checkNull(String string) {
        if (string == null) {
            string = "";
        }
        return string;
    }

    /**
     * Lowercases the string and replaces Polish language-specific characters with latin characters.
     */
    public static String toLatinLowerCase(String s) {
        // Lowercasing comes first, so uppercase Polish letters are caught too (Ą becomes ą, then
        // a). Null and "" both give "".
        return s != null && !s.isEmpty() ? s
                .toLowerCase(Locale.ENGLISH)
                .replaceAll("ą", "a")
                .replaceAll("ć", "c")
                .replaceAll("ę", "e")
                .replaceAll("ł", "l")
                .replaceAll("ń", "n")
                .replaceAll("ó", "o")
                .replaceAll("ś", "s")
                .replaceAll("ż", "z")
                .replaceAll("ź", "z") : "";
    }

    /**
     * Each argument is normalized and the results are joined with single spaces. For example,
     * ("Łódź", "UAM") gives "lodz uam". A null argument adds "" and leaves a double space inside
     * the result.
     */
    public static String getSearchQuery(String... args) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (String arg : args) {
            stringBuilder.append(toLatinLowerCase(arg)).append(" ");
        }
        return stringBuilder.toString().trim();
    }

    /**
     * @param unixTime unix time without ms in seconds
     * @return date and time as dd-MM-yyyy HH:mm
     */
    public static String getReadableDateTime(long unixTime) {

        // A new formatter is created on every call because SimpleDateFormat instances are not safe
        // to share between threads. The output uses the default time zone.
        final SimpleDateFormat formatter = new SimpleDateFormat(
                "dd" + DATE_SEPARATOR + "MM" + DATE_SEPARATOR + "yyyy", // format
                Locale.getDefault()
        );
        // Seconds are converted to milliseconds. For example, 0 in UTC gives "01-01-1970 00:00".
        String dateStr = formatter.format(new Date(unixTime * 1000));

        return dateStr + DATE_TIME_SEPARATOR + getReadableTime(unixTime);

    }

    /**
     * @param unixTime unix time without ms in seconds
     * @return date and time range as dd-MM-yyyy HH:mm - HH:mm
     */
    public static String getReadableDateTimeTime(long unixTime, long unixStart, long unixEnd) {

        final SimpleDateFormat formatter = new SimpleDateFormat(
                "dd" + DATE_SEPARATOR + "MM" + DATE_SEPARATOR + "yyyy", // format
                Locale.getDefault()
        );
        // The date is taken only from the first argument. The times come from the other two, even
        // if those fall on other days.
        String dateStr = formatter.format(new Date(unixTime * 1000));

        return dateStr + DATE_TIME_SEPARATOR + getReadableTimeTime(unixStart, unixEnd);

    }

    /**
     * @param unixTime unix time without ms in seconds
     * @return time as HH:mm
     */
    public static String getReadableTime(long unixTime) {

        // HH gives a 24-hour clock, 00 to 23.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "HH:mm", // format
                Locale.getDefault()
        );
        return formatter.format(new Date(unixTime * 1000));

    }

    /**
     * @param unixStart unix time without ms in seconds
     * @param unixEnd unix time without ms in seconds
     * @return time range as HH:mm - HH:mm
     */

    public static String getReadableTimeTime(long unixStart, long unixEnd) {
        return getReadableTime(unixStart) + TIME_TIME_SEPARATOR + getReadableTime(unixEnd);
    }

    /**
     * @param unixTime unix time without ms in seconds
     * @return full day name
     */
    public static String getReadableDateLocal(long unixTime) {
        // The day name is spelled in the default locale, so it follows the device language.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "EEEE", // format
                Locale.getDefault()
        );
        return formatter.format(new Date(unixTime * 1000));
    }

    /**
     * @param unixTime unix time without ms in seconds
     * @return date, time and full day name
     */
    public static String getReadableDateTimeLocal(long unixTime) {
        return getReadableDateTime(unixTime) + SEPARATOR + getReadableDateLocal(unixTime);
    }

    /**
     * Gets URL and if it does not start with "http" adds the "http://" prefix.
     * @param link to be checked if prefix is needed
     * @return link with prefix
     */
    public static String checkUrl(String link) {
        if (!link.startsWith("http")) {
            link = "http://" + link;
        }
        return link;
    }
}
