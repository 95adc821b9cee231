package melnevex.lib.core.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import logging.LogUtil;
import melnevex.lib.account.AccountManager;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.service.UrlService;

/**
 * The app's configuration: its app codes, REST API key, version, language, storage paths and
 * feature flags, plus the application context and the activity in front. One instance for the
 * process; {@link #init(Context)} is called once by the app's start, before any client, request
 * or path table is used (several of them read the app code while their class initialises).
 *
 * <p>The codes and keys are this app's own config values (plain placeholders); they pass no check.
 */
public final class MelnevexConfig {

    private static final String TAG = LogUtil.tag(MelnevexConfig.class);

    /** The app code sent in paths and the Melnevex-AppCode header (the code's own default). */
    public static final String APP_CODE = "ME_102";
    /** The app code of the Me platform; the clients send Me headers for it. */
    public static final String ME_APP_CODE = "ME_102";
    /** The app code of the partner audio app. */
    public static final String BNK48_APP_CODE = "BNK48_102";
    /** The app code of the course catalog (SkillLane). */
    public static final String SKILLLANE_APP_CODE = "SKILLLANE_102";
    /** The REST API key sent on every request (a placeholder config value of this app). */
    public static final String REST_API_KEY = "melnevex-rest-api-key";
    /** The app type; {@code "buffet"} is the subscription-store flavour. */
    public static final String APP_TYPE = "alacarte";
    /** The scheme of the app's own links (melnevex://shop/...). */
    public static final String SCHEME = "melnevex";
    public static final String DEFAULT_VERSION = "1.0";

    private static final String PREFS = "melnevex_config";
    private static final String KEY_AGE_RATING = "age_rating";
    private static final String KEY_LAST_ACCOUNT_ID = "last_account_id";
    private static final String KEY_DISNEY_ENABLED = "disney_enabled";

    private static final MelnevexConfig INSTANCE = new MelnevexConfig();

    private Application application;
    private Context context;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private String appVersion = DEFAULT_VERSION;
    private int userType;
    private Object corpData;
    private boolean buffetEnabled = true;

    private MelnevexConfig() {
    }

    public static MelnevexConfig getInstance() {
        return INSTANCE;
    }

    public static MelnevexConfig get() {
        return INSTANCE;
    }

    /**
     * Called once by the app's start with the application (or any context of it): keeps the
     * application context, reads the version name and the device id, and loads the service URLs
     * that the URL setting saved. Calling it again (an activity passing itself) only refreshes these.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = appContext;
        if (appContext instanceof Application) {
            this.application = (Application) appContext;
        }
        if (context instanceof Activity) {
            setCurrentActivity((Activity) context);
        }
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            if (!TextUtils.isEmpty(info.versionName)) {
                appVersion = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            LogUtil.warn(TAG, "version name not readable: " + e);
        }
        ApiConstants.init(appContext);
        UrlService.reload(appContext);
    }

    // ---- context and activity ----

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public Context getApplicationContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /** Context for the book viewers (the application context). */
    public Context getBookPath() {
        return context;
    }

    /** Context for the audio download controller (the application context). */
    public Context getAudioPath() {
        return context;
    }

    /** Context for the buffet state loader (the application context). */
    public Context getServiceConfig() {
        return context;
    }

    /** Context for the account settings (the application context). */
    public Context getSettings() {
        return context;
    }

    /** The activity in front, or null. */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    /** The activity the reader is opened from (the activity in front). */
    public Activity getReaderMode() {
        return getCurrentActivity();
    }

    /** The activity a link is opened from (the activity in front). */
    public Activity getLinkSetting() {
        return getCurrentActivity();
    }

    /** The activity a detail dialog is shown on (the activity in front). */
    public Activity getReaderConfig() {
        return getCurrentActivity();
    }

