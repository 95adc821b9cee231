/*
 * Picks the base URL each service client calls. SERVICES is a fixed table from key to production
 * and staging URL, filled once in the static block. reload reads the saved JSON setting through
 * ServiceUrlPrefs, parses it with Gson into a key-to-UrlEntry map, and publishes that map in
 * `saved`; it also recomputes the isProduction, isStaging and testMode flags. resolve looks the
 * key up in `saved` on each call, so a reload changes the next URL any getter returns. Until
 * reload has run, `saved` is empty and every getter returns the production URL.
 */
package melnevex.lib.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import logging.LogUtil;
import melnevex.lib.debug.url.model.UrlEntry;
import melnevex.lib.preferences.ServiceUrlPrefs;

/**
 * The base URL of every service the clients call. Each service has a production and a staging
 * URL (the store, message and book services have one URL); the URL setting that
 * SwitchUrlDialog saves (ServiceUrlPrefs) picks production, staging or a custom URL per service,
 * and HTTP or HTTPS, so that the setting can point every service at another machine.
 * Without a saved setting every service uses its production URL. Base URLs end with "/".
 *
 * <p>The hosts are placeholders under the reserved .example domain, except where the code names
 * a host itself (catalog-api / catalog-staging, user-service, library-service, the feed service).
 */
public final class UrlService {

    private static final String TAG = LogUtil.tag(UrlService.class);

    /**
     * Each key is used twice: as the SERVICES key and as the key of an entry in the saved JSON
     * map. resolve looks only at saved entries whose key is in SERVICES, but reload's flag loop
     * counts every saved entry, including entries under other keys.
     */
    public static final String KEY_ACCOUNT = "key_debug_url_account_service";
    public static final String KEY_CATALOG = "key_debug_url_catalog_service";
    public static final String KEY_SHOPV4 = "key_debug_url_shopv4_service";
    public static final String KEY_USER_API = "key_debug_url_userapi_service";
    public static final String KEY_USER_LIBRARY = "key_debug_url_userlibrary_service";
    public static final String KEY_2C2P_PAYMENT = "key_debug_url_2c2p_payment_service";
    public static final String KEY_STORE = "key_debug_url_store_service";
    public static final String KEY_MESSAGE_API = "key_debug_url_messageapi_service";
    public static final String KEY_BOOK_SERVICE = "key_debug_url_bookservice_service";
    public static final String KEY_AUDIO_CATALOG = "key_debug_url_audiocatalog_service";
    public static final String KEY_AU_USER_API = "key_debug_url_auuserapi_service";
    public static final String KEY_REDEEM_GOOGLE_PLAY = "key_debug_url_payment_redeem_googleplay";
    public static final String KEY_PUSH_NOTI = "key_debug_url_payment_push_noti_service";
    public static final String KEY_PAYSBUY = "key_debug_url_payment_paysbuy_service";
    public static final String KEY_OMISE = "key_debug_url_payment_omise_service";
    public static final String KEY_123_PAYMENT = "key_debug_url_123_payment_service";
    public static final String KEY_MPAY_PAYMENT = "key_debug_url_mpay_payment_service";
    public static final String KEY_REPORT_PROBLEM = "key_debug_url_report_problem_service";
    public static final String KEY_COUNTER_SERVICE = "key_debug_url_payment_counterservice_service";
    public static final String KEY_PAYMENT_CENTER = "key_debug_url_payment_center_service";
    public static final String KEY_AIRPAY = "key_debug_url_payment_airpay";
    public static final String KEY_PAYPLUS = "key_debug_url_payment_payplus";
    public static final String KEY_CONTENT_API = "key_debug_url_content_api_service";
    public static final String KEY_COLLECTION_API = "key_debug_url_collection_api_service";
    public static final String KEY_ARTICLE_API = "key_debug_url_article_api_service";

    /** One service: its title in the setting and its production and staging URLs. */
    public static final class Service {
        /**
         * The same string as the SERVICES map key this Service is stored under, because add passes
         * one key to both.
         */
        public final String key;
        public final String title;
        public final String production;
        /** Null for a service with one URL. */
        public final String staging;

        /**
         * Built by add from the static block; the fields are final, so the table cannot be changed
         * through a Service.
         */
        Service(String key, String title, String production, String staging) {
            this.key = key;
            this.title = title;
            this.production = production;
            this.staging = staging;
        }
    }

