package melnevex.lib.core.library;

import android.content.Context;

import melnevex.lib.UserPreferences;

/**
 * Whether the issues downloaded before the library database existed have been marked as
 * downloaded in it: a flag of the installation, kept in the default preferences.
 */
public final class LibrarySyncFlag {

    static final String KEY_DOWNLOADED_LIBRARY_SYNCED = "key_downloaded_library_synced";

    private LibrarySyncFlag() {
    }

    public static boolean isDone(Context context) {
        return UserPreferences.getDefault(context).getBoolean(KEY_DOWNLOADED_LIBRARY_SYNCED, false);
    }

    public static void markDone(Context context) {
        UserPreferences.getDefault(context).edit().putBoolean(KEY_DOWNLOADED_LIBRARY_SYNCED, true).apply();
    }
}
