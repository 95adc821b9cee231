/*
 * Stores the app's settings and cached state in Android SharedPreferences files. Most static
 * methods turn a null Context into AppConfig's context and then open a file named by a
 * PreferenceName display string, so most settings sit alone in a small file with one fixed key.
 * Other files are named by the caller: per-domain purchase logs, sync flags and web logs.
 * Structured values such as download completion per issue, audio flags, purchase lists and web
 * logs are kept as Gson JSON strings and updated by reading, changing and rewriting them with
 * parseStringMap and toJson. The nested LanguageSettings and ReadingSettings store their enums'
 * int codes, and a singleton instance wraps one resource-named file for tokens and consent flags.
 */
package melnevex.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import async.task.helper.TaskHelper;
import melnevex.lib.R;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.format.ContentType2;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.utils.PrefsWrapper;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.collection.ArrayMap;

@SuppressWarnings("unused")


public class AppPreferences {
    /**
     * Key of the token JSON inside the "ob token" file, which is reached through PrefsWrapper.
     * Because it is private, saveObToken, getObToken and clearObToken are the only code that reads
     * or writes it.
     */
    private static final String OB_TOKEN_KEY = "ob_token_key";
    /**
     * Most of these keys are read and written in a file of their own, chosen by a PreferenceName.
     * For example, EPUB_FONT_SIZE_KEY lives in the file "epub_font_size" and SHOW_FREE_KEY in
     * "show free badge", so the same key string in another file is a separate value.
     */
    public static final String HASHMAP_ETAG_KEY = "hashmap_etag";
    public static final String CATALOG_ETAG_KEY = "catalog_etag";
    public static final String CATALOG_OBJECT_CORE_KEY = "catalog_object_core";
    public static final String CATALOG_LIST_ETAG_KEY = "catalog_list_etag";
    public static final String LIST_CATALOG_OBJECT_KEY = "list_catalog_object";
    public static final String PROFILE_DETAIL_PICTURE_ETAG_KEY = "profile_detail_picture_etag";
    public static final String SHOW_FREEMIUM_BADGE_KEY = "show_Freemium_badge";
    public static final String SHOW_FREEMIUM_KEY = "show_Freemium";
    public static final String SHOW_FREE_KEY = "show_Free";
    public static final String FREE_TAB_ENABLED_KEY = "free_tab_enabled";
    public static final String USER_ID_KEY = "user_id";
    public static final String APP_OPENED_KEY = "app_opened";
    public static final String SHOW_BADGE_ARTICLE_KEY = "showBadgeArticle";
    public static final String SHOW_TOOLTIP_KEY = "ob_tooltip";
    public static final String SHOW_TIMER_TOOLTIP_KEY = "ob_timer_tooltip";
    public static final String SHOW_TIME_BAR_KEY = "ob_show_time_bar";
    public static final String PRESS_FREE_BADGE_KEY = "ob_press_free_badge";
    public static final String CHECK_FREE_BADGE_KEY = "ob_check_free_badge";
    public static final String CHEAP_PRICE_MONTH_KEY = "cheap_price_one_month";
    public static final String CHEAP_CUR_MONTH_KEY = "cheap_cur_one_month";
    public static final String EFFECTIVE_APP_CODE_KEY = "effective_app_code";
    public static final String APP_VERSION_KEY = "app_version";
    public static final String APP_VERSION_CODE_KEY = "app_version_code";
    public static final String EPUB_FONT_SIZE_KEY = "epub_font_size";
    public static final String IS_HAS_DISNEY_BUFFET_KEY = "is_has_disney_buffet";
    public static final String CAN_ACCESS_CORP_CONTENT_KEY = "can_access_corp_content";
    public static final String SECOND_BEFORE_EXPIRED_KEY = "second_before_expired";
    public static final String ACCESS_TIME_STAMP_KEY = "access_time_stamp";
    public static final String SECOND_BEFORE_EXPIRED_AUDIO_KEY = "second_before_expired_audio";
    public static final String ACCESS_TIME_STAMP_AUDIO_KEY = "access_time_stamp_audio";
    public static final String CAN_ACCESS_CORP_CONTENT_AUDIO_KEY = "can_access_corp_content_audio";
    public static final String HASH_AUDIO_KEY = "hashAudio";
    /**
     * Written into a file whose name the caller passes, beside whatever else that file holds, and
     * not into a PreferenceName file.
     */
    public static final String SYNC_COLLECTION_KEY = "sync_collection";
    /**
     * Used as the key inside each per-domain file. appendPurchaseSuccess writes under it, and
     * getPurchaseSuccessJson and getDownloadedFolderJson read it.
     */
    public static final String PURCHASE_SUCCESS_KEY = "purchaseSuccess";
    public static final String PURCHASE_GOOGLE_PLAY_SUCCESS_KEY = "purchaseGooglePlaySuccess";
    public static final String PURCHASE_GOOGLE_PLAY_ALACART_SUCCESS_KEY = "purchaseGooglePlayAlacartSuccess";
    public static final String PURCHASE_2C2P_SUCCESS_KEY = "purchase2c2pSuccess";


    /**
     * Created on the first getInstance call and kept for the life of the process, along with the
     * context that first call passed.
     */
    private static AppPreferences INSTANCE = null;

    /**
     * The file named by R.string.preferences_name, opened once in the constructor. Every instance
     * method below reads or writes this file and no other.
     */
    private SharedPreferences preferences = null;
    private Context context = null;

    /**
     * Keys of the instance file. They cannot clash with the static keys above, because those live
     * in other files even when the strings are alike.
     */
    private final String ORGANIZATION = "Readwell";
    private final String PDPA_KEY = "PDPA";
    private final String PDPA_TOKEN_KEY = "PDPA_TOKEN";
    private final String BACK_FROM_BUY_KEY = "BACK_FROM_BUYACTIVITY";
    private final String REFRESH_TOKEN_KEY = "REFRESH_TOKEN";
    private final String ACCESS_TOKEN_KEY = "ACCESS_TOKEN";
    private final String RESTORE_PURCHASE_KEY = "RESTORE_PURCHASE_STATUS";
    private final String MANAGE_ACCESS_FILE_KEY = "MANAGE_ACCESS_FILE_STATUS";
    private final String SKILLLANE_PDPA_CONSENT_KEY = "SKILLLANE_PDPA_CONSENT_STATUS";
    private final String APP_CONSENT_KEY = "APP_CONSENT_STATUS";
    private final String MAIN_SCREEN_OPENED_KEY = "MAIN_SCREEN_OPENED";