    /** The services in the order the setting lists them. */
    private static final Map<String, Service> SERVICES = new LinkedHashMap<>();

    static {
        // The insertion order into the LinkedHashMap is the order getServices returns, so moving a
        // line here reorders the list the setting shows. Production URLs end with "/".
        // getUserApiUrl, below, depends on that.
        add(KEY_ACCOUNT, "Account", "https://account-api.example/", "https://account-api-staging.example/");
        add(KEY_CATALOG, "Catalog", "https://catalog-api.example/", "https://catalog-staging.example/");
        add(KEY_SHOPV4, "Shop v4", "https://shop-api.example/", "https://shop-api-staging.example/");
        add(KEY_USER_API, "User API", "https://user-service.example/", "https://user-service-staging.example/");
        add(KEY_USER_LIBRARY, "User library", "https://library-service.example/", "https://library-service-staging.example/");
        add(KEY_2C2P_PAYMENT, "2C2P payment", "https://payment-2c2p.example/", "https://payment-2c2p-staging.example/");
        // A null staging URL marks a one-URL service. resolve then uses the production URL even
        // for a staging entry, and no staging getter exists for these three keys.
        add(KEY_STORE, "Store", "https://store-api.example/", null);
        add(KEY_MESSAGE_API, "Message API", "https://message-api.example/", null);
        add(KEY_BOOK_SERVICE, "Book service", "https://book-service.example/", null);
        add(KEY_AUDIO_CATALOG, "Audio catalog", "https://audio-catalog.example/", "https://audio-catalog-staging.example/");
        add(KEY_AU_USER_API, "Audio user API", "https://audio-user-api.example/", "https://audio-user-api-staging.example/");
        add(KEY_REDEEM_GOOGLE_PLAY, "Redeem Google Play", "https://payment-googleplay.example/", "https://payment-googleplay-staging.example/");
        add(KEY_PUSH_NOTI, "Push notification", "https://push-api.example/", "https://push-api-staging.example/");
        add(KEY_PAYSBUY, "Paysbuy payment", "https://payment-paysbuy.example/", "https://payment-paysbuy-staging.example/");
        add(KEY_OMISE, "Omise payment", "https://payment-omise.example/", "https://payment-omise-staging.example/");
        add(KEY_123_PAYMENT, "123 payment", "https://payment-123.example/", "https://payment-123-staging.example/");
        add(KEY_MPAY_PAYMENT, "mPay payment", "https://payment-mpay.example/", "https://payment-mpay-staging.example/");
        add(KEY_REPORT_PROBLEM, "Report problem", "https://report-problem.example/", "https://report-problem-staging.example/");
        add(KEY_COUNTER_SERVICE, "Counter service payment", "https://payment-counterservice.example/", "https://payment-counterservice-staging.example/");
        add(KEY_PAYMENT_CENTER, "Payment center", "https://payment-center.example/", "https://payment-center-staging.example/");
        add(KEY_AIRPAY, "AirPay payment", "https://payment-airpay.example/", "https://payment-airpay-staging.example/");
        add(KEY_PAYPLUS, "PayPlus payment", "https://payment-payplus.example/", "https://payment-payplus-staging.example/");
        add(KEY_CONTENT_API, "Content API", "https://content-api.example/", "https://content-api-staging.example/");
        add(KEY_COLLECTION_API, "Collection API", "https://collection-api.example/", "https://collection-api-staging.example/");
        // This base URL carries a path after the host. resolve keeps it, because withScheme
        // changes only the scheme prefix.
        add(KEY_ARTICLE_API, "Article API", "https://api.feedservice.example/article/", "https://api-staging.feedservice.example/article/");
    }

    /** True while every service uses its production URL (the setting's default). */
    public static boolean isProduction = true;
    /** True while any service uses its staging or a custom URL. */
    public static boolean isStaging = false;
    /** The catalog asks for every item (test mode) while the catalog service is not on production. */
    public static boolean testMode = false;
    /** Corporate course links (off unless the app's configuration turns it on). */
    public static boolean corporateEnabled = false;

