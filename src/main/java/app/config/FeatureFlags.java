package app.config;

import java.util.Comparator;

import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;

/**
 * App-wide switches and state flags that screens read and set. Layout flags start in phone mode
 * (FragmentTabs sets IS_TABLET at start); state flags start unset; the notification and member
 * message loads are on unless switched off.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    // Layout
    public static boolean IS_TABLET = false;
    public static boolean isTablet = false;
    public static boolean isLargeScreen = false;
    public static boolean LARGE_SCREEN = false;
    public static boolean LARGE_LAYOUT = false;
    public static boolean dualPane = false;
    public static boolean useResourceColumns = false;
    public static boolean RESOURCE_SPAN_ENABLED = false;
    public static boolean LAYOUT_GRAVITY = false;
    public static boolean showTitleIcon = false;
    public static boolean showHeaderIcon = false;
    public static boolean useThemedDialog = false;

    // Features
    public static boolean NOTIFICATIONS_ENABLED = true;
    public static boolean memberMessagesEnabled = true;

    // Audio widgets: the widget link path that the audio API loads (relative to its service URL)
    public static String AUDIO_WIDGET_PATH = "app/YOUR_APP_ID/widget/audio";
    public static String AUDIO_WIDGET_ID = AUDIO_WIDGET_PATH;
    public static String audioWidgetId = AUDIO_WIDGET_PATH;

    // Download queue dialog mode
    public static int DOWNLOAD_QUEUE_MODE = 0;
    public static int downloadQueueMode = DOWNLOAD_QUEUE_MODE;
    public static int downloadQueueType = DOWNLOAD_QUEUE_MODE;

    // Session and account state
    public static boolean IS_LOGGED_IN = false;
    public static boolean IS_ACCOUNT_SYNCED = false;
    public static boolean PENDING_LOGIN = false;
    public static boolean accountValid = false;
    public static boolean accountLoaded = false;
    public static boolean promotionRedeemed = false;
    public static boolean purchaseUpdated = false;
    public static boolean resetToDefaultPage = false;

    public static final class Sorting {

        private Sorting() {
        }

        /** Audio books in their widget order (orderId, lowest first). */
        public static final Comparator<AudioBookInfo> audioBookComparator = new Comparator<AudioBookInfo>() {
            @Override
            public int compare(AudioBookInfo a, AudioBookInfo b) {
                return Integer.compare(a.getOrderId(), b.getOrderId());
            }
        };
    }
}
