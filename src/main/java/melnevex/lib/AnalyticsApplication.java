/*
 * Sends Google Analytics screen-view, purchase and event hits through one tracker that a concrete
 * subclass supplies via getTracker, and holds a large set of shared string and int constants. Each
 * tracking method asks getTracker for APP_TRACKER, may set the screen name or currency on the
 * returned Tracker, and then sends a hit built with HitBuilders. Values set on a Tracker stay on
 * it for later hits, so a screen name or currency set by one call carries into the next call that
 * does not replace it. trackEventWithLabel is the common path for the event overloads, and it also
 * passes the category to EventTracker when an Activity is given.
 */
package melnevex.lib;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import java.util.HashMap;

import melnevex.lib.analytic.tracker.EventTracker;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.preferences.NetworkChecker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

/**
 * Abstract so that a subclass must implement getTracker; because it extends MultiDexApplication,
 * it can serve as the app's Application class when declared in the manifest.
 */
public abstract class AnalyticsApplication extends MultiDexApplication {
    /**
     * Int codes whose meaning is not set here; several values repeat under different names (CODE_A
     * and CODE_P2 are both 14, CODE_N and CODE_S are both 1), so a value alone does not tell which
     * name it came from.
     */
    public static final int CODE_A = 14;
    public static final int CODE_A0 = 7;
    public static final int CODE_A1 = 10;
    public static final int CODE_A2 = 12;
    /**
     * Fixed strings used as sent text; some names share a value, for example CATEGORIES and
     * CATEGORIES_2 both hold "categories" and LATER and LATER_ACTION both hold "later", so they
     * are equal under equals.
     */
    public static final String ADD_TO_LIBRARY = "add-to-library";
    public static final String ADD_WISHLIST = "add-wishlist";
    public static final String ADDED = "Added";
    public static final String ADS_CLICK = "ads-click";
    public static final String ADS_DISPLAY = "ads-display";
    public static final String ADS_DISPLAY_INFO = "ads-display-info";
    public static final String ADS_FINISHED_REWARD = "ads-finished-reward";
    public static final String ADS_NETWORK = "ads-network";
    public static final String ADS_NOT_READY = "ads-not-ready";
    public static final String ADS_TRANSACTION_TYPE = "ads-transaction-type";
    public static final String ADS_VIEW = "ads-view";
    public static final String ALACARTE_MODE = "alacarte-mode";
    public static final String ARTICLE = "article";
    public static final int CODE_B = 15;
    public static final String AGE_17_PLUS = "Age 17+";
    public static final String AUDIO = "audio";
    public static final String CATEGORIES = "categories";
    public static final String CATEGORIES_2 = "categories";
    public static final int CODE_C = 17;
    public static final int CODE_C0 = 8;
    public static final int CODE_C1 = 11;
    public static final String CARTOON = "cartoon";
    public static final String COMIC = "comic";
    public static final String CLICK_BANNER_ONEDAY_PACKAGE = "click-banner-oneday-package";
    public static final String CLICK_HIDE_TIMER = "click-hide-timer";
    public static final String CLICK_SEEALL = "click-seeall";
    public static final String CLICK_TIMER = "click-timer";
    public static final String CLICK_COVER_READ_NOW = "click-cover-read-now";
    public static final String CLICK_READNOW_VIP_FREE = "click-readnow-vip-free";
    public static final String CLICK_VIEW_DETAIL = "click-view-detail";
    public static final String COPY = "copy";
    public static final String CONNECT_FACEBOOK = "connect-facebook";
    public static final String CONNECT_TWITTER = "connect-twitter";
    public static final String CONNECT_WITH_FACEBOOK = "connect-with-facebook";
    public static final String COVER = "cover";
    public static final String CHECKOUT = "checkout";
    public static final String CHANGE_PASSWORD = "change-password";
    public static final String CHANGE_VIEW = "change-view";
    public static final String BACK_ISSUES = "back-issues";
    public static final String BANNER = "banner";
    public static final String BANNER_DIALOG_CLICK_BUY_NOW = "banner-dialog-click-buy-now";
    public static final String BASIC = "Basic";
    public static final String BOOK = "book";
    public static final String BOOKMARK = "bookmark";
    public static final String BROWSE = "browse";
    public static final String BROWSE_2 = "browse";
    public static final String BUFFET_MODE = "buffet-mode";
    public static final String BUFFET_1D_PACKAGE = "buffet-1d-package";
    public static final String BUFFET_PROMO_PACKAGE = "buffet-promo-package";
    public static final String BUY_NOW = "buy-now";
    public static final String BUY_PURCHASE_OPTION = "buy-purchase-option";
    public static final String BUY_ALACARTE = "buy-alacarte";
    public static final String BUY_BUFFET_MONTHLY = "buy-buffet-monthly";
    public static final String BUY_BUFFET_YEARLY = "buy-buffet-yearly";
    public static final String BUY_BUFFET_PACKAGE = "buy-buffet-package";
    public static final String BUY_OPTION_PLUS_BUFFET_CLICK = "buy-option-plus-buffet-click";
    public static final String BUY_PACKAGE_SINGLE = "buy-package-single";
    public static final String BUY_PACKAGE_SUBSCRIBE = "buy-package-subscribe";
    public static final String BUY_PACKAGE_BANNER = "buy-package-banner";
    public static final int CODE_D = 18;
    public static final String DATE = "Date";
    public static final String DELETE = "delete";
    public static final String DOUBLE_PAGE = "Double Page";
    public static final String DOWNLOAD = "download";
    public static final String DAY_REMAINING = "day-remaining";
    public static final String DAY_REMAINING_LABEL = "Day Remaining";
    public static final String DIALOG_WATCH_VIDEO_FINISH_CLICK_GET_EXTEND = "dialog-watch-video-finish-click-get-extend";
    public static final String DISCOVER_DETAIL = "discover-detail";
    public static final String DISCOVER_DETAIL_BACKISSUES = "discover-detail-backissues";
    public static final String DISCOVER_GROUP = "discover-group";
    public static final String DISCOVER_ITEM_OPTION = "discover-item-option";
    public static final String DISCOVER_LIST = "discover-list";
    public static final String DISNEY = "disney";
    public static final int CODE_E = 19;
    public static final String EXTEND = "extend";
    public static final String EMAIL = "Email";
    public static final String FACEBOOK = "Facebook";
    public static final String FEATURED = "featured";
    public static final String FILTER = "filter";
    public static final String FOLLOWING_LIST = "following-list";
    public static final String FREE = "Free";
    public static final String FREE_TRIAL_ACTIVATION = "free-trial-activation";
    public static final String FREE_TRIAL_REDEEMED = "free-trial-redeemed";
    public static final String GUIDE_ITEM_CLICK = "guide-item-click";
    public static final int CODE_C0_2 = 6;
    public static final int CODE_C1_2 = 9;
    public static final String IN_APP = "in-app";
    public static final String INTERACTIVE_AUDIOPLAYER = "interactive-audioplayer";
    public static final String INTERACTIVE_EMAILLINK = "interactive-emaillink";
    public static final String INTERACTIVE_EMBEDDEDVIDEO = "interactive-embeddedvideo";
    public static final String INTERACTIVE_IMAGESCROLLWIDGET = "interactive-imagescrollwidget";
    public static final String INTERACTIVE_IMAGEVIEW360 = "interactive-imageview360";
    public static final String INTERACTIVE_IMAGEWIDGET = "interactive-imagewidget";
    public static final String INTERACTIVE_INLINEIMAGESCROLLER = "interactive-inlineimagescroller";
    public static final String INTERACTIVE_ITEMHIGHLIGHTER = "interactive-itemhighlighter";
    public static final String INTERACTIVE_PAGELINK = "interactive-pagelink";
    public static final String INTERACTIVE_POPUPVIDEOBUTTON = "interactive-popupvideobutton";
    public static final String INTERACTIVE_SLIDESHOWBUTTON = "interactive-slideshowbutton";
    public static final String INTERACTIVE_URLLINK = "interactive-urllink";
    public static final String INTERSTITIAL = "interstitial";
    public static final String ITEM = "Item";
    public static final String JUMP_TO_PAGE = "jump-to-page";
    public static final String LOCK = "Lock";
    public static final String LATER = "later";
    public static final String LIBRARY = "library";
    public static final String LIBRARY_COLLECTION = "library-collection";
    public static final String LIBRARY_ITEM = "library-item";
    public static final String LIBRARY_ITEM_OPTION = "library-item-option";
    public static final String LINE = "Line";
    public static final String LIST = "list";
    public static final String LISTEN_NOW = "listen-now";
    public static final String LINK = "link";
    public static final String LIST_LABEL = "List";
    public static final String LTR = "LTR";
    public static final String LATER_ACTION = "later";
    public static final String LISTEN = "listen";
    public static final int CODE_N = 1;
    public static final String NATIVE = "native";
    public static final String NEWSPAPER = "newspaper";
    public static final String NOVEL = "novel";
    public static final String NIGHT = "Night";
    public static final String NORMAL = "normal";
    public static final String NORMAL_LABEL = "Normal";
    public static final String NEW_COLLECTION = "new-collection";
    public static final String NEW_RELEASE = "new-release";
    public static final int CODE_O = 2;
    public static final String OWN_BRAND = "examplebrand";
    public static final String APPO = "appo";
    public static final String OTHER = "Other";
    public static final int CODE_P = 3;
    public static final int CODE_P2 = 14;
    public static final String PAYMENT_2C2P = "2c2p";
    public static final String PAUSE_SAMPLE = "pause-sample";
    public static final String PLAY_SAMPLE = "play-sample";
    public static final String PROMOTIONAL = "promotional";
    public static final String PUBLISHER_ID = "publisher-id";
    public static final String PUBLISHER_NAME = "publisher-name";
    public static final String PURCHASE_OPTION_ITEM_CLICK = "purchase-option-item-click";
    public static final String PURCHASED = "purchased";
    public static final String PURCHASE_CANCEL = "purchase-cancel";
    public static final String PROMOTION = "promotion";
    public static final String PARENTAL_CONTROL = "parental-control";
    public static final String PROFILE = "profile";
    public static final String PROFILE_EDIT = "profile-edit";
    public static final String PREVIEW = "preview";
    public static final String PREMIUM = "Premium";
    public static final String PRIMARY_CATEGORY_ID = "primary-category-id";
    public static final String PRIMARY_CATEGORY_NAME = "primary-category-name";
    public static final int CODE_Q = 4;
    public static final int CODE_Q2 = 15;
    public static final String MESSAGE = "Message";
    public static final String MAGAZINE = "magazine";
    public static final String MONTHLY_SUBSCRIPTION = "monthly-subscription";
    public static final String MAIN_CATEGORY = "main-category";
    public static final String MOVE = "move";
    public static final int CODE_R = 5;
    public static final int CODE_R2 = 16;
    public static final String RANK = "Rank";
    public static final String RTL = "RTL";
    public static final String READ = "read";
    public static final String READING_MODE = "reading-mode";
    public static final String READING_DIRECTION = "reading-direction";
    public static final String READ_NOW = "read-now";
    public static final String READER_PAGE = "reader-page";
    public static final String READER_ADS = "reader-ads";
    public static final String READER_PREFERENCE = "reader-preference";
    public static final String READER_BOOKMARK = "reader-bookmark";
    public static final String READER_THUMBNAIL = "reader-thumbnail";
    public static final String READER_THUMBNAIL_LIST = "reader-thumbnail-list";
    public static final String READER_INTERACTIVE = "reader-interactive";
    public static final String READER_NAVIGATION = "reader-navigation";
    public static final String RECENT = "Recent";
    public static final String REGISTERED_DEVICES = "registered-devices";
    public static final String REMOVE_COLLECTION = "remove-collection";
    public static final String REMOVE_FROM_LIBRARY = "remove-from-library";
    public static final String REMOVE_DEVICE = "remove-device";
    public static final String REMOVE_WISHLIST = "remove-wishlist";
    public static final String REQUEST_EXTEND = "request-extend";
    public static final int CODE_S = 1;
    public static final int CODE_S2 = 17;
    public static final String SAVE = "save";
    public static final String SEARCH = "search";
    public static final String SEARCH_DISNEY = "search-disney";
    public static final String SEARCH_MAGAZINE = "search-magazine";
    public static final String SEARCH_AUDIOBOOK = "search-audiobook";
    public static final String SEARCH_BOOK = "search-book";
    public static final String SECONDARY_CATEGORY_ID = "secondary-category-id";
    public static final String SECONDARY_CATEGORY_NAME = "secondary-category-name";
    public static final String SET_PASSWORD = "set-password";
    public static final String SET_PARENTAL = "set-parental";
    public static final String SELECT_COLLECTION = "select-collection";
    public static final String SEE_ALL = "see-all";
    public static final String SEE_ALL_BUFFET_PACKAGE = "see-all-buffet-package";
    public static final String SEE_ALL_CLICK_COVER_READ_NOW = "see-all-click-cover-read-now";
    public static final String SEE_ALL_CLICK_HIDE_TIMER = "see-all-click-hide-timer";
    public static final String SEE_ALL_CLICK_VIEW_DETAIL = "see-all-click-view-detail";
    public static final String SEPIA = "Sepia";
    public static final String SHOP_DETAIL = "shop-detail";
    public static final String SHOP_DETAIL_ADS = "shop-detail-ads";
    public static final String SHOP_DETAIL_CATEGORY = "shop-detail-category";
    public static final String SHOP_DETAIL_ITEM_CLICK = "shop-detail-item-click";
    public static final String SHOP_DETAIL_PUBLISHER = "shop-detail-publisher";
    public static final String SHOP_ITEM_CLICK = "shop-item-click";
    public static final String SHOP_EXPLORE_ITEM_CLICK = "shop-explore-item-click";
    public static final String SHOP_EXPLORE_SEEALL_ITEM_CLICK = "shop-explore-seeall-item-click";
    public static final String SHARE = "share";
    public static final String SIGN_OUT = "sign-out";
    public static final String SINGLE_PAGE = "Single Page";
    public static final String STOP_DOWNLOAD = "stop-download";
    public static final String SCREEN_ROTATION = "screen-rotation";
    public static final String SUBMIT = "submit";
    public static final String SUBSCRIBE = "subscribe";
    public static final String SUB_CATEGORY = "sub-category";
    public static final String SORT = "sort";
    public static final int CODE_S_2 = 6;
    public static final String THEME = "theme";
    public static final int CODE_T = 2;
    public static final int CODE_T2 = 18;
    public static final String TOC = "toc";
    public static final String TOP_CHARTS = "top-charts";
    public static final String TOPCHART = "topchart";
    public static final String TITLE = "Title";
    public static final String TIMEOUT_DIALOG_CLICK_BUY_ONEDAY_PACKAGE = "timeout-dialog-click-buy-oneday-package";
    public static final String TIMEOUT_DIALOG_CLICK_VIEW_DETAIL = "timeout-dialog-click-view-detail";
    public static final String TIMEOUT_DIALOG_CLICK_WATCH_VIDEO_EXTEND = "timeout-dialog-click-watch-video-extend";
    public static final String TRY_SAMPLE = "try-sample";
    public static final String TWITTER = "Twitter";
    public static final int CODE_T_2 = 7;
    public static final int CODE_U = 3;
    public static final int CODE_U2 = 19;
    public static final String UNDER_17 = "Under 17";
    public static final String UNKNOWN = "unknown";
    public static final String UNLOCK = "Unlock";
    public static final String UNSUBSCRIBE = "unsubscribe";
    public static final int CODE_U_2 = 8;
    public static final int CODE_V = 4;
    public static final int CODE_V_2 = 9;
    public static final String VALUE = "Value";
    public static final String VIDEO = "video";
    public static final String VIDEO_TYPE = "video";
    public static final String VIEW_BUFFET_PACKAGE = "view-buffet-package";
    public static final String VIEW_DETAIL = "view-detail";
    public static final String VIP_FREE_ADS = "vip-free-ads";
    public static final int CODE_W = 5;
    public static final String WISH_LIST = "wish-list";
    public static final String WRITER = "writer";
    public static final int CODE_W_3 = 10;
    public static final int CODE_X = 11;
    public static final int CODE_Y = 12;
    public static final String YEARLY_SUBSCRIPTION = "yearly-subscription";
    public static final int CODE_Z = 13;
    /**
     * Sentinel for no event value: trackEventWithLabel skips setValue when eventValue equals -99,
     * so a real value of -99 can never be attached to an event.
     */
    private static final long NO_VALUE = -99L;
    public static final long ONE = 1L;
    public static final long ZERO = 0L;
    /**
     * Map from tracker name to Tracker; this class only hands it out through getTrackers and never
     * fills it, so any caching of trackers is left to the subclass's getTracker.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    /**
     * APP_TRACKER is the only tracker key, and every send in this class goes through it.
     */
    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Sends a prebuilt screen-view hit, such as one carrying product and purchase action data,
     * under the screen name "transaction" with the given currency in the "&cu" field. getTracker
     * is called three times, so the screen name and currency reach the sent hit only if the
     * subclass returns the same Tracker for the same name; both values then stay set on that
     * tracker for later hits.
     */
    public void trackTransaction(HitBuilders.ScreenViewBuilder purchaseSummary, String currency) {
        TrackerName trackerName = TrackerName.APP_TRACKER;
        getTracker(trackerName).setScreenName("transaction");
        getTracker(trackerName).set("&cu", currency);
        getTracker(trackerName).send(purchaseSummary.build());
    }