    /**
     * Never changed in place. reload swaps in a whole new map, and volatile lets resolve on
     * another thread see the new map as soon as it is assigned. The empty initial map makes every
     * resolve fall back to production before the first reload.
     */
    private static volatile Map<String, UrlEntry> saved = Collections.emptyMap();

    private UrlService() {
    }

    private static void add(String key, String title, String production, String staging) {
        SERVICES.put(key, new Service(key, title, production, staging));
    }

    /** The services in the order the setting lists them. */
    public static Map<String, Service> getServices() {
        // A read-only view of the live table. Callers can iterate it in setting order but cannot
        // add or remove services.
        return Collections.unmodifiableMap(SERVICES);
    }

    /**
     * Reads the saved URL setting again (ServiceUrlPrefs). Called by MelnevexConfig.init and each
     * time the setting is saved.
     */
    public static synchronized void reload(Context context) {
        // A null context, or no saved setting (loadUrls gives null), yields an empty map. That
        // resets every service to production and clears isStaging and testMode.
        String json = context == null ? null : ServiceUrlPrefs.Companion.loadUrls(context);
        Map<String, UrlEntry> entries = parse(json);
        // The new entries are published before the flags are recomputed, and synchronized keeps
        // two reloads from interleaving these steps.
        saved = entries;
        // An empty map leaves allProduction true. Example: {catalog: staging, account: production}
        // gives isProduction false, isStaging true, and testMode true.
        boolean allProduction = true;
        for (UrlEntry entry : entries.values()) {
            if (entry.getType() != UrlEntry.TYPE_PRODUCTION) {
                allProduction = false;
            }
        }
        isProduction = allProduction;
        isStaging = !allProduction;
        UrlEntry catalog = entries.get(KEY_CATALOG);
        // Depends only on the catalog entry. A custom catalog entry also turns test mode on,
        // because any type other than production does.
        testMode = catalog != null && catalog.getType() != UrlEntry.TYPE_PRODUCTION;
    }

