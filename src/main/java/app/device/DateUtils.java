/*
 * Turns an epoch-millisecond value into text or into calendar fields. Each formatter call builds a
 * new SimpleDateFormat with the default locale, so no formatter object is shared between calls.
 * The field getters go through calendar(), which makes a fresh Calendar set to the given instant.
 */
package app.device;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and splits millisecond timestamps in the device's time zone.
 */
public class DateUtils {

    /**
     * Same text as formatDateTime, e.g. "2019-12-08 14:03:46".
     */
    public static String formatTime(long millis) {
        return formatDateTime(millis);
    }

    public static String formatDateTime(long millis) {
        // HH is the 24-hour clock, so 2 pm prints as 14, and month, day and time fields are
        // zero-padded, so month 3 prints as 03.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    public static int getYear(long millis) {
        return calendar(millis).get(Calendar.YEAR);
    }

    /**
     * 1 for January through 12 for December.
     */
    public static int getMonth(long millis) {
        // Calendar.MONTH counts from 0, so January reads 0 until the +1 shifts it.
        return calendar(millis).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long millis) {
        return calendar(millis).get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar calendar(long millis) {
        // getInstance uses the default time zone, as SimpleDateFormat does, so these fields match
        // the date that formatDate prints for the same millis.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