    /**
     * A direct call builds an object apart from the singleton but opens the same resource-named
     * file, so both see the same values.
     */
    public AppPreferences(Context context)
    {
        this.context = context;
        preferences = this.context.getSharedPreferences(this.context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
    }

    /**
     * Once INSTANCE exists, the context given here is ignored. Every later caller gets the object
     * built with the first caller's context.
     */
    public static AppPreferences getInstance(Context context){
        if(INSTANCE == null)
            INSTANCE = new AppPreferences(context);

        return INSTANCE;
    }


    //-------------------------- App Preference names ------------------------------------------//

    public enum PreferenceName{
        DOWNLOAD_COMPLETE("DOWNLOAD_COMPLETE",1),
        DOWNLOAD_QUEUE_CACHE("DOWNLOAD_QUEUE_CACHE",2),
        READING_PREFERENCES("Reading Preferences",3),
        RTL("Book_RTL",4),
        DELETE_AUDIO("audioFlagPreference",5),
        LANGUAGE_SETTING("Language Setting",6),
        OB_TOKEN("ob token",7),
        BADGE_ARTICLE("badge article",8),
        SHOW_FREEMIUM("show freemium",9),
        SHOW_FREEMIUM_BADGE("show freemium badge",10),
        SHOW_FREE_BADGE("show free badge",11),
        SHOW_TOOLTIP("show tooltip",12),
        PRESS_FREE_BADGE("press free badge",13),
        CHECK_FREE_BADGE("check free badge",14),
        SHOW_TIMER_TOOLTIP("show timer tooltip",15),
        SHOW_TIME_BAR("show time bar",16),
        CHEAP_PRICE_MONTH("cheap price month",17),
        CHEAP_CUR_MONTH("cheap cur month",18),
        EFFECTIVE_APP_CODE("effective_app_code",19),
        APP_VERSION("app_version",20),
        APP_VERSION_CODE("app_version_code",21),
        EPUB_FONT_SIZE("epub_font_size", 22),
        IS_HAS_DISNEY_BUFFET("is_has_disney_buffet", 23),
        IS_CAN_ACCESS_CORP_CONTENT("can_access_corp_content", 24),
        SECOND_BEFORE_EXPIRED("second_before_expired", 25),
        ACCESS_TIME_STAMP("access_time_stamp", 26),
        SECOND_BEFORE_EXPIRED_AUDIO("second_before_expired_audio", 27),
        ACCESS_TIME_STAMP_AUDIO("access_time_stamp_audio", 28),
        IS_CAN_ACCESS_CORP_CONTENT_AUDIO("can_access_corp_content_audio", 24);


        private String name;
        private int code;

        PreferenceName(String name, int code) {
            this.name = name;
            this.code = code;
        }

        /**
         * Only returned to callers; no method in this class passes the code to SharedPreferences.
         */
        public int getCode() {
            return code;
        }

        /**
         * Returns the display string, not the constant's name. RTL gives "Book_RTL" and
         * READING_PREFERENCES gives "Reading Preferences", and these are the file names on disk.
         */
        @Override
        public String toString() {
            return name;
        }
    }



    /* ------------------------------------------ STATIC NORMAL METHODS -------------------------------------------- */

    /**
     * get SharedPreference by {@link android.content.Context} and {@link PreferenceName}
     */
    public static SharedPreferences getPreferencesFor(Context context, PreferenceName preferenceName)
    {
        // Context.getSharedPreferences hands back the same cached object for the same name within
        // a process, so calling this again for every read or write does not reread the file.
        return context.getSharedPreferences(preferenceName.toString(), Context.MODE_PRIVATE);
    }

    /**
     * to verify whether the key exists in the RTL preference.
     * @param context nullable.
     * @param key the preference key to check.
     * @return boolean, true if it exists. */
    public static boolean containsRtlKey(Context context, String key)
    {
        // A null context falls back to AppConfig's context, so AppConfig must be set up before
        // this is called with null. The same fallback appears in most static methods below.
        SharedPreferences preferences =
                getPreferencesFor((context != null ? context :  AppConfig.getInstance().getContext()), PreferenceName.RTL);

        return preferences.contains(key);
    }

    /**
     * set boolean to RTL preference.
     */
    public static void setRtlBoolean(Context context, String key , boolean value)
    {
        SharedPreferences preferences =
                getPreferencesFor((context != null ? context :  AppConfig.getInstance().getContext()), PreferenceName.RTL);

        // commit writes to disk before it returns, unlike the apply used by most methods here. The
        // RTL value is stored by the time this method ends.
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * get boolean from RTL preference to the key.
     */
    public static boolean getRtlBoolean(Context context, String key)
    {
        SharedPreferences preferences =
                getPreferencesFor((context != null ? context :  AppConfig.getInstance().getContext()), PreferenceName.RTL);

        boolean value = false;
        // A key that was never set reads as false here, so only containsRtlKey can tell "never
        // set" from a stored false.
        value = preferences.getBoolean(key,false);

        return value;
    }

    /**
     * set the sync collection flag in the named preference file.
     * @param context nullable.
     * @param preferenceName string preference name.
     * @param syncCollection boolean syncing.
     */
    public static void setSyncCollection(Context context, String preferenceName, boolean syncCollection) {
        // Resolves the context before checking the name. A null or empty name returns without
        // writing anything.
        context = context != null ? context : AppConfig.getInstance().getContext();
        if (TextUtils.isEmpty(preferenceName)) {
            return;
        } else {
            getNamedPreferences(context, preferenceName).edit().putBoolean(SYNC_COLLECTION_KEY,
                    syncCollection).apply();
        }

    }

    /**
     * get the sync collection flag of the named preference file.
     * @param context nullable.
     * @param preferenceName string of preference name.
     * @return boolean true if syncing, false for an empty name.
     */
    public static boolean isSyncCollection(Context context, String preferenceName) {
        context = context != null ? context : AppConfig.getInstance().getContext();
        boolean status = false;
        if (TextUtils.isEmpty(preferenceName)) {
            return status;
        } else {
            // The default is true, so a named file that never got the flag reads as syncing. Only
            // an empty or null name yields false without opening a file.
            status = getNamedPreferences(context, preferenceName).getBoolean(SYNC_COLLECTION_KEY, true);
        }

        return status;
    }


    /**
     * Uses the name as given. A name equal to a PreferenceName display string, such as "Book_RTL",
     * opens that same file.
     */
    public static SharedPreferences getNamedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * get the application-wide settings preference.
     */
    public static SharedPreferences getSettingsPreferences(Context context)
    {
        // Shared by isFreeTabEnabled, saveUserId, setAppOpened and setFlag, so all their keys live
        // side by side in this one file.
        return context.getSharedPreferences("APPLICATION_SETTINGS_PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * Whether the drawer's free item also selects the free tab; a setting of the application
     * preferences, off until turned on.
     */
    public static boolean isFreeTabEnabled(Context context) {
        return getSettingsPreferences(context).getBoolean(FREE_TAB_ENABLED_KEY, false);
    }

    /** Keeps the signed-in user's id in the application settings (after the device registered for push). */
    public static void saveUserId(Context context, String userId) {
        getSettingsPreferences(context).edit().putString(USER_ID_KEY, userId).apply();
    }

    /** Whether the app has been opened (the main screen sets it at its start). */
    public static void setAppOpened(Context context, boolean opened) {
        getSettingsPreferences(context).edit().putBoolean(APP_OPENED_KEY, opened).apply();
    }

    /** Records a one-time flag under its name (e.g. "ME_102" once the push profile was found). */
    public static void setFlag(Context context, String flag) {
        // The flag name is the key itself. A flag named like USER_ID_KEY, APP_OPENED_KEY or
        // FREE_TAB_ENABLED_KEY overwrites that value with a boolean.
        getSettingsPreferences(context).edit().putBoolean(flag, true).apply();
    }

    public static SharedPreferences getETagPreferences(Context context)
    {
        return context.getSharedPreferences("eTagPreference", Context.MODE_PRIVATE);
    }

    /* -------------------------------------------------- SHARE PREFERENCE KEY MANAGEMENT ---------------------------------------------- */

    public static void setCanAccessCorpContent(Context context, boolean canAccessCorpContent) {

        // Each setter and getter pair below follows one pattern: resolve a null context, open the
        // PreferenceName file, use one fixed key and write with apply, so the value reaches disk
        // asynchronously.
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.IS_CAN_ACCESS_CORP_CONTENT);

        preferences.edit().putBoolean(AppPreferences.CAN_ACCESS_CORP_CONTENT_KEY, canAccessCorpContent).apply();
    }

    public static boolean isCanAccessCorpContent(Context context) {
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.IS_CAN_ACCESS_CORP_CONTENT);

        // Reads false until setCanAccessCorpContent has run at least once.
        boolean isCanAccessCorpContent = preferences.getBoolean(AppPreferences.CAN_ACCESS_CORP_CONTENT_KEY, false);

        return isCanAccessCorpContent;
    }

    public static void setCanAccessCorpContentAudio(Context context, boolean canAccessCorpContent) {

        // Uses its own file and key, so the audio flag and the non-audio flag change independently
        // of each other.
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.IS_CAN_ACCESS_CORP_CONTENT_AUDIO);

        preferences.edit().putBoolean(AppPreferences.CAN_ACCESS_CORP_CONTENT_AUDIO_KEY, canAccessCorpContent).apply();
    }

    public static boolean isCanAccessCorpContentAudio(Context context) {
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.IS_CAN_ACCESS_CORP_CONTENT_AUDIO);

        boolean isCanAccessCorpContent = preferences.getBoolean(AppPreferences.CAN_ACCESS_CORP_CONTENT_AUDIO_KEY, false);

        return isCanAccessCorpContent;
    }

