package melnevex.libv3.utilities;

import android.content.Context;

import melnevex.lib.api.model.OfflineAccess;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;

/**
 * Carries the account's settings (the user permission the server sends: user type, Disney access)
 * into the app-wide settings the screens read. Applied after sign-in and when the app resumes its
 * work; at sign-out the guest's empty permission puts them back to a guest's.
 */
public final class AccountSettingsHelper {

    private AccountSettingsHelper() {
    }

    public static void apply(Context context, OfflineAccess settings) {
        MelnevexConfig.getInstance().setUserType(settings.getUserType());
        AppPreferences.setHasDisneyBuffet(context, settings.hasDisneyAccess());
    }
}