    /**
     * Returns the field itself rather than a copy, so callers that change the map change this
     * object's state.
     */
    protected HashMap<TrackerName, Tracker> getTrackers() {
        return trackers;
    }

    /**
     * Builds a "purchase" ProductAction with the given id, affiliation and revenue, with tax and
     * shipping fixed at 0, and sends nothing. Example: ("T1", 9.99, "store") gives revenue 9.99,
     * tax 0 and shipping 0.
     */
    public ProductAction newPurchaseItem(String transactionId, double total, String affiliation) {
        return new ProductAction("purchase").setTransactionId(transactionId).setTransactionAffiliation(affiliation).setTransactionRevenue(total).setTransactionTax(0).setTransactionShipping(0);
    }

    /**
     * Returns a Product built from sku as id, product as name, category, unit price and quantity,
     * without sending anything.
     */
    public Product newTransaction(String sku, String product, String category, double unitPrice, int qty) {
        return new Product().setName(product).setId(sku).setCategory(category).setPrice(unitPrice).setQuantity(qty);
    }

    /**
     * Records a single-product purchase. It fills an empty transaction id when the device looks
     * connected, builds the same Product and "purchase" ProductAction that newTransaction and
     * newPurchaseItem build, attaches both to a screen-view hit, and sends that hit with the
     * currency and screen name.
     */
    public void trackPurchase(String transactionId, String product, String sku, String category, double total, double unitPrice, int qty, String affiliation, String currency, String screenName) {
        try {
            boolean online;
            // A connection type of 0 or 1 from NetworkChecker counts as online; the type is
            // fetched twice, once for each comparison.
            online = NetworkChecker.getConnectionType(AppConfig.getInstance().getContext()) == 0 || NetworkChecker.getConnectionType(AppConfig.getInstance().getContext()) == 1;
            // An id is generated only when the device is online and the given id is null or empty;
            // when offline, an empty id is sent as it is. SystemClock.currentThreadTimeMillis is
            // the time in milliseconds that the current thread has been running, so after 1234 ms
            // of thread time the id becomes "TransactionId-1234".
            if (online && TextUtils.isEmpty(transactionId)) {
                transactionId = ("TransactionId-" + SystemClock.currentThreadTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Product ad = new Product().setName(product).setId(sku).setCategory(category).setPrice(unitPrice).setQuantity(qty);
        ProductAction ai = new ProductAction("purchase").setTransactionId(transactionId).setTransactionAffiliation(affiliation).setTransactionRevenue(total).setTransactionTax(0).setTransactionShipping(0);
        // The hit is a screen view carrying product data rather than an event, so it is reported
        // against the screen name set below.
        HitBuilders.HitBuilder p = new HitBuilders.ScreenViewBuilder().addProduct(ad).setProductAction(ai);
        TrackerName trackerName = TrackerName.APP_TRACKER;
        // A null or empty screenName falls back to "transaction"; the chosen name stays on the
        // tracker for later hits.
        getTracker(trackerName).setScreenName(TextUtils.isEmpty(screenName) ? "transaction" : screenName);
        // "&cu" is the Analytics currency-code field; it is set on the tracker, so it also applies
        // to hits sent after this one until it is changed.
        getTracker(trackerName).set("&cu", currency);
        getTracker(trackerName).send(p.build());
    }

    /**
     * Sends the given screen-view hit. A null or empty screenName leaves the tracker's current
     * screen name in place, which may be one set by an earlier transaction or event call.
     * purchaseSummary must not be null, because build is called on it.
     */
    public void trackScreenView(String screenName, HitBuilders.ScreenViewBuilder purchaseSummary) {
        if (!TextUtils.isEmpty(screenName)) {
            getTracker(TrackerName.APP_TRACKER).setScreenName(screenName);
        }
        getTracker(TrackerName.APP_TRACKER).send(purchaseSummary.build());
    }

    /**
     * Passes null as the first argument so that no screen name is set; the label reaches the event
     * label through the screenName parameter of trackEventWithLabel.
     */
    public void trackEvent(String category, String action, String label, long eventValue, Activity activity) {
        trackEventWithLabel(null, category, action, label, eventValue, activity);
    }

    /**
     * Works like the overload above but sends no event value, because it passes the NO_VALUE
     * sentinel.
     */
    public void trackEvent(String category, String action, String label, Activity activity) {
        trackEventWithLabel(null, category, action, label, NO_VALUE, activity);
    }

    /**
     * Passes the first argument on as the screen name to set, and sends no event value.
     */
    public void trackEventWithLabel(String label, String category, String action, String screenName, Activity activity) {
        trackEventWithLabel(label, category, action, screenName, NO_VALUE, activity);
    }

    /**
     * Builds and sends one event hit. The label argument sets the tracker's screen name when it is
     * non-empty, and the screenName argument becomes the event label. Example: ("Home", "read",
     * "open", "cover", -99, null) sets the screen "Home" and sends category "read", action "open"
     * and label "cover", with no value and no EventTracker call.
     */
    public void trackEventWithLabel(String label, String category, String action, String screenName, long eventValue, Activity activity) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category);
        builder.setAction(action);
        builder.setLabel(screenName);
        if (eventValue != NO_VALUE) builder.setValue(eventValue);
        Tracker t = getTracker(TrackerName.APP_TRACKER);
        if (!TextUtils.isEmpty(label)) {
            t.setScreenName(label);
        }
        t.send(builder.build());
        // EventTracker is called only when activity is non-null and only after the Analytics hit
        // is sent; it receives the category alone, not the action, label or value.
        if (activity != null) {
            EventTracker.getInstance().logEvent(activity, category);
        }
    }

    /**
     * The subclass decides how each TrackerName maps to a Tracker. Every tracking method here
     * calls this, several of them more than once per hit, and uses the returned object directly,
     * so a null return would fail at the first setScreenName, set or send.
     */
    public abstract Tracker getTracker(TrackerName name);

}
