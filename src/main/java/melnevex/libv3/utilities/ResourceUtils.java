/*
 * Gives the app's resources in the language stored in its language setting. getLocalizedResources
 * reads the stored code and looks for a LanguageOption with that code. When one matches, it builds
 * resources from a copy of the context's configuration with that option's label as the locale;
 * otherwise it returns the context's own resources. getLocalizedString goes through the same
 * lookup.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import melnevex.lib.preferences.AppPreferences.LanguageSettings;
import melnevex.lib.preferences.AppPreferences.LanguageSettings.LanguageKey;
import melnevex.lib.preferences.AppPreferences.LanguageSettings.LanguageOption;

/**
 * The app's resources in the language chosen in the settings (LanguageSettings); the device
 * language when none was chosen.
 */
public final class ResourceUtils {

    /** The application context given to init at start. */
    public static Context applicationContext;

    private ResourceUtils() {
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Resources getLocalizedResources(Context context) {
        int code = LanguageSettings.getLanguageSetting(context, LanguageOption.ERROR, LanguageKey.KEY_LANGUAGE);
        String language = null;
        for (LanguageOption option : LanguageOption.values()) {
            // ERROR is skipped, so a code that matches only ERROR leaves language null. If several
            // options share a code, the last one in values() wins.
            if (option != LanguageOption.ERROR && option.getCode() == code) {
                language = option.getLabel();
            }
        }
        if (language == null) {
            return context.getResources();
        }
        // The configuration is copied so setLocale does not change the context's own
        // configuration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration).getResources();
    }

    public static String getLocalizedString(Context context, int resId) {
        return getLocalizedResources(context).getString(resId);
    }
}
