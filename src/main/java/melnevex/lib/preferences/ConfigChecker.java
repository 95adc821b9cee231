package melnevex.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Locale;

import melnevex.lib.core.config.MelnevexConfig;

/**
 * The app's stored settings that requests and library screens read: whether mature content is
 * hidden, the library's downloads-only filter, per-user library counters, the numbered app config
 * values, and the last time the config was checked. A null context means the application context.
 */
public final class ConfigChecker {

    private static final String PREFS = "config_checker";
    private static final String KEY_DOWNLOADS_ONLY = "downloads_only";
    private static final String KEY_MENU_BUTTON = "menu_button";
    private static final String KEY_NOTE_VISIBLE = "library_note_visible";
    private static final String KEY_LAST_SYNC = "last_sync_millis";
    private static final String KEY_CONFIG_PREFIX = "config_";
    private static final String KEY_CACHE_PREFIX = "cache_";
    private static final String KEY_SORT_PREFIX = "sort_";

    /** The preferences file and key where AppPreferences keeps the signed-in session (JSON). */
    private static final String SESSION_PREFS = "ob token";
    private static final String SESSION_KEY = "ob_token_key";

    /** Mature content is hidden for users younger than this. */
    public static final int MATURE_AGE = 18;

    private ConfigChecker() {
    }

    private static Context context(Context context) {
        return context != null ? context : MelnevexConfig.getInstance().getContext();
    }

    private static SharedPreferences prefs(Context context) {
        return context(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- mature content ----

    /**
     * Whether mature content is hidden for an age rating: the user's age as text (leading digits
     * count, e.g. "15" or "15+"). Null or unreadable: not hidden.
     */
    public static boolean isHideMatureEnabled(String ageRating) {
        if (TextUtils.isEmpty(ageRating)) {
            return false;
        }
        int end = 0;
        while (end < ageRating.length() && Character.isDigit(ageRating.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return false;
        }
        try {
            return Integer.parseInt(ageRating.substring(0, end)) < MATURE_AGE;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isHideMature(String ageRating) {
        return isHideMatureEnabled(ageRating);
    }

    /** Whether mature content is hidden for the user (their stored age rating). */
    public static boolean isHideMatureEnabled(Context context) {
        return isHideMatureEnabled(MelnevexConfig.getInstance().getAgeRating());
    }

    public static boolean hideMature(Context context) {
        return isHideMatureEnabled(context);
    }

    /** The hideMature flag the widget requests send. */
    public static boolean getRequestKey(Context context) {
        return isHideMatureEnabled(context);
    }

    public static boolean getConfigValue(Context context) {
        return isHideMatureEnabled(context);
    }

    /** The hideMature flag of the "also bought" requests. */
    public static boolean getUserId(Context context) {
        return isHideMatureEnabled(context);
    }

    /** The hideMature flag of the catalog package request. */
    public static boolean hasStamp(Context context) {
        return isHideMatureEnabled(context);
    }

    public static boolean canShowMatureContent(Context context) {
        return !isHideMatureEnabled(context);
    }

    // ---- library settings ----

    /** The library shows downloaded items only (off unless set). */
    public static boolean isDownloadsOnly(Context context) {
        return prefs(context).getBoolean(KEY_DOWNLOADS_ONLY, false);
    }

    /** The downloads-only filter, as the grouped library list takes it. */
    public static boolean getSortOrder(Context context) {
        return isDownloadsOnly(context);
    }

    /** Library rows show the item's note (on unless set). */
    public static boolean isNoteVisible(Context context) {
        return prefs(context).getBoolean(KEY_NOTE_VISIBLE, true);
    }

    public static boolean isMenuButtonEnabled(Context context) {
        return prefs(context).getBoolean(KEY_MENU_BUTTON, true);
    }

    /** Remembers how many items a user's cached library list holds. */
    public static void saveCache(Context context, String key, Object userId, Collection<?> items) {
        prefs(context).edit().putInt(KEY_CACHE_PREFIX + key + "_" + userId, items == null ? 0 : items.size()).apply();
    }

    /** How many items the user's cached library list holds (0 when none was saved). */
    public static int getCacheSize(Context context, String key, Object userId) {
        return prefs(context).getInt(KEY_CACHE_PREFIX + key + "_" + userId, 0);
    }

    /** Stores the index the user picked for a library (user and library database). */
    public static void saveSortOrder(Context context, Object userId, String databaseName, int index) {
        prefs(context).edit().putInt(KEY_SORT_PREFIX + userId + "_" + databaseName, index).apply();
    }

    /** The index saved by saveSortOrder for the user and library database, 0 when none. */
    public static int countItems(Context context, Object userId, String databaseName) {
        return prefs(context).getInt(KEY_SORT_PREFIX + userId + "_" + databaseName, 0);
    }

    // ---- app config values ----

    /** The app config value stored under an index; -1 when none is stored. */
    public static int getConfigInt(Context context, int index) {
        return prefs(context).getInt(KEY_CONFIG_PREFIX + index, -1);
    }

    public static int check(Context context, int index) {
        return getConfigInt(context, index);
    }

    /** Records that the config was checked now (online). */
    public static void check(Context context) {
        prefs(context).edit().putLong(KEY_LAST_SYNC, System.currentTimeMillis()).apply();
    }

    /** When the config was last checked (UTC); the epoch when never. */
    public static DateTime getLastSyncTime(Context context) {
        return new DateTime(prefs(context).getLong(KEY_LAST_SYNC, 0L), DateTimeZone.UTC);
    }

    // ---- device and user ----

    /** The device's Android id. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context(context).getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /** The access token of the stored session, "" when none is stored. */
    public static String getToken(Context context) {
        String json = context(context).getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).getString(SESSION_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject token = new JSONObject(json).optJSONObject("token");
            return token == null ? "" : token.optString("access", "");
        } catch (JSONException e) {
            return "";
        }
    }

    /** Whether a signed-in session with an access token is stored. */
    public static boolean isAuthorized(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }
}
