package melnevex.lib.core.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Observable;

/**
 * The app's configuration as the screens and path tables ask for it. The values themselves are
 * kept by {@link MelnevexConfig}; this class adds the app-wide observable that the main activity
 * watches, the effective app code and the start-up flags.
 */
public final class AppConfig extends Observable {

    /** New Relic application token; empty: New Relic is not started. */
    public static String newRelicToken = "";
    /** Debug tools (the auto-download tester) are off unless the app's configuration turns them on. */
    public static boolean debugEnabled = false;
    /** Set once the main activity has been created in this process. */
    public static boolean isAppLaunched = false;

    /** The preferences file and key where AppPreferences keeps the effective app code. */
    private static final String EFFECTIVE_APP_CODE_PREFS = "effective_app_code";
    private static final String EFFECTIVE_APP_CODE_KEY = "effective_app_code";

    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private static MelnevexConfig config() {
        return MelnevexConfig.getInstance();
    }

    /** Sets the configuration up from a context of the app (see MelnevexConfig.init). */
    public void initialize(Context context) {
        config().init(context);
    }

    public MelnevexConfig getConfig() {
        return config();
    }

    public Context getContext() {
        return config().getContext();
    }

    public Context getApplicationContext() {
        return config().getContext();
    }

    public Application getApplication() {
        return config().getApplication();
    }

    public Activity getCurrentActivity() {
        return config().getCurrentActivity();
    }

    public String getAppId() {
        return config().getAppId();
    }

    public String getAppCode() {
        return config().getAppCode();
    }

    public String getAppName() {
        return config().getAppName();
    }

    /** The app code the library list request names. */
    public String getAppKey() {
        return config().getAppCode();
    }

    public String getScheme() {
        return config().getScheme();
    }

    public String getStoragePath() {
        return config().getStoragePath();
    }

    /** The app code for audio requests: the Me app code for buffet titles, else the app code. */
    public String getServerUrl() {
        return config().getAppCode();
    }

    public String getBuffetServerUrl() {
        return config().getAppCodeMe();
    }

    /** The REST API key for audio requests (the same key for buffet titles). */
    public String getMirrorUrl() {
        return config().getRestApiKey();
    }

    public String getBuffetMirrorUrl() {
        return config().getRestApiKey();
    }

    /**
     * Stores the app code the server chose for this user where AppPreferences.getEffectiveAppCode
     * reads it.
     */
    public void setEffectiveAppCode(String effectiveAppCode) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(EFFECTIVE_APP_CODE_PREFS, Context.MODE_PRIVATE);
        preferences.edit().putString(EFFECTIVE_APP_CODE_KEY, effectiveAppCode).apply();
    }

    /** True once the store offered a Disney package (MelnevexConfig's flag). */
    public boolean isStorePackageFound() {
        return config().isDisneyEnabled();
    }

    public void setStorePackageFound(boolean found) {
        config().setDisneyEnabled(found);
    }

    public boolean isDsnyAvailable() {
        return config().isDisneyEnabled();
    }

    public void setDsnyAvailable(boolean available) {
        config().setDisneyEnabled(available);
    }

    /** The storage check before content is opened (MelnevexConfig.checkStorage). */
    public boolean checkPermission(Activity activity, int requestCode) {
        return config().checkStorage(activity, requestCode);
    }

    public boolean isAllowed(Activity activity, int requestCode) {
        return config().checkStorage(activity, requestCode);
    }
}