    /** Parses the saved setting; an unreadable one counts as no setting. */
    private static Map<String, UrlEntry> parse(String json) {
        // Null or "" means nothing was saved, so there are no overrides.
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyMap();
        }
        try {
            // The anonymous TypeToken subclass keeps the generic HashMap<String, UrlEntry> type,
            // so Gson builds UrlEntry values and not plain maps. fromJson can still return null,
            // for example for the JSON literal null, so that case is caught next.
            Map<String, UrlEntry> map = new Gson().fromJson(json, new TypeToken<HashMap<String, UrlEntry>>() {
            }.getType());
            return map == null ? Collections.<String, UrlEntry>emptyMap() : map;
        } catch (JsonParseException e) {
            LogUtil.warn(TAG, "unreadable URL setting: " + e.getMessage());
            return Collections.emptyMap();
        }
    }

    /**
     * The base URL the setting picks for a service: production or staging (with the entry's
     * scheme), or the custom URL. Without a saved entry, the production URL.
     */
    public static String resolve(String key) {
        Service service = SERVICES.get(key);
        // Every getter passes one of the KEY_ constants, so this is reached only when resolve is
        // called directly with an unlisted key.
        if (service == null) {
            throw new IllegalArgumentException("unknown service " + key);
        }
        UrlEntry entry = saved.get(key);
        // With no entry, the production URL is returned exactly as stored; its scheme is not
        // changed.
        if (entry == null) {
            return service.production;
        }
        switch (entry.getType()) {
            case UrlEntry.TYPE_CUSTOM:
                if (!TextUtils.isEmpty(entry.getUrl())) {
                    return withSlash(entry.getUrl().trim());
                }
                // A custom entry with an empty URL falls back to production, with the entry's
                // scheme applied.
                return withScheme(service.production, entry.isHttps());
            case UrlEntry.TYPE_STAGING:
                // Uses the staging URL with the entry's scheme, or production for a one-URL
                // service.
                return withScheme(service.staging != null ? service.staging : service.production, entry.isHttps());
            // Covers TYPE_PRODUCTION and any other type value, so an unknown type acts like
            // production with the entry's scheme.
            default:
                return withScheme(service.production, entry.isHttps());
        }
    }

    private static String withScheme(String url, boolean https) {
        if (https) {
            return url.startsWith("http://") ? "https://" + url.substring("http://".length()) : url;
        }
        return url.startsWith("https://") ? "http://" + url.substring("https://".length()) : url;
    }

    /**
     * Appends "/" only when it is missing, so clients can join relative paths onto any resolved
     * URL.
     */
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    // ---- production and staging URLs (shown by SwitchUrlDialog) ----

    private static String production(String key) {
        // Assumes the key is in SERVICES; an unlisted key would throw a NullPointerException on
        // the lookup. Every caller below passes a listed constant.
        return SERVICES.get(key).production;
    }

    private static String staging(String key) {
        return SERVICES.get(key).staging;
    }

    /**
     * These return the table values and ignore the saved setting, so the setting can show both
     * choices whatever is selected.
     */
    public static String getAccountProductionUrl() { return production(KEY_ACCOUNT); }
    public static String getAccountStagingUrl() { return staging(KEY_ACCOUNT); }
    public static String getCatalogProductionUrl() { return production(KEY_CATALOG); }
    public static String getCatalogStagingUrl() { return staging(KEY_CATALOG); }
    public static String getShopV4ProductionUrl() { return production(KEY_SHOPV4); }
    public static String getShopV4StagingUrl() { return staging(KEY_SHOPV4); }
    public static String getUserApiProductionUrl() { return production(KEY_USER_API); }
    public static String getUserApiStagingUrl() { return staging(KEY_USER_API); }
    public static String getUserLibraryProductionUrl() { return production(KEY_USER_LIBRARY); }
    public static String getUserLibraryStagingUrl() { return staging(KEY_USER_LIBRARY); }
    public static String get2c2pPaymentProductionUrl() { return production(KEY_2C2P_PAYMENT); }
    public static String get2c2pPaymentStagingUrl() { return staging(KEY_2C2P_PAYMENT); }
    /**
     * The store, message and book services have one URL each, so they get a single getter, named
     * without "Production".
     */
    public static String getStoreUrl() { return production(KEY_STORE); }
    public static String getMessageApiUrl() { return production(KEY_MESSAGE_API); }
    public static String getBookServiceUrl() { return production(KEY_BOOK_SERVICE); }
    public static String getAudioCatalogProductionUrl() { return production(KEY_AUDIO_CATALOG); }
    public static String getAudioCatalogStagingUrl() { return staging(KEY_AUDIO_CATALOG); }
    public static String getAuUserApiProductionUrl() { return production(KEY_AU_USER_API); }
    public static String getAuUserApiStagingUrl() { return staging(KEY_AU_USER_API); }
    public static String getRedeemGooglePlayProductionUrl() { return production(KEY_REDEEM_GOOGLE_PLAY); }
    public static String getRedeemGooglePlayStagingUrl() { return staging(KEY_REDEEM_GOOGLE_PLAY); }
    public static String getPushNotiProductionUrl() { return production(KEY_PUSH_NOTI); }
    public static String getPushNotiStagingUrl() { return staging(KEY_PUSH_NOTI); }
    public static String getPaysbuyProductionUrl() { return production(KEY_PAYSBUY); }
    public static String getPaysbuyStagingUrl() { return staging(KEY_PAYSBUY); }
    public static String getOmiseProductionUrl() { return production(KEY_OMISE); }
    public static String getOmiseStagingUrl() { return staging(KEY_OMISE); }
    public static String get123PaymentProductionUrl() { return production(KEY_123_PAYMENT); }
    public static String get123PaymentStagingUrl() { return staging(KEY_123_PAYMENT); }
    public static String getMpayPaymentProductionUrl() { return production(KEY_MPAY_PAYMENT); }
    public static String getMpayPaymentStagingUrl() { return staging(KEY_MPAY_PAYMENT); }
    public static String getReportProblemProductionUrl() { return production(KEY_REPORT_PROBLEM); }
    public static String getReportProblemStagingUrl() { return staging(KEY_REPORT_PROBLEM); }
    public static String getCounterServiceProductionUrl() { return production(KEY_COUNTER_SERVICE); }
    public static String getCounterServiceStagingUrl() { return staging(KEY_COUNTER_SERVICE); }
    public static String getPaymentCenterProductionUrl() { return production(KEY_PAYMENT_CENTER); }
    public static String getPaymentCenterStagingUrl() { return staging(KEY_PAYMENT_CENTER); }
    public static String getAirpayProductionUrl() { return production(KEY_AIRPAY); }
    public static String getAirpayStagingUrl() { return staging(KEY_AIRPAY); }
    public static String getPayplusProductionUrl() { return production(KEY_PAYPLUS); }
    public static String getPayplusStagingUrl() { return staging(KEY_PAYPLUS); }
    public static String getContentApiProductionUrl() { return production(KEY_CONTENT_API); }
    public static String getContentApiStagingUrl() { return staging(KEY_CONTENT_API); }
    public static String getCollectionApiProductionUrl() { return production(KEY_COLLECTION_API); }
    public static String getCollectionApiStagingUrl() { return staging(KEY_COLLECTION_API); }
    public static String getArticleApiProductionUrl() { return production(KEY_ARTICLE_API); }
    public static String getArticleApiStagingUrl() { return staging(KEY_ARTICLE_API); }

    // ---- the base URL each client uses (the setting applied) ----

    public static String getUrlAccountService() { return resolve(KEY_ACCOUNT); }
    public static String getUrlCatalogService() { return resolve(KEY_CATALOG); }
    public static String getUrlShopv4Service() { return resolve(KEY_SHOPV4); }
    public static String getUrlShopService() { return resolve(KEY_STORE); }
    public static String getUrlUserApiService() { return resolve(KEY_USER_API); }

    /** The user API's base URL without the closing "/" (its requests add "/me/..."). */
    public static String getUserApiUrl() {
        // resolve always ends its result with "/": table URLs are stored that way, withScheme
        // keeps the ending, and custom URLs go through withSlash.
        String url = resolve(KEY_USER_API);
        return url.substring(0, url.length() - 1);
    }
    public static String getUrlUserLibraryService() { return resolve(KEY_USER_LIBRARY); }
    public static String getUrlAudioCatalog() { return resolve(KEY_AUDIO_CATALOG); }
    public static String getUrlAuUserApi() { return resolve(KEY_AU_USER_API); }
    public static String getUrlMessageapiProduct() { return resolve(KEY_MESSAGE_API); }
    public static String getUrlPushService() { return resolve(KEY_PUSH_NOTI); }
    public static String getUrlRedeemPaymentGooglePlayService() { return resolve(KEY_REDEEM_GOOGLE_PLAY); }
    public static String getUrlPaymentPaysbuyService() { return resolve(KEY_PAYSBUY); }
    public static String getUrlContentApiService() { return resolve(KEY_CONTENT_API); }
    public static String getUrlCollectionApiService() { return resolve(KEY_COLLECTION_API); }
    public static String getArticleApiPath() { return resolve(KEY_ARTICLE_API); }

    /** The shop's base URL (shop v4): widgets, details, purchase options, course links. */
    public static String getBaseUrl() { return resolve(KEY_SHOPV4); }
    /**
     * Same result as getBaseUrl; these names all resolve the shop v4 entry, so one setting entry
     * moves them all.
     */
    public static String getUrlBase() { return resolve(KEY_SHOPV4); }
    public static String getServiceBase() { return resolve(KEY_SHOPV4); }
    public static String getApiPath() { return resolve(KEY_SHOPV4); }

    /** The message API, under which the older message requests build their paths. */
    public static String getApiUrl() { return resolve(KEY_MESSAGE_API); }

    /** The account service (sign-in paths of ApiPaths/UrlConfig). */
    public static String getApiBaseUrl() { return resolve(KEY_ACCOUNT); }
    /**
     * Same as getApiBaseUrl: both follow the account service entry.
     */
    public static String getSecureBaseUrl() { return resolve(KEY_ACCOUNT); }

    /** User data kept by the user API: customer record, event log, location. */
    public static String getCustomerBaseUrl() { return resolve(KEY_USER_API); }
    /**
     * The event log and location base URLs share the user API entry with getCustomerBaseUrl, so
     * all three move together.
     */
    public static String getEventLogBaseUrl() { return resolve(KEY_USER_API); }
    public static String getLocationBaseUrl() { return resolve(KEY_USER_API); }

    /**
     * Same entry as getUrlPushService, so both return the same URL.
     */
    public static String getPushBaseUrl() { return resolve(KEY_PUSH_NOTI); }
}
