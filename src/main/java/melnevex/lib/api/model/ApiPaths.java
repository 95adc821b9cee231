/*
 * Collects the path fragments, query prefixes and format strings used to build API URLs. It hands
 * out the base URLs by asking UrlService. The fragments differ in their slashes: some start with
 * "/" and some end with "/". Those ending in "=" or "?id=" expect a value appended directly, so
 * callers must join them exactly as written.
 */
package melnevex.lib.api.model;

import melnevex.lib.core.config.AppConfig;
import melnevex.lib.service.UrlService;

public class ApiPaths {

    /**
     * Carries its own fixed id of 0, unlike PAGE_PDF_URLS_PATH, which ends at "id=" and needs the
     * page id appended.
     */
    private static final String META_XML_URLS_PATH = "/content/meta/xml/urls?id=0";
    private static final String PAGE_PDF_URLS_PATH = "/content/page/pdf/urls?id=";
    private static final String CONTENT_PATH = "/content/";


    private static final String EPUB_DOWNLOAD_PATH = "/download/epub";
    private static final String RESET_PASSWORD_PATH = "resetpassword";
    private static final String ASSET_PATH = "asset/";
    private static final String URLS_QUERY = "urls?id=";

    private static final String TRIAL = "trial";
    private static final String OFFER = "offer";
    private static final String FACEBOOK_SHARE_CODE = "FacebookShare5d-v7yZLW";
    private static final String REFERRAL_PROMO_CODE = "FGF2014-k5j64ef4";
    /**
     * Public, along with PROMO_ID, so other classes can read these values; the other codes in this
     * class are private.
     */
    public static final String TRIAL_PROMO_CODE = "trial-7d-prem.disney-fb";
    public static final String PROMO_ID =  "11431500191905";
     
  	private static final String REFERRAL_PATH = "/referral";
    private static final String REWARDS_PATH = "/rewards";
    private static final String TRANSACTIONS_PATH = "transactions";
    /**
     * Ends in "code=" so the code is appended next. REDEMPTION_METHOD_QUERY starts with "&", so it
     * can only follow a query that already has its "?", such as this one.
     */
    private static final String REDEEM_STATUS_PATH = "/redeem/status?code=";
    private static final String REDEMPTION_METHOD_QUERY = "&redemptionMethod=0";
    private static final String USER_INFO_PATH = "/userInfo";
    private static final String PERMISSIONS_PATH = "/permissions";
    /**
     * Format for String.format with an int user id and then a string app name; for example 42 and
     * "reader" give "user/42/app/reader/subscription".
     */
    private static final String USER_SUBSCRIPTION_FORMAT = "user/%d/app/%s/subscription";
    
    
    private static final String ALACARTE_PATH = "IsAlacarte/";
    private static final String ITEM_URL_PATH = "/itemurl";
    
    private static final String ISSUE_PATH = "issue/";
    /**
     * Takes one string before the suffix; for example "issue/7" gives
     * "issue/7/download/pdf/sample".
     */
    private static final String SAMPLE_PDF_FORMAT = "%s/download/pdf/sample";
    private static final String CONTENT_ASSETS_PATH = "/contentAssets";
    private static final String ACCESS_TOKEN_PATH = "meauth/accesstoken/";
    private static final String FREEMIUM_PATH = "/freemium";
    private static final String REFRESH_PATH = "refresh";
    
    private static final String MEAUTH_PATH = "meauth/melnevex/";
    private static final String AUTHORIZE_CORPORATE_PATH = "authorize/withcorporate";
    private static final String USER_PATH = "user/";
    /**
     * Not final, and computed once from AppConfig's app name when the class is first initialized.
     * A later change to that name does not reach it.
     */
    private static String APP_PATH =  "app/" + AppConfig.getInstance().getAppName();
    private static final String BOOKS_PATH = "/books";
    private static final String AUDIO_PATH = "/audio";
    private static final String MAGAZINES_PATH = "/magazines";
    private static final String LIBRARY_PATH = "/library";
    private static final String SHELF_PATH =  "/shelf";
    private static final String MAGAZINE_SUBSCRIPTION_PATH = "/magazine/subscription";
    private static final String AUTHORIZED_DEVICES_PATH = "/authorizeddevices";
    private static final String REDEEM_PATH = "/redeem";
    private static final String IS_PAID_PATH = "/isPaid";
    private static final String REGISTER_PUSH_PATH = "registerpush";
    private static final String CAN_PURCHASE_PATH = "/canPurchase?product=";
    private static final String CAN_USE_REFERRAL_PATH = "/canusereferralcode?referralCode=";
    private static final String PLANS_PATH = "/plans";
    private static final String MEAUTH_USER_PATH = "meauth/melnevex/user/";
    private static final String REGISTER_PATH = "/register";

    private static final String BOOK_PATH = "book/";

    private static final String AUDIO_ASSET_PATH = "audio/";

    private static final String MAGAZINE_ISSUE_PATH = "magazineissue/";
    private static final String PAGES_PATH = "/pages";

    private static final String PDF_DOWNLOAD_PATH = "/download/pdf";

    /**
     * Both base-URL getters delegate to UrlService on every call and keep no copy here.
     */
    public static String getBaseUrl() {
        return UrlService.getBaseUrl();
    }

    public static String getSecureBaseUrl(){
        return UrlService.getSecureBaseUrl();
    }
}