    public static void setHasDisneyBuffet(Context context, boolean hasDisneyBuffet) {

        // This flag reads false until its setter has stored a value.
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.IS_HAS_DISNEY_BUFFET);

        preferences.edit().putBoolean(AppPreferences.IS_HAS_DISNEY_BUFFET_KEY, hasDisneyBuffet).apply();
    }

    public static boolean isHasDisneyBuffet(Context context) {
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.IS_HAS_DISNEY_BUFFET);

        return preferences.getBoolean(AppPreferences.IS_HAS_DISNEY_BUFFET_KEY, false);
    }

    public static void setSecondBeforeExpiredAudio(Context context, int secondBeforeExpired) {

        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.SECOND_BEFORE_EXPIRED_AUDIO);

        // Stores the argument multiplied by 1000; for example, 90 is stored as 90000. The int
        // product holds only for inputs up to 2,147,483.
        preferences.edit().putInt(AppPreferences.SECOND_BEFORE_EXPIRED_AUDIO_KEY, secondBeforeExpired * 1000).apply();
    }

    public static void setSecondBeforeExpired(Context context, int secondBeforeExpired) {

        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.SECOND_BEFORE_EXPIRED);

        // Same scaling as the audio variant: 30 is stored as 30000, and the getter returns 30000,
        // not 30.
        preferences.edit().putInt(AppPreferences.SECOND_BEFORE_EXPIRED_KEY, secondBeforeExpired * 1000).apply();
    }

    public static int getSecondBeforeExpiredAudio(Context context) {
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.SECOND_BEFORE_EXPIRED_AUDIO);

        // Returns the stored product as it is, or 0 if nothing was set. Callers that want the
        // value passed to the setter must divide by 1000.
        return preferences.getInt(AppPreferences.SECOND_BEFORE_EXPIRED_AUDIO_KEY, 0);
    }

    public static int getSecondBeforeExpired(Context context) {
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.SECOND_BEFORE_EXPIRED);

        return preferences.getInt(AppPreferences.SECOND_BEFORE_EXPIRED_KEY, 0);
    }

    public static void setAccessTimeStampAudio(Context context, long currentTimeStamp) {
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.ACCESS_TIME_STAMP_AUDIO);

        // The timestamp is stored unchanged. Getters return 0 when it was never set, which callers
        // can read as "no access recorded".
        preferences.edit().putLong(AppPreferences.ACCESS_TIME_STAMP_AUDIO_KEY, currentTimeStamp).apply();
    }

    public static void setAccessTimeStamp(Context context, long currentTimeStamp) {
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.ACCESS_TIME_STAMP);

        preferences.edit().putLong(AppPreferences.ACCESS_TIME_STAMP_KEY, currentTimeStamp).apply();
    }

    public static long getAccessTimeStampAudio(Context context) {
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.ACCESS_TIME_STAMP_AUDIO);

        return preferences.getLong(AppPreferences.ACCESS_TIME_STAMP_AUDIO_KEY, 0);
    }

    public static long getAccessTimeStamp(Context context) {
        SharedPreferences preferences = getPreferencesFor(context != null ? context : AppConfig.getInstance().getContext(), PreferenceName.ACCESS_TIME_STAMP);

        return preferences.getLong(AppPreferences.ACCESS_TIME_STAMP_KEY, 0);
    }

    /**
     * sets the audio flag for a file name inside the JSON map stored under the hash audio key.
     *
     * @param context {@link Context} nullable.
     * @param hashFilename file name string.
     * @param existed boolean state of existance.
     */
    public static void saveAudioFlag(Context context, String hashFilename, boolean existed) {

        // A null file name returns before the preference file is read, so nothing is written for
        // it.
        context = context != null ? context : AppConfig.getInstance().getContext();

        if(null == hashFilename) return;


        SharedPreferences preferences =
                getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), AppPreferences.PreferenceName.DELETE_AUDIO);

        // The whole set of flags is one JSON object under HASH_AUDIO_KEY, and each call rewrites
        // the entire string.
        String getInfo = preferences.getString(HASH_AUDIO_KEY, null);

        HashMap tmpMap = new HashMap<String, Object>();

        if (null != getInfo) {
            // parseStringMap returns an empty map for malformed JSON. A damaged value is replaced
            // by a map that holds only the entry added below.
            tmpMap = parseStringMap(getInfo);
        }


        // Adds or replaces one entry. {"a":true} plus ("b", false) becomes {"a":true,"b":false},
        // and a second call for "a" replaces its value.
        tmpMap.put(hashFilename, existed);

        String jsonTmpMap = toJson((HashMap<String, Object>) tmpMap);

        preferences.edit().putString(HASH_AUDIO_KEY, jsonTmpMap).apply();
    }

    public static boolean isAudioFlagged(Context context, String hashFilename) {

        boolean existed = false;

        SharedPreferences preferences =
                getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), AppPreferences.PreferenceName.DELETE_AUDIO);

        String getInfo = preferences.getString(HASH_AUDIO_KEY, null);


        if (null != getInfo) {

            // Gson reads JSON booleans as Boolean, so the cast below holds for entries written by
            // saveAudioFlag. A name with no entry leaves existed false.
            HashMap tmpMap =  parseStringMap(getInfo);

            Object info = tmpMap.get(hashFilename);
            if (null != info) {
                existed = (boolean) info;
            }

        }

        return existed;
    }

    /**
     * set {@link ContentType2} {@link Boolean} status for download completion state.
     * @param context nullable.
     * @param issueCode unique hash code for JSON key string completion state.
     * @param completed {@link ContentType2} type.
     * @param isCompleted state of completion
     */
    public static void setDownloadComplete(Context context, String issueCode,
                                           ContentType2 completed, boolean isCompleted) {
        context = context != null ? context : AppConfig.getInstance().getContext();
        // A null issue code or a null or NONE content type returns before reading, so none of them
        // is ever recorded.
        if (null == issueCode) return;
        if (null == completed || completed == ContentType2.NONE) return;

        PreferenceName preferenceName = AppPreferences.PreferenceName.DOWNLOAD_COMPLETE;

        SharedPreferences preferences =
                getPreferencesFor(context, preferenceName);

        // One JSON object per issue code. Inside it, the keys are content-type strings from
        // ContentType2.toString and the values are completion booleans.
        String getInfo = preferences.getString(issueCode, null);

        HashMap info = new HashMap<String, Object>();

        if (null != getInfo) {
            info = parseStringMap(getInfo);
        }


        // Marking two different types of the same issue leaves both entries in one object, such as
        // {"T1":true,"T2":false}. Marking a type again replaces its value.
        info.put(completed.toString(), isCompleted);

        String jsonTmpMap = toJson((HashMap<String, Object>) info);

        // Reopens the same named file; getSharedPreferences returns the cached instance already
        // read above.
        getPreferencesFor(context, preferenceName).edit().putString(issueCode, jsonTmpMap).apply();
    }

    /**
     * Returns false when the issue has no entry or the type has no entry. contentType2 must be
     * non-null once an entry exists, because its toString is called.
     */
    public static boolean isDownloadCompleteFor(Context context, String issueCode, ContentType2 contentType2) {
        context = context != null ? context : AppConfig.getInstance().getContext();

        PreferenceName preferenceName = PreferenceName.DOWNLOAD_COMPLETE;

        SharedPreferences preferences =
                getPreferencesFor(context, preferenceName);

        String getInfo = preferences.getString(issueCode, null);

        HashMap tmpMap = null;
        boolean isComplete = false;

        if (null != getInfo) {
            tmpMap = parseStringMap(getInfo);
            // Looks the type up by the same toString string that setDownloadComplete used as the
            // map key.
            Object complete = tmpMap.get(contentType2.toString());
            if (null != complete) {
                isComplete = (boolean) complete;
            }
        }

        return isComplete;
    }

    /**
     * The list must be non-null. An empty list writes nothing, and entries already stored that are
     * not in the list are kept.
     */
    public static void saveDownloadQueue(Context context, List<DownloadQueueCacheInfo> downloadQueueCacheInfos) {
        if (downloadQueueCacheInfos.isEmpty()) {
            return;
        }

        SharedPreferences sharedPreferences = getPreferencesFor(context, PreferenceName.DOWNLOAD_QUEUE_CACHE);
        for (DownloadQueueCacheInfo downloadQueueCacheInfo : downloadQueueCacheInfos) {
            // Each entry is stored under its own key, so saving an entry whose key already exists
            // replaces the old JSON. Each write has its own editor and apply.
            String key = downloadQueueCacheInfo.getSharePreferencesKey();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // Uses Gson's default field mapping, the same one getDownloadQueue reads with, so the
            // two must see the same DownloadQueueCacheInfo class.
            String json = gson.toJson(downloadQueueCacheInfo);

            sharedPreferences.edit().putString(key, json).apply();
        }
    }

    /**
     * Appends a web page's log entry to the ones kept for the user (by e-mail) under logKey, as a
     * JSON list in the "WEB_LOG" preferences.
     */
    public static void saveWebLog(Context context, String email, String logKey, melnevex.libv3.log.WebLog webLog) {
        // Keeps the logs in the "WEB_LOG" file. The key joins e-mail and log key with an
        // underscore: email "u" and logKey "open" give "u_open".
        SharedPreferences preferences = getNamedPreferences(context, "WEB_LOG");
        String key = email + "_" + logKey;
        Type listType = new TypeToken<List<melnevex.libv3.log.WebLog>>() {
        }.getType();
        List<melnevex.libv3.log.WebLog> logs = null;
        try {
            // A missing key yields "", for which Gson returns null. Any parse error is caught, and
            // both cases reach the empty-list branch below.
            logs = new Gson().fromJson(preferences.getString(key, ""), listType);
        } catch (Exception e) {
            // an unreadable list starts over
        }
        if (logs == null) {
            logs = new ArrayList<>();
        }
        logs.add(webLog);
        // Rewrites the whole list with the same list type it was read with, so the next call
        // parses it back into WebLog objects.
        preferences.edit().putString(key, new Gson().toJson(logs, listType)).apply();
    }

    /**
     * Reads the download queue cache file and returns its entries, keyed by each entry's issue
     * code rather than by the key it was stored under.
     */
    public static ArrayMap<String, DownloadQueueCacheInfo> getDownloadQueue(Context context) {
        SharedPreferences preferences = getPreferencesFor(context, PreferenceName.DOWNLOAD_QUEUE_CACHE);
        // getAll returns a snapshot of every key. Each value is then read again with getString, so
        // every value in this file must be a string.
        Map resultMap = preferences.getAll();

        Iterator<String> iterator = resultMap.keySet().iterator();
        DownloadQueueCacheInfo downloadQueueCacheInfo;
        ArrayMap<String, DownloadQueueCacheInfo> map = new ArrayMap<>();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Empty strings are skipped before Gson parses, so an empty entry adds nothing to the
            // result.
            String jsonInfo = preferences.getString(key, "");
            if (TextUtils.isEmpty(jsonInfo)) {
                continue;
            }

            downloadQueueCacheInfo = gson.fromJson(jsonInfo, DownloadQueueCacheInfo.class);

            // Entries with no queue status are skipped
            if (downloadQueueCacheInfo.getDownloadQueueStatus() != DownloadQueueStatus.None) {
                // Two stored entries with the same issue code collapse into one, whichever the
                // iteration reaches last.
                map.put(downloadQueueCacheInfo.getIssueCode(), downloadQueueCacheInfo);
            }
        }
        return map;
    }

    public static void clearDownloadQueue(Context context) {
        SharedPreferences sharedPreferences = getPreferencesFor(context, PreferenceName.DOWNLOAD_QUEUE_CACHE);
        // Removes every entry in the download queue cache file, including ones saved by other
        // callers.
        sharedPreferences.edit().clear().apply();
    }


    /**
     * Appends value to the list under key inside the purchase JSON of the file named domain, then
     * rewrites that JSON under PURCHASE_SUCCESS_KEY.
     */
    public static void appendPurchaseSuccess(final Context context, final String domain, final String key, final Object value) {
        final Context tmpContext = context != null ? context : AppConfig.getInstance().getContext();
        final SharedPreferences preferences = AppPreferences.getNamedPreferences(tmpContext, domain);

        // Read on the calling thread before the work is handed to TaskHelper, so the work updates
        // the file as it was when this method was called.
        final String purchaseJsonStr = AppPreferences.getPurchaseSuccessJson(tmpContext, domain);


        TaskHelper saveSyncTaskHelper = new TaskHelper<>();

        saveSyncTaskHelper.setBackgroundWork(new TaskHelper.Work() {
            @Override
            public Object doInBackground() {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // An empty or unreadable string parses to an empty map, so the first append starts
                // a fresh map.
                Map<String, Object> mapFromDb = AppPreferences.parseStringMap(purchaseJsonStr);
                // The value under key must be a JSON array; Gson parses JSON arrays into Lists, so
                // the cast holds for data this method wrote.
                List<Object> list = (List<Object>) mapFromDb.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                }

                // Keys other than key are kept. {"k":[x]} plus value y becomes {"k":[x,y]}, and a
                // new key starts as [y].
                list.add(value);
                mapFromDb.put(key, list);

                Log.d("20210514", "SharedPreferenceUtils saveLogPurchaseSucccess key: " + key);
                Log.d("20210514", "SharedPreferenceUtils saveLogPurchaseSucccess mapFromDb: " + mapFromDb.toString());

                String jsonNewStoredMapStr = gson.toJson(mapFromDb);
                preferences.edit().putString(PURCHASE_SUCCESS_KEY, jsonNewStoredMapStr).apply();
                return null;
            }
        });

        saveSyncTaskHelper.execute();
    }

    /**
     * Builds one JSON object from the purchase logs of every content folder. The result maps each
     * folder name to that folder's parsed purchase map.
     */
    public static String getDownloadedFolderJson(@Nullable Context context, String domain) {
        context = context != null ? context : AppConfig.getInstance().getContext();

        // The folder path is AppConfig's storage path followed by "/App/" and the domain.
        File domainFolder = new File(AppConfig.getInstance().getStoragePath() + "/App/" + domain);
        if (domainFolder.exists()) {
            // Keeps only subdirectories, so plain files in the domain folder do not add entries.
            File[] contentFolder = domainFolder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });

            Map<String, Map<String, Object>> map = new HashMap<>();
            // listFiles returns null when the path cannot be listed, and the method then returns
            // "" as it does for a missing folder.
            if (contentFolder == null) {
                return "";
            }
            for (File file : contentFolder) {
                // The folder name is used as the preference-file name, so a folder called "x"
                // reads the purchase JSON stored in the file "x".
                String purchaseJson = getPurchaseSuccessJson(context, file.getName());
                Map<String, Object> mapFromDb = parseStringMap(purchaseJson);
                map.put(file.getName(), mapFromDb);
            }

            // Folders "a" and "b", where only "a" has purchases, give {"a":{...},"b":{}}, because
            // parseStringMap turns "" into an empty map.
            return new Gson().toJson(map);
        }
        return "";
    }

    public static void setAppVersion(Context context, String ver) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.APP_VERSION);

        preferences.edit().putString(AppPreferences.APP_VERSION_KEY, ver).apply();

    }

    public static String getAppVersion(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.APP_VERSION);

        // Returns "just install" when no version was ever stored, so callers can tell a first run
        // from a stored version string.
        String ver = preferences.getString(AppPreferences.APP_VERSION_KEY, "just install");

        return ver;
    }

    public static void setAppVersionCode(Context context, int versionCode) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.APP_VERSION_CODE);

        preferences.edit().putInt(AppPreferences.APP_VERSION_CODE_KEY, versionCode).apply();

    }


    public static int getAppVersionCode(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.APP_VERSION_CODE);

        // Returns 0 when nothing was stored; version codes set by the app are compared against
        // this.
        int versionCode = preferences.getInt(AppPreferences.APP_VERSION_CODE_KEY, 0);

        return versionCode;
    }

    public static void setEffectiveAppCode(Context context, String effectiveApCode) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.EFFECTIVE_APP_CODE);

        preferences.edit().putString(AppPreferences.EFFECTIVE_APP_CODE_KEY, effectiveApCode).apply();

    }

    public static String getEffectiveAppCode(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.EFFECTIVE_APP_CODE);

        // Returns the fixed code "ME_102" until setEffectiveAppCode stores another one.
        String effectiveApCode = preferences.getString(AppPreferences.EFFECTIVE_APP_CODE_KEY, "ME_102");

        return effectiveApCode;
    }

    public static void setCheapCurMonth(Context context, String cheapCurMonth) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.CHEAP_CUR_MONTH);

        preferences.edit().putString(AppPreferences.CHEAP_CUR_MONTH_KEY, cheapCurMonth).apply();

    }

    public static String getCheapCurMonth(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.CHEAP_CUR_MONTH);

        // Returns an empty string when nothing was stored.
        String cheapCurMonth = preferences.getString(AppPreferences.CHEAP_CUR_MONTH_KEY, "");

        return cheapCurMonth;
    }

    public static void setCheapPriceMonth(Context context, double cheapPrice) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.CHEAP_PRICE_MONTH);

        // A double cannot be stored directly, so its raw 64-bit pattern is stored as a long, and
        // getCheapPriceMonth turns it back exactly. For example, 99.0 reads back as 99.0.
        preferences.edit().putLong(AppPreferences.CHEAP_PRICE_MONTH_KEY, Double.doubleToRawLongBits(cheapPrice)).apply();

    }

    public static double getCheapPriceMonth(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.CHEAP_PRICE_MONTH);

        // The default long 0 turns into 0.0, so a price that was never set reads as zero.
        double cheapPrice = Double.longBitsToDouble(preferences.getLong(AppPreferences.CHEAP_PRICE_MONTH_KEY, 0));

        return cheapPrice;
    }

    public static void setEpubFontSize(Context context, int fontSize) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.EPUB_FONT_SIZE);

        preferences.edit().putInt(AppPreferences.EPUB_FONT_SIZE_KEY, fontSize).apply();

    }

    public static int getEpubFontSize(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.EPUB_FONT_SIZE);

        // Returns 100 when no size was stored.
        int fontSize = preferences.getInt(AppPreferences.EPUB_FONT_SIZE_KEY, 100);

        return fontSize;
    }

    public static void setBadgeArticle(Context context, boolean isShow) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.BADGE_ARTICLE);

        preferences.edit().putBoolean(AppPreferences.SHOW_BADGE_ARTICLE_KEY, isShow).apply();

    }

    public static boolean isBadgeArticleShown(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.BADGE_ARTICLE);

        // Defaults to true, so the article badge shows until setBadgeArticle(false) is stored. The
        // freemium, free-badge, tooltip, timer-tooltip and time-bar getters below default to true
        // in the same way.
        boolean isShow = preferences.getBoolean(AppPreferences.SHOW_BADGE_ARTICLE_KEY, true);

        return isShow;
    }

    public static void setShowFreemiumBadge(Context context, boolean showFreemiumBadge) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_FREEMIUM_BADGE);

        preferences.edit().putBoolean(AppPreferences.SHOW_FREEMIUM_BADGE_KEY, showFreemiumBadge).apply();

    }

    public static boolean isShowFreemiumBadge(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_FREEMIUM_BADGE);

        boolean showFreemiumBadge = preferences.getBoolean(AppPreferences.SHOW_FREEMIUM_BADGE_KEY, true);

        return showFreemiumBadge;
    }

    public static void setShowFreeBadge(Context context, boolean showFreeBadge) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_FREE_BADGE);

        // The free badge uses SHOW_FREE_KEY inside the "show free badge" file, apart from
        // SHOW_FREEMIUM_KEY in "show freemium".
        preferences.edit().putBoolean(AppPreferences.SHOW_FREE_KEY, showFreeBadge).apply();

    }

    public static boolean isShowFreeBadge(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_FREE_BADGE);

        boolean showFreeBadge = preferences.getBoolean(AppPreferences.SHOW_FREE_KEY, true);

        return showFreeBadge;
    }

    public static void setShowFreemium(Context context, boolean showFreemium) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_FREEMIUM);

        preferences.edit().putBoolean(AppPreferences.SHOW_FREEMIUM_KEY, showFreemium).apply();

    }

    public static boolean isShowFreemium(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_FREEMIUM);

        boolean showFreemium = preferences.getBoolean(AppPreferences.SHOW_FREEMIUM_KEY, true);

        return showFreemium;
    }

    public static void setShowTooltip(Context context, boolean showTooltip) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_TOOLTIP);

        preferences.edit().putBoolean(AppPreferences.SHOW_TOOLTIP_KEY, showTooltip).apply();

    }

    public static boolean isShowTooltip(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_TOOLTIP);

        boolean showTooltip = preferences.getBoolean(AppPreferences.SHOW_TOOLTIP_KEY, true);

        return showTooltip;
    }

    public static void setPressFreeBadgeTime(Context context, long pressFreeBadgeTime) {

        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.PRESS_FREE_BADGE);

        preferences.edit().putLong(AppPreferences.PRESS_FREE_BADGE_KEY, pressFreeBadgeTime).apply();
    }

    public static long getPressFreeBadgeTime(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.PRESS_FREE_BADGE);

        Date noDate = new Date(System.currentTimeMillis());
        // When no time was stored, this returns the current time, so the time elapsed since that
        // value is about zero rather than the whole span since 1970.
        long pressFreeBadgeTime = preferences.getLong(AppPreferences.PRESS_FREE_BADGE_KEY, noDate.getTime());

        return pressFreeBadgeTime;
    }

    public static void setCheckFreeBadgeTime(Context context, long checkFreeBadgeTime) {

        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.CHECK_FREE_BADGE);

        preferences.edit().putLong(AppPreferences.CHECK_FREE_BADGE_KEY, checkFreeBadgeTime).apply();
    }

    public static long getCheckFreeBadgeTime(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.CHECK_FREE_BADGE);

        Date noDate = new Date(System.currentTimeMillis());
        // Same default as getPressFreeBadgeTime: the current time until a check time has been
        // stored.
        long checkFreeBadgeTime = preferences.getLong(AppPreferences.CHECK_FREE_BADGE_KEY, noDate.getTime());

        return checkFreeBadgeTime;
    }


    public static void setShowTimerTooltip(Context context, boolean showTimerTooltip) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_TIMER_TOOLTIP);

        preferences.edit().putBoolean(AppPreferences.SHOW_TIMER_TOOLTIP_KEY, showTimerTooltip).apply();

    }

    public static boolean isShowTimerTooltip(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_TIMER_TOOLTIP);

        boolean isShowTimerTooltip = preferences.getBoolean(AppPreferences.SHOW_TIMER_TOOLTIP_KEY, true);

        return isShowTimerTooltip;
    }

    public static void setShowTimeBar(Context context, boolean showTimeBar) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_TIME_BAR);

        preferences.edit().putBoolean(AppPreferences.SHOW_TIME_BAR_KEY, showTimeBar).apply();

    }

    public static boolean isShowTimeBar(Context context) {
        SharedPreferences preferences = getPreferencesFor((context != null ? context : AppConfig.getInstance().getContext()), PreferenceName.SHOW_TIME_BAR);

        boolean isShowTimeBar = preferences.getBoolean(AppPreferences.SHOW_TIME_BAR_KEY, true);

        return isShowTimeBar;
    }


    /**
     * Returns "" for a null domain or when the file has no purchase JSON. parseStringMap turns
     * both into an empty map.
     */
    public static String getPurchaseSuccessJson(Context context, String domain) {
        context = context != null ? context : AppConfig.getInstance().getContext();

        if (domain == null) {
            return "";
        }

        return getNamedPreferences(context, domain).getString(PURCHASE_SUCCESS_KEY, "");
    }


    /* -------------------------------------------------- EXTRA SHARE PREF METHODS ---------------------------------------------- */

    /**
     * store the token JSON string in the ob token preference.
     */
    public static void saveObToken(Context context, String obToken) {
        context = context != null ? context : AppConfig.getInstance().getContext();

        // PrefsWrapper opens the file named "ob token", the display string of OB_TOKEN. Its
        // putString is written only by the commit that follows.
        PrefsWrapper prefsWrapper = PrefsWrapper.getInstance(context, PreferenceName.OB_TOKEN.toString());
        prefsWrapper.putString(OB_TOKEN_KEY, obToken);
        prefsWrapper.commit();
    }

    /**
     * get {@link UserSession} of Guest or user for the session to the caller.
     */
    public static UserSession getObToken(Context context) {
        context = context != null ? context : AppConfig.getInstance().getContext();
        PrefsWrapper prefsWrapper = PrefsWrapper.getInstance(context, AppPreferences.PreferenceName.OB_TOKEN.toString());
        // An absent token reads as "", which fails to parse below and so produces a guest session.
        String jsonTokenAtStorage = prefsWrapper.getString(OB_TOKEN_KEY, "");
        JSONObject jsonObject = null;
        try {
            // Malformed JSON is caught and printed, leaving jsonObject null, which the branch
            // below turns into a guest session.
            jsonObject = new JSONObject(jsonTokenAtStorage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            // Every failure path returns this guest session instead of null, so callers always get
            // a UserSession.
            return new UserSession("Guest");
        }

        UserSession userObj = new UserSession(jsonObject);

        return userObj;
    }

    /**
     * remove the stored token from the ob token preference.
     */
    public static void clearObToken(Context context) {
        context = context != null ? context : AppConfig.getInstance().getContext();

        PrefsWrapper prefsWrapper = PrefsWrapper.getInstance(context, PreferenceName.OB_TOKEN.toString());
        // Removes only the token key; whatever else PrefsWrapper keeps in that file is left in
        // place.
        prefsWrapper.remove(OB_TOKEN_KEY);
        prefsWrapper.commit();
    }

    /**
     * parse a JSON object string into a map.
     *
     * @param jsonContents JSON string, nullable.
     * @return {@link HashMap} of the parsed values, empty for null or unparsable input.
     */
    public static HashMap<String, Object> parseStringMap(String jsonContents) {
        HashMap<String, Object> tmpNewMap = null;

        // A null string returns a new empty map right away, without calling Gson.
        if(null == jsonContents) {
            tmpNewMap = new HashMap<String, Object>();
            return tmpNewMap;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        try {
            // Gson reads JSON numbers into this map as Double and nested objects as maps. Callers
            // that cast values must expect those types; for example, 3 comes back as 3.0.
            tmpNewMap = gson.fromJson(jsonContents, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson returns null for empty input, and any parse error leaves the map null, so both end
        // as an empty map rather than null.
        if(null == tmpNewMap)
            tmpNewMap = new HashMap<String, Object>();

        return tmpNewMap;
    }

    /**
     * convert a {@link HashMap<String, Object>} to its JSON string.
     *
     * @param map {@link HashMap<String, Object>} to convert.
     * @return string of map JSON.
     */
    public static String toJson(HashMap<String, Object> map) {
        Gson gson = new Gson();
        // Writes every entry of the map, including nested lists and maps, so parseStringMap can
        // read the result back.
        String mapToJson = gson.toJson(map);
        return mapToJson;
    }


    //---------------------------------- End SharePreference Management ---------------------------------------//

    //---------------------------------- Setting Language ----------------------------------------------------//

    public static class LanguageSettings{

        /**
         * The key name returned by toString is the int key inside the "Language Setting" file;
         * keyCode is never read.
         */
        public enum LanguageKey{
            KEY_LANGUAGE("KEY_LANGUAGE",1);

            private String keyName;
            private int keyCode;

            LanguageKey(String keyName, int keyCode) {
                this.keyName = keyName;
                this.keyCode = keyCode;
            }

            @Override
            public String toString() {
                return keyName;
            }
        }

        /**
         * Only the int code is stored. The label is never written, so the enum order and the codes
         * must stay as they are for stored values to read back.
         */
        public enum LanguageOption{
            ERROR(-404,"error"),
            ENGLISH_LANGUAGE(1,"en"),
            THAI_LANGUAGE(0,"th");

            private int code;
            private String label;

            LanguageOption(int code,String label) {
                this.code = code;
                this.label = label;
            }

            public int getCode() {
                return code;
            }

            public String getLabel() {
                return label;
            }
        }



        /**
         * The option passed in is only the default. getLanguageSetting(ctx, THAI_LANGUAGE,
         * KEY_LANGUAGE) returns 0 when nothing is stored, and 1 after ENGLISH_LANGUAGE has been
         * set.
         */
        public static int getLanguageSetting(Context context,LanguageOption languageOption, LanguageKey languageKey)
        {
            SharedPreferences languageSettings =
                    getPreferencesFor(context,PreferenceName.LANGUAGE_SETTING);
            // Returns the raw int, not a LanguageOption. Callers match it against getCode values.
            return languageSettings.getInt(languageKey.toString(),languageOption.getCode());

        }

        public static void setLanguageSetting(Context context, LanguageOption languageOption, LanguageKey languageKey)
        {
            SharedPreferences languageSettings =
                    getPreferencesFor(context,PreferenceName.LANGUAGE_SETTING);

            // Stores the option's code, so ENGLISH_LANGUAGE writes 1 under "KEY_LANGUAGE".
            languageSettings.edit().putInt(languageKey.toString(),languageOption.getCode()).apply();
        }




    }



    //---------------------------------- End Setting Language ----------------------------------------------------//



    //--------------------------------- Reading Settings -------------------------------------------------//

    public static class ReadingSettings{

        // Reading Settings, Reading Theme
        public enum ReadingTheme {
            /**
             * Themes and page modes share one int space, so codes 1 to 5 stored under a key each
             * mean exactly one of these constants.
             */
            ERROR(-404),THEME_NORMAL(1), THEME_SEPIA(2), THEME_NIGHT(3), SINGLE_PAGE(4), DOUBLE_PAGE(5);

            private int code;

            ReadingTheme(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }
        }

        public enum ReadingKey {

            /**
             * toString gives the key string used in the "Reading Preferences" file; keyCode is
             * only exposed through getKeyCode.
             */
            KEY_THEME("KEY_THEME" , 1), KEY_LANDSCAPE("KEY_LANDSCAPE", 2) , KEY_ENABLE_TOC("KEY_ENABLE_TOC" , 3) , KEY_LOCK_SCREEN("KEY_LOCK_SCREEN" , 4);

            private String keyName;

            private int keyCode;



            ReadingKey(String keyName, int keyCode) {
                this.keyName = keyName;
                this.keyCode = keyCode;
            }

            public int getKeyCode()
            {
                return keyCode;
            }

            @Override
            public String toString() {
                return keyName;
            }
        }



        /**
         * The theme passed in is the default. getReadingSetting(ctx, THEME_NORMAL, KEY_THEME)
         * returns 1 when KEY_THEME was never set.
         */
        public static int getReadingSetting(Context context, ReadingTheme theme, ReadingKey key) {

            SharedPreferences preferences =
                    getPreferencesFor(context, PreferenceName.READING_PREFERENCES);
            return preferences.getInt(key.toString(), theme.getCode());
        }

        /**
         * The int settings and boolean flags share one file. A key written with setReadingSetting
         * must be read with getReadingSetting, because SharedPreferences throws ClassCastException
         * when a key is read as the other type.
         */
        public static boolean isReadingFlag(Context context ,  ReadingKey key)
        {
            SharedPreferences preferences =
                    getPreferencesFor(context, PreferenceName.READING_PREFERENCES);
            return preferences.getBoolean(key.toString(),false);
        }

        public static void setReadingSetting(Context context, ReadingTheme theme, ReadingKey key) {

            SharedPreferences preferences =
                    getPreferencesFor(context, PreferenceName.READING_PREFERENCES);
            // Stores the theme's code, so THEME_NIGHT writes 3 under the chosen key.
            preferences.edit().putInt(key.toString(), theme.getCode()).apply();
        }

        public static void setReadingFlag(Context context , boolean isTrue, ReadingKey key)
        {
            SharedPreferences preferences =
                    getPreferencesFor(context, PreferenceName.READING_PREFERENCES);
            // Absent flags read false in isReadingFlag, so only a stored true turns a flag on.
            preferences.edit().putBoolean(key.toString(),isTrue).apply();
        }
    }


    //---------------------------------- End Reading Settings ----------------------------------------------//


    /* ------------------------------------------------ ENTITY-BASED METHODS PART -------------------------------------------- */

    public String getRefreshToken() {
        // Reads from the resource-named instance file; returns "" until setRefreshToken has stored
        // a token.
        return preferences.getString(REFRESH_TOKEN_KEY, "");
    }

    public boolean isRestorePurchased() {
        return preferences.getBoolean(RESTORE_PURCHASE_KEY, false);
    }

    /**
     * Instance setters write with commit, so the value is on disk before they return, unlike the
     * static setters, which use apply.
     */
    public void setSkillLanePdpaConsent(boolean SkillLanePdpaConsentStatus) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SKILLLANE_PDPA_CONSENT_KEY, SkillLanePdpaConsentStatus);
        editor.commit();
    }

    public boolean isSkillLanePdpaConsent() {
        // Consent reads as false until a setter has stored true.
        return preferences.getBoolean(SKILLLANE_PDPA_CONSENT_KEY, false);
    }

    public void setAppConsent(boolean appConsentStatus) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(APP_CONSENT_KEY, appConsentStatus);
        editor.commit();
    }

    /**
     * Stays true after being set until it is set false again; nothing in this class resets it.
     */
    public void setBackFromBuyActivity(boolean isBackFromBuy) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(BACK_FROM_BUY_KEY, isBackFromBuy);
        editor.commit();
    }

    public boolean isAppConsent() {
        return preferences.getBoolean(APP_CONSENT_KEY, false);
    }

    public boolean isBackFromBuyActivity() {
        return preferences.getBoolean(BACK_FROM_BUY_KEY, false);
    }

    public void setManageAccessFile(boolean manageAccessFileStatus) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(MANAGE_ACCESS_FILE_KEY, manageAccessFileStatus);
        editor.commit();
    }

    /**
     * Stored in the instance file; getPdpaToken reads it back with "" as the default.
     */
    public void setPdpaToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PDPA_TOKEN_KEY, token);
        editor.commit();
    }

    public void setPdpa(String PDPA) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PDPA_KEY, PDPA);
        editor.commit();
    }

    public void setRefreshToken(String REFRESH_TOKEN) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(REFRESH_TOKEN_KEY, REFRESH_TOKEN);
        editor.commit();
    }

    /** Keeps the signed-in session's access token (UserSession.setToken writes it). */
    public void saveAccessToken(String accessToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACCESS_TOKEN_KEY, accessToken);
        editor.commit();
    }

    public boolean isManageAccessFile() {
        return preferences.getBoolean(MANAGE_ACCESS_FILE_KEY, false);
    }

    /**
     * Separate from setAppOpened, which writes APP_OPENED_KEY in the settings file. The two flags
     * live in different files and do not affect each other.
     */
    public void setMainScreenOpened(boolean opened) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(MAIN_SCREEN_OPENED_KEY, opened);
        editor.commit();
    }


    /**
     * Read back by isRestorePurchased, which defaults to false.
     */
    public void setRestorePurchaseStatus(boolean RESTORE_PURCHASE_STATUS) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(RESTORE_PURCHASE_KEY, RESTORE_PURCHASE_STATUS);
        editor.commit();
    }

    public String getPdpaToken() {
        return preferences.getString(PDPA_TOKEN_KEY, "");
    }

    /**
     * Returns "" until setPdpa has stored a value.
     */
    public String getPdpa() {
        return preferences.getString(PDPA_KEY, "");
    }

}
