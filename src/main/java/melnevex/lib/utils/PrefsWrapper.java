package melnevex.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file with a pending edit: putString and remove collect changes,
 * commit writes them at once and returns whether they were written.
 */
public class PrefsWrapper {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PrefsWrapper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** A wrapper of the preferences file with the given name. */
    public static PrefsWrapper getInstance(Context context, String name) {
        return new PrefsWrapper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** The stored value; changes not yet committed are not seen. */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public PrefsWrapper putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public PrefsWrapper remove(String key) {
        edit().remove(key);
        return this;
    }

    public boolean commit() {
        if (editor == null) {
            return true;
        }
        boolean written = editor.commit();
        editor = null;
        return written;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }
}
