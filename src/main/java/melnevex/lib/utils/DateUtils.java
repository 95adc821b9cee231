package melnevex.lib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Reading and writing the dates the services send (ISO 8601 in UTC) and the ones the app keeps.
 */
public final class DateUtils {

    /** The day format the app keeps dates in, e.g. "21-03-2024". */
    public static final String DATE_FORMAT = "dd-MM-yyyy";

    private static final String[] ISO_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    private DateUtils() {
    }

    /**
     * A date the services send: ISO 8601 with or without a zone (no zone and "Z" are UTC) and
     * with or without fractions of a second, or a plain day. Null when it is empty or none of
     * these.
     */
    public static Date parseIsoDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (String pattern : ISO_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * Like parseIsoDate, and also a day in DATE_FORMAT ("21-03-2024"). Null when none fits.
     */
    public static Date parseDate(String text) {
        Date date = parseIsoDate(text);
        if (date == null && !TextUtils.isEmpty(text)) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            format.setLenient(false);
            try {
                date = format.parse(text);
            } catch (ParseException e) {
                date = null;
            }
        }
        return date;
    }

    /** A time of day "HH:mm:ss", e.g. "00:04:35". */
    public static Date parseTime(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(text);
    }

    /** The date in the pattern; a time parsed by parseTime keeps its clock in "mm:ss". */
    public static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * A service date-time written in the pattern, in UTC; "1990-05-17T00:00:00Z" with "yyyy-MM-dd"
     * gives "1990-05-17". Text that is no date comes back as it is.
     */
    public static String formatDate(String text, String pattern) {
        Date date = parseIsoDate(text);
        return date == null ? text : format(pattern, date);
    }

    /** The date days after from, written in the pattern (local time). */
    public static String addDays(String pattern, Date from, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(from);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /** Whole days from start to end (negative when end is earlier); 0 when either is missing. */
    public static long daysBetween(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        return TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
    }
}