    /** The activity in front; null while no activity of the app is shown. */
    public Activity getCurrentConfig() {
        return getCurrentActivity();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    // ---- codes and keys ----

    public String getAppCode() {
        return APP_CODE;
    }

    public String getAppId() {
        return APP_CODE;
    }

    public String getAppName() {
        return APP_CODE;
    }

    public String getDefaultAppCode() {
        return APP_CODE;
    }

    /** The app's platform code, compared with the Me and AIS codes to pick the Me headers. */
    public String getPlatformCode() {
        return APP_CODE;
    }

    public String getOperatorCode() {
        return APP_CODE;
    }

    public String getSdkType() {
        return APP_CODE;
    }

    public String getAppCodeMe() {
        return ME_APP_CODE;
    }

    public String getMeAppCode() {
        return ME_APP_CODE;
    }

    public String getBnk48AppCode() {
        return BNK48_APP_CODE;
    }

    public String getSkillLaneAppCode() {
        return SKILLLANE_APP_CODE;
    }

    public String getAppType() {
        return APP_TYPE;
    }

    public String getRestApiKey() {
        return REST_API_KEY;
    }

    public String getApiKey() {
        return REST_API_KEY;
    }

    public String getScheme() {
        return SCHEME;
    }

    // ---- version, language ----

    public String getAppVersion() {
        return appVersion;
    }

    public String getVersionName() {
        return appVersion;
    }

    /** The language the clients send (Accept-Language): the device language. */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getLocale() {
        return getLanguage();
    }

    // ---- user state ----

    /** The age rating stored for the user, or null when none is set. */
    public String getAgeRating() {
        return prefs() == null ? null : prefs().getString(KEY_AGE_RATING, null);
    }

    /** Stores the user's age rating (the age as text; null or empty clears it). */
    public void setAgeRating(String ageRating) {
        if (prefs() != null) {
            prefs().edit().putString(KEY_AGE_RATING, TextUtils.isEmpty(ageRating) ? null : ageRating).apply();
        }
    }

    public String getHideMatureKey() {
        return getAgeRating();
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /** Keeps the user's corporate data (from the buffet authorization). */
    public void setCorpData(Object corpData) {
        this.corpData = corpData;
    }

    /** The account id stored as the last signed-in account, -1 when none is stored. */
    public int getLastAccountId() {
        return prefs() == null ? -1 : prefs().getInt(KEY_LAST_ACCOUNT_ID, -1);
    }

    // ---- store flags ----

    /** True once the store offered a Disney package (stored). */
    public boolean isDisneyEnabled() {
        return prefs() != null && prefs().getBoolean(KEY_DISNEY_ENABLED, false);
    }

    public boolean isDisneyAllowed() {
        return isDisneyEnabled();
    }

    public void setDisneyEnabled(boolean enabled) {
        if (prefs() != null) {
            prefs().edit().putBoolean(KEY_DISNEY_ENABLED, enabled).apply();
        }
    }

    /** Whether the price dialog offers the buffet (subscription) option. */
    public boolean isBuffetEnabled() {
        return buffetEnabled;
    }

    // ---- storage ----

    /** The app's external files directory, else its internal files directory. */
    public String getStoragePath() {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Whether the app's storage can take content now: the storage path exists or can be made and
     * can be written. Called before content is opened or downloaded; the request code is unused
     * (-1).
     */
    public boolean checkStorage(Activity activity, int requestCode) {
        String path = getStoragePath();
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        return dir.canWrite();
    }

    public boolean checkAccess(Activity activity, int requestCode) {
        return checkStorage(activity, requestCode);
    }

    /** Before a download: storage as above, and a signed-in user (a guest gets no content). */
    public boolean checkPaywall(Activity activity, int requestCode) {
        return checkLogin(activity, requestCode);
    }

    /** Storage as above, and a signed-in user. */
    public boolean checkLogin(Activity activity, int requestCode) {
        return checkStorage(activity, requestCode) && AccountManager.getInstance().isLoggedIn();
    }

    public boolean canOpenContent(Activity activity, int requestCode) {
        return checkStorage(activity, requestCode);
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
