/*
 * Collects the path fragments used to build service URLs and owns a DownloadUrlConfig pointed at
 * the API base URL. The constants are fragments rather than full URLs: some begin with a slash,
 * some end with one, and query fragments end in "=" so an id or code goes right after them. The
 * base URL is read from UrlService each time a UrlConfig is constructed.
 */
package melnevex.lib.api.model;

import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.service.UrlService;

public class UrlConfig {

    /**
     * Built once when the class loads, from the app name in MelnevexConfig. Later changes to the
     * name do not reach this path.
     */
    private static String appPath = "/app/" + MelnevexConfig.getInstance().getAppName();

    //Meta Path
    private static final String META_XML_URLS_PATH = "/content/meta/xml/urls?id=0";

    //EPUB CONTENT Path
    private static final String CONTENT_PATH = "/content/";
    private static final String EPUB_DOWNLOAD_PATH = "/download/epub";

    //BOOK PDF Path
    private static final String PAGE_PDF_URLS_PATH = "/content/page/pdf/urls?id=";
    private static final String PDF_DOWNLOAD_PATH = "/download/pdf";
    private static final String PAGES_PATH = "/pages";

    //AUTH Path

    private static final String MEAUTH_USER_PATH = "meauth/melnevex/user/";
    private static final String REGISTER_PUSH_PATH = "registerpush";
    private static final String PLANS_PATH = "/plans";
    /**
     * Query fragments ending in "=" take their value appended directly, e.g. CAN_PURCHASE_PATH +
     * "p1" gives "/canPurchase?product=p1".
     */
    private static final String CAN_USE_REFERRAL_PATH = "/canusereferralcode?referralCode=";
    private static final String CAN_PURCHASE_PATH = "/canPurchase?product=";
    private static final String REGISTER_PATH = "/register";
    private static final String IS_PAID_PATH = "/isPaid";
    private static final String REDEEM_PATH = "/redeem";
    private static final String AUTHORIZED_DEVICES_PATH = "/authorizeddevices";
    private static final String MAGAZINE_SUBSCRIPTION_PATH = "/magazine/subscription";
    private static final String SHELF_PATH = "/shelf";
    private static final String LIBRARY_PATH = "/library";
    private static final String MAGAZINES_PATH = "/magazines";
    private static final String AUDIO_PATH = "/audio";
    private static final String BOOKS_PATH = "/books";

    //USER PATH

    private static final String USER_PATH = "user/";
    private static final String AUTHORIZE_CORPORATE_PATH = "authorize/withcorporate";
    private static final String MEAUTH_PATH = "meauth/melnevex/";
    private static final String REFRESH_PATH = "refresh";
    //PERMISSION PATH
    private static final String ACCESS_TOKEN_PATH = "meauth/accesstoken/";
    /**
     * Takes a number and then a string: String.format with 42 and "x" gives
     * "user/42/app/x/subscription". Passing a non-integer for %d throws
     * IllegalFormatConversionException.
     */
    private static final String SUBSCRIPTION_PATH_FORMAT = "user/%d/app/%s/subscription";
    private static final String PERMISSIONS_PATH = "/permissions";
    private static final String USER_INFO_PATH = "/userInfo";
    //REFERRAL PATH
    private static final String REDEMPTION_METHOD_QUERY = "&redemptionMethod=0";
    /**
     * Ends in "code=", so the redemption code is appended straight after it.
     */
    private static final String REDEEM_STATUS_PATH = "/redeem/status?code=";
    private static final String TRANSACTIONS_PATH = "transactions";
    private static final String REWARDS_PATH = "/rewards";
    private static final String REFERRAL_PATH = "/referral";
    public static final String TRIAL_PROMO_CODE = "11431500191905";

    //Book Path
    private static final String URLS_QUERY = "/urls?id=";
    //Facebook App Path
    private static final String FACEBOOK_SHARE_SECRET = "FACEBOOK_SHARE_CODE";
    public static final String FACEBOOK_SHARE_KEY = "trial-7d-prem.disney-fb";
    private static final String OFFER = "offer";
    private static final String TRIAL = "trial";
    private static final String ASSET_PATH = "asset/";
    private static final String RESET_PASSWORD_PATH = "resetpassword";

    //Magazine Path
    private static final String MAGAZINE_ISSUE_PATH = "magazineissue/";
    private static final String BOOK_PATH = "book/";

    /**
     * Assigned only in the constructor, so each UrlConfig has its own client and never swaps it
     * afterwards.
     */
    private DownloadUrlConfig client;

    /**
     * The base URL is handed to the client once, here, so a later change in UrlService does not
     * reach a client that already exists.
     */
    public UrlConfig() {
        client = new DownloadUrlConfig();
        client.setUrl(getBaseUrl());
    }

    /**
     * Static delegate with no caching here, so each call returns whatever UrlService reports at
     * that moment.
     */
    public static String getBaseUrl() {
        return UrlService.getApiBaseUrl();
    }

    public DownloadUrlConfig getClient() {
        return client;
    }
}
