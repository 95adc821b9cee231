package melnevex.lib.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.File;
import java.util.Locale;

import melnevex.lib.core.config.MelnevexConfig;

/**
 * Constants the requests and screens pass: the app codes (under the names each request uses), the
 * REST API key, the app's scheme and client types, image limits and feature switches, plus the
 * device id, the signed-in user's access token and the Wi-Fi-only download switch.
 * The device id is set by {@link #init(Context)} (MelnevexConfig.init calls it); the access token
 * by ClientMeService when the session changes.
 */
public final class ApiConstants {

    // The app code, under the names the requests use for it.
    public static final String APP_CODE = MelnevexConfig.APP_CODE;
    public static final String appCode = APP_CODE;
    public static final String APPCODE = APP_CODE;
    public static final String APP_ID = APP_CODE;
    public static final String appId = APP_CODE;
    public static final String APP_NAME = APP_CODE;
    public static final String APP_CHANNEL = APP_CODE;
    public static final String CLIENT_TYPE = APP_CODE;
    public static final String DEFAULT_PARAM = APP_CODE;
    public static final String PLATFORM = APP_CODE;
    public static final String PLATFORM_TYPE = APP_CODE;
    public static final String PAYMENT_METHOD = APP_CODE;
    public static final String AUDIO_SERVICE = APP_CODE;
    public static final String AUDIO_SOURCE = APP_CODE;
    public static final String AUDIO_APP_ID = APP_CODE;
    public static final String AUDIO_APP_KEY = APP_CODE;
    public static final String AUDIO_DETAIL_PATH = APP_CODE;
    public static final String APP_CODE_ME = MelnevexConfig.ME_APP_CODE;

    /** The REST API key (a config value of this app). */
    public static final String API_KEY = MelnevexConfig.REST_API_KEY;
    /** The key of the course streaming requests (the REST API key). */
    public static final String SKILLLANE_STREAMING_KEY = MelnevexConfig.REST_API_KEY;
    /** The key of the analytics service (a placeholder config value). */
    public static final String ANALYTICS_KEY = "melnevex-analytics-key";
    /** The id this app signs in with (client id of the account service). */
    public static final String CLIENT_ID = "melnevex-android";

    public static final String SCHEME = MelnevexConfig.SCHEME;
    public static final String scheme = SCHEME;
    public static final String APP_SCHEME = SCHEME;

    public static final String EMAIL_CLIENT_TYPE = "email";
    public static final String FACEBOOK_CLIENT_TYPE = "facebook";
    public static final String APP_TYPE_BUFFET = "buffet";
    public static final String EVENT_PURCHASE = "purchase";
    public static final String REDEEM_PATH = "/redeem";
    public static final String PACKAGE_ID = "melnevex.buffet";
    public static final String LOG_TAG = "Melnevex";
    public static final String APP_VERSION = MelnevexConfig.DEFAULT_VERSION;
    /** The language sent with a share code (the device language). */
    public static final String LANGUAGE = Locale.getDefault().getLanguage();

    /** The largest page background the reader scales to, in pixels. */
    public static final int maxBackgroundWidth = 2048;
    public static final int maxBackgroundHeight = 2048;

    public static final boolean HELP_ENABLED = true;
    public static final boolean IN_APP_HELP = true;
    public static final boolean DISABLE_STARTUP_PROMPT = false;
    /** No share code comes with the app. */
    public static final boolean HAS_SHARE_CODE = false;
    public static final String SHARE_CODE = "";

    /** The device id (Android id); set by init. */
    public static String DEVICE_ID = "";
    public static String machineId = "";

    /** The signed-in user's access token, "" while signed out (set by ClientMeService). */
    public static String ACCESS_TOKEN = "";

    /** Downloads wait for Wi-Fi. */
    public static boolean isWifiOnly = false;

    private ApiConstants() {
    }

    /** Reads the device id (called by MelnevexConfig.init). */
    @SuppressLint("HardwareIds")
    public static void init(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DEVICE_ID = id == null ? "" : id;
        machineId = DEVICE_ID;
    }

    /** Told the sign-in state: signing out clears the access token. */
    public static void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            ACCESS_TOKEN = "";
        }
    }

    /**
     * Whether the device is online: any connected network when {@code anyNetwork}, else only
     * Wi-Fi.
     */
    public static boolean isNetworkAvailable(Context context, boolean anyNetwork) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return anyNetwork || info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The app's storage directory (MelnevexConfig's storage path). */
    public static File getStorageDirectory() {
        String path = MelnevexConfig.getInstance().getStoragePath();
        return path == null ? null : new File(path);
    }
}
