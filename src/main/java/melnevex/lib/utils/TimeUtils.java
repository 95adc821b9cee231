package melnevex.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time stamps the app sends with library, download and purchase records: UTC, ISO 8601 to
 * the second ("2024-03-21T08:15:00Z"), and durations as people read them.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** The time stamp of now. */
    public static String getCurrentTimeStamp() {
        return getTimestamp(0);
    }

    /** The time stamp of now plus offsetMillis (negative for earlier). */
    public static String getTimestamp(long offsetMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /**
     * A duration in seconds in hours and minutes, e.g. 5400 gives "1 hour 30 minutes" and 600
     * gives "10 minutes"; under a minute counts as a minute.
     */
    public static String formatDuration(long seconds) {
        long minutes = Math.max(1, (seconds + 59) / 60);
        long hours = minutes / 60;
        minutes %= 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(hours).append(hours == 1 ? " hour" : " hours");
        }
        if (minutes > 0) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(minutes).append(minutes == 1 ? " minute" : " minutes");
        }
        return text.toString();
    }
}
