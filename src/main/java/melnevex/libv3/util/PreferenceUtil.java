package melnevex.libv3.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shop's own preferences (the chosen store country, key "key_country_code"), kept apart
 * from the account and reader settings.
 */
public final class PreferenceUtil {

    private static final String STORE_PREFERENCES = "store_preferences";

    private PreferenceUtil() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(STORE_PREFERENCES, Context.MODE_PRIVATE);
    }
}
