package melnevex.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's SharedPreferences: the default ones, and one file per user for what the app keeps
 * for each account (library sync marks, messages, notifications, usage storage). A user's file is
 * named after the key the callers identify the user by, so the same key always reaches the same
 * file.
 */
public final class UserPreferences {

    private static final String USER_FILE_PREFIX = "user_";

    private UserPreferences() {
    }

    /** The app's default preferences. */
    public static SharedPreferences getDefault(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The preferences of the given user. */
    public static SharedPreferences get(Context context, String user) {
        return context.getSharedPreferences(USER_FILE_PREFIX + user, Context.MODE_PRIVATE);
    }

    /** The preferences of the user with the given numeric id. */
    public static SharedPreferences get(Context context, int userId) {
        return get(context, String.valueOf(userId));
    }
}
