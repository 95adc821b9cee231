package logging;

import android.util.Log;

/**
 * The app's logger: every level writes to android.util.Log under the given tag. A null message is
 * logged as "null".
 */
public final class LogUtil {

    private LogUtil() {
    }

    /** A log tag for the class: its simple name. */
    public static String tag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static String makeLogTag(Class<?> cls) {
        return tag(cls);
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
