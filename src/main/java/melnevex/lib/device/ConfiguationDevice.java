package melnevex.lib.device;

import android.content.Context;

import melnevex.lib.core.config.MelnevexConfig;

/**
 * The app code the shop requests send, and whether this device is marked as a test device
 * (test devices read audio from the library service's fixed URLs).
 */
public final class ConfiguationDevice {

    public static final String APPCODE = MelnevexConfig.APP_CODE;

    private static final String PREFS = "config_checker";
    private static final String KEY_TEST_DEVICE = "test_device";

    private ConfiguationDevice() {
    }

    /** True when the device is marked as a test device (stored; off unless set). */
    public static boolean isTest() {
        Context context = MelnevexConfig.getInstance().getContext();
        return context != null
                && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_TEST_DEVICE, false);
    }
}
