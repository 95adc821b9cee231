package melnevex.libv3.ui.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import com.google.firebase.iid.FirebaseInstanceId;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import app.state.FeatureFlags;
import app.util.callback.Callbacks;
import log.LogUtil;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.Analytics;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.client.error.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.BookMetadata;
import melnevex.lib.api.model.UserRequest;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.config.LoginType;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.ui.downloadqueue.DownloadQueueDialog;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.BuffetState;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.R;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuyBuffetPackagesFragment;
import melnevex.libv3.event.LoginListener;
import melnevex.libv3.event.NotificationListener;
import melnevex.libv3.shop.sample.ShopActions;
import melnevex.libv3.helpshift.FaqWebViewActivity;
import melnevex.libv3.helpshift.HelpShiftActivity;
import melnevex.libv3.helpshift.model.SupportInfo;
import melnevex.libv3.playlist.SearchDialogFragment;
import melnevex.libv3.service.account.AccountManager;
import melnevex.libv3.service.account.AccountSyncManager;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.catalog.GangWebViewFragment;
import melnevex.libv3.catalog.HomeTabsFragment;
import melnevex.libv3.catalog.MyBuffetPackageFragment;
import melnevex.libv3.store.feed.CatalogFeedView;
import melnevex.libv3.store.selection.MagazineSelection;
import melnevex.libv3.test.RemoteConfigCheck;
import melnevex.libv3.ui.base.dialog.AlertDialogHelper;
import melnevex.libv3.ui.base.dialog.DialogManager;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.home.ExploreFragment;
import melnevex.libv3.ui.base.home.FragmentArgs;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.MenuView;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import melnevex.libv3.ui.feature.book.BookItem;
import melnevex.libv3.ui.languagesetting.LanguageSetting;
import melnevex.libv3.ui.message.MessageDialog;
import melnevex.libv3.ui.message.MessageListener;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.MediaPlayerHolder;

/**
 * Main tabbed activity. It hosts the drawer menu, the bottom navigation and the section pages, and
 * routes notification, message, login and catalog callbacks into them. Section navigation from
 * notifications goes through mainHandler, and the periodic account check goes through handler.
 */
public class FragmentTabs extends ObAppCompatActivity implements Observer {


    AlertDialog.Builder alertBuilder;
    public UserInfoLoader alertHelper;
    public static boolean isActive2;
    private static String cachedKey = "";
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private LinearLayout bottomBar2;
    private TextView titleText2;
    private LeftSlidingMenu drawerController;
    /**
     * Tab indexes run from 0 to 2. defaultTab uses TAB_SECOND, which is 1.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    private static final String FIREBASE_SENDER_ID = "YOUR_SENDER_ID";
    public static final String REGISTRATION_ID_KEY = "registration_id";
    private ProgressDialog progressDialog;
    private static final String APP_VERSION_KEY = "appVersion";
    private static boolean isInitialized = false;
    private BuffetState appSettings;
    private boolean isBusy = false;
    private SharedPreferences preferences;
    /**
     * 900000 ms is 15 × 60 × 1000, so accountCheckRunnable repeats every 15 minutes.
     */
    private long refreshIntervalMs = 900000L;  // إعادة تحميل كل 15 دقيقة
    /**
     * In this class it carries only accountCheckRunnable's repeats. removeCallbacks on it stops
     * the periodic check without touching anything queued on mainHandler.
     */
    private Handler handler = new Handler();  // مؤقت مستمر

    private String currentCountry = "n";
    private String badgeCount = "0";
    private boolean hasNewMessage = false;
    private boolean isResumed = false;
    private int messageCountA = 0;
    private int appMessageCount = 0;
    private HeadSetReceiver headSetReceiver;
    private ImageButton backButton;
    private MagazineSelection analyticsHelper = new MagazineSelection();
    private String searchQuery = "";
    private ListNotificationInfo notificationInfo;

    private CallReceiver callReceiver;
    private MenuView customView;
    private CustomButtonNavigationBar bottomNavBar;
    private SignInDialog dialog;
    private AlertDialogHelper confirmDialog;
    private boolean isActive;
    private Runnable pendingAction;
    private final int defaultTab = FragmentTabs.TAB_SECOND;
    private MenuView.MenuItemView currentNavTab = null;
    private FreemiumFirstOpenDialog freemiumDialog;
    private RelativeLayout bannerLayout;
    private ObSwitchCompat switchCompat;

    private static ImageView avatarView;

    private static TextView headerTitleText;

    private CoordinatorLayout coordinatorLayout;

    private DialogManager dialogManager;

    /**
     * Navigation requests from notifications. Every handler except onEventSection posts its work
     * 1000 ms later on mainHandler, so the work runs on the main thread. The message must not be
     * null, because a switch on a null String, or equals on it, throws NullPointerException inside
     * the posted runnable. Unknown keys open nothing, and where needUpdate is used they also leave
     * the title and the drawer selection as they were.
     */
    private NotificationListener notificationListener = new NotificationListener() {
        @Override
        public void onMagazineSection(String message) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The title and drawer item 99025 change only when one of the five keys
                    // matched. "feature" is also the only key tracked as a screen.
                    boolean needUpdate = true;
                    switch (message) {
                        case "feature":
                            getTracker().trackScreen("Screen - Featured Magazines");
                            alertHelper.openSection(getResources().getString(R.string.section_magazine), getResources().getString(R.string.tab_feature));
                            break;
                        case "follow":
                            alertHelper.openSection(getResources().getString(R.string.section_magazine), getResources().getString(R.string.tab_follow));
                            break;
                        case "topcharts":
                            alertHelper.openSection(getResources().getString(R.string.section_magazine), getResources().getString(R.string.tab_top_charts));
                            break;
                        case "newreleases":
                            alertHelper.openSection(getResources().getString(R.string.section_magazine), getResources().getString(R.string.tab_new_releases));
                            break;
                        case "category":
                            alertHelper.openSection(getResources().getString(R.string.section_magazine), getResources().getString(R.string.tab_category));
                            break;
                        default:
                            needUpdate = false;
                            break;
                    }
                    if (needUpdate) {
                        setTitleText(getString(R.string.title_magazines));
                        drawerController.setSelectedId(99025);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onShareAction(final String packageId, final String message) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only this exact key, in any letter case, shows the share dialog. Any other
                    // message is dropped without feedback.
                    if (message.equalsIgnoreCase("promotion_share_before_get_book")) {
                        showPromotionShareBookDialog(packageId, false);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onNewspaperSection(String message) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean needUpdate = true;
                    switch (message) {
                        case "feature":
                            getTracker().trackScreen("Screen - Featured Newspapers");
                            alertHelper.openSection(getResources().getString(R.string.section_newspaper), getResources().getString(R.string.tab_feature));
                            break;
                        case "follow":
                            alertHelper.openSection(getResources().getString(R.string.section_newspaper), getResources().getString(R.string.tab_follow));
                            break;
                        case "topcharts":
                            alertHelper.openSection(getResources().getString(R.string.section_newspaper), getResources().getString(R.string.tab_top_charts));
                            break;
                        case "newreleases":
                            alertHelper.openSection(getResources().getString(R.string.section_newspaper), getResources().getString(R.string.tab_new_releases));
                            break;
                        case "category":
                            alertHelper.openSection(getResources().getString(R.string.section_newspaper), getResources().getString(R.string.tab_category));
                            break;
                        default:
                            needUpdate = false;
                            break;
                    }
                    if (needUpdate) {
                        setTitleText(getString(R.string.title_newspapers));
                        drawerController.setSelectedId(99026);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onLibrarySection(String message) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unlike most section handlers, the title, the drawer item and currentNavTab
                    // are set before the switch. They change even when the message matches none of
                    // the three keys.
                    setTitleText(getString(R.string.title_library));
                    drawerController.setSelectedId(99044);
                    currentNavTab = MenuView.MenuItemView.NAV_TAB_LIBRARY;
                    switch (message) {
                        case "magazine":
                            alertHelper.openSection(getResources().getString(R.string.section_library), getResources().getString(R.string.tab_magazine));
                            break;
                        case "book":
                            alertHelper.openSection(getResources().getString(R.string.section_library), getResources().getString(R.string.tab_book));
                            break;
                        case "audio":
                            alertHelper.openSection(getResources().getString(R.string.section_library), getResources().getString(R.string.tab_audio));
                            break;
                    }
                }
            }, 1000L);
        }

        @Override
        public void onChannelSection(String message) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String alertTitle = getString(R.string.section_channel);

                    boolean needUpdate = true;
                    switch (message) {
                        case "feature":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_feature));
                            break;
                        case "follow":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_follow));
                            break;
                        case "topcharts":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_top_charts));
                            break;
                        case "newreleases":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_new_releases));
                            break;
                        case "category":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_category));
                            break;
                        default:
                            needUpdate = false;
                            break;
                    }
                    if (needUpdate) {
                        setTitleText(getString(R.string.title_channel));
                        drawerController.setSelectedId(99047);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onLibraryHome(String message) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTitleText(getString(R.string.title_library));
                    drawerController.setSelectedId(99021);
                    alertHelper.openSection(getResources().getString(R.string.section_library_home), getResources().getString(R.string.tab_library_home));
                }
            }, 1000L);

        }

        @Override
        public void onPublisherSection(String message) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean needUpdate = true;
                    switch (message) {
                        case "feature":
                            alertHelper.openSection(getResources().getString(R.string.section_publisher), getResources().getString(R.string.tab_feature));
                            break;
                        case "follow":
                            alertHelper.openSection(getResources().getString(R.string.section_publisher), getResources().getString(R.string.tab_follow));
                            break;
                        case "topcharts":
                            alertHelper.openSection(getResources().getString(R.string.section_publisher), getResources().getString(R.string.tab_top_charts));
                            break;
                        case "newreleases":
                            alertHelper.openSection(getResources().getString(R.string.section_publisher), getResources().getString(R.string.tab_new_releases));
                            break;
                        case "category":
                            alertHelper.openSection(getResources().getString(R.string.section_publisher), getResources().getString(R.string.tab_category));
                            break;
                        default:
                            needUpdate = false;
                            break;
                    }
                    if (needUpdate) {
                        setTitleText(getString(R.string.title_publisher));
                        drawerController.setSelectedId(99027);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onCampaignSection(String message) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean needUpdate = true;
                    String alertTitle = getString(R.string.section_campaign);
                    // Only four keys are handled here, so "follow" falls to default and changes
                    // nothing.
                    switch (message) {
                        case "feature":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_feature));
                            break;
                        case "category":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_category));
                            break;
                        case "topcharts":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_top_charts));
                            break;
                        case "newreleases":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_new_releases));
                            break;
                        default:
                            needUpdate = false;
                            break;
                    }
                    if (needUpdate) {
                        setTitleText(getString(R.string.title_campaign));
                        drawerController.setSelectedId(99047);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onTopCharts(String message) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // currentNavTab is set before the switch, so it changes even for an unknown
                    // key. Tracking, the title and the drawer item change only on a match.
                    // "cartoon" uses its own section string instead of section_top_charts.
                    currentNavTab = MenuView.MenuItemView.NAV_TAB_TOPCHART;
                    boolean needUpdate = true;
                    switch (message) {
                        case "audio":
                            alertHelper.openSection(getResources().getString(R.string.section_top_charts), getResources().getString(R.string.tab_audio));
                            break;
                        case "cartoon":
                            alertHelper.openSection(getResources().getString(R.string.section_cartoon_top_charts), getResources().getString(R.string.tab_cartoon));
                            break;
                        case "book":
                            alertHelper.openSection(getResources().getString(R.string.section_top_charts), getResources().getString(R.string.tab_book));
                            break;
                        case "magazine":
                            alertHelper.openSection(getResources().getString(R.string.section_top_charts), getResources().getString(R.string.tab_magazine));
                            break;
                        case "novel":
                            alertHelper.openSection(getResources().getString(R.string.section_top_charts), getResources().getString(R.string.tab_novel));
                            break;
                        case "video":
                            alertHelper.openSection(getResources().getString(R.string.section_top_charts), getResources().getString(R.string.tab_video));
                            break;
                        case "disney":
                            alertHelper.openSection(getResources().getString(R.string.section_top_charts), getResources().getString(R.string.tab_disney));
                            break;
                        case "newspaper":
                            alertHelper.openSection(getResources().getString(R.string.section_top_charts), getResources().getString(R.string.tab_newspaper));
                            break;
                        default:
                            needUpdate = false;
                            break;
                    }
                    if (needUpdate) {
                        getTracker().trackScreen("Screen - Top Charts");
                        setTitleText(getString(R.string.title_top_charts));
                        drawerController.setSelectedId(99023);
                    }
                }
            }, 1000L);

        }

        @Override
        public void onCategories(String message) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // As in onTopCharts, currentNavTab changes even for an unknown category.
                    // Tracking, the title and the drawer item change only on a match.
                    currentNavTab = MenuView.MenuItemView.NAV_TAB_CATEGORY;
                    boolean needUpdate = true;
                    switch (message) {
                        case "book":
                            alertHelper.openSection(getResources().getString(R.string.section_categories), getResources().getString(R.string.tab_book));
                            break;
                        case "magazine":
                            alertHelper.openSection(getResources().getString(R.string.section_categories), getResources().getString(R.string.tab_magazine));
                            break;
                        case "novel":
                            alertHelper.openSection(getResources().getString(R.string.section_categories), getResources().getString(R.string.tab_novel));
                            break;
                        case "video":
                            alertHelper.openSection(getResources().getString(R.string.section_categories), getResources().getString(R.string.tab_video));
                            break;
                        case "audio":
                            alertHelper.openSection(getResources().getString(R.string.section_categories), getResources().getString(R.string.tab_audio));
                            break;
                        case "cartoon":
                            alertHelper.openSection(getResources().getString(R.string.section_categories), getResources().getString(R.string.tab_cartoon));
                            break;
                        case "disney":
                            alertHelper.openSection(getResources().getString(R.string.section_categories), getResources().getString(R.string.tab_disney));
                            break;

                        default:
                            needUpdate = false;
                            break;
                    }
                    if (needUpdate) {
                        getTracker().trackScreen("Screen - Categories");
                        setTitleText(getString(R.string.title_categories));
                        drawerController.setSelectedId(99039);
                    }
                }
            }, 1000L);


        }

        @Override
        public void onCollectionSection(String packageId) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTitleText(getString(R.string.title_collection));
                    currentNavTab = MenuView.MenuItemView.NAV_TAB_NONE;
                    drawerController.setSelectedId(99028);
                    // For any other value the title, the nav tab and the drawer selection still
                    // change, but no section opens.
                    if(packageId.equals("book")){
                        alertHelper.openSection(getResources().getString(R.string.section_collection), getResources().getString(R.string.tab_book));
                    }else if(packageId.equals("magazine")){
                        alertHelper.openSection(getResources().getString(R.string.section_collection), getResources().getString(R.string.tab_magazine));
                    }
                }
            }, 1000L);

        }

        @Override
        public void onFreeTab() {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentNavTab = MenuView.MenuItemView.NAV_TAB_FREE;
                    setCurrentMainTab(getString(R.string.section_free), getString(R.string.tab_free));
                }
            }, 1000L);
        }

        @Override
        public void onEventSection(String catText) {
            // This one is posted without the 1000 ms delay the other handlers use. An unknown
            // category falls back to the feature tab, so the title and drawer item 99049 always
            // update.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String alertTitle = getString(R.string.section_event);
                    switch (catText) {
                        case "feature":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_feature));
                            break;
                        case "category":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_category));
                            break;
                        case "topcharts":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_top_charts));
                            break;
                        default:
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_feature));
                            break;
                    }
                    setTitleText(getString(R.string.title_event));
                    drawerController.setSelectedId(99049);
                }
            });
        }

        @Override
        public void onStoreTab(String category, String subCate) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentNavTab = MenuView.MenuItemView.NAV_TAB_STORE;
                    customView.setSelectedTab(currentNavTab);
                    setCurrentMainTab(category, subCate);
                }
            }, 1000L);
        }

        @Override
        public void onPromotionTab() {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTitleText(getString(R.string.title_promotion));
                    drawerController.setSelectedId(99022);
                    currentNavTab = MenuView.MenuItemView.NAV_TAB_PROMOTION;
                    alertHelper.openSection(getResources().getString(R.string.section_promotion), getResources().getString(R.string.tab_book));
                }
            }, 1000L);
        }

        @Override
        public void onBrowse(String catText) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The nav tab is cleared to NAV_TAB_NONE even when the key is unknown.
                    // Tracking, the title and the drawer item change only on a match.
                    currentNavTab = MenuView.MenuItemView.NAV_TAB_NONE;
                    boolean needUpdate = true;
                    String alertTitle = getString(R.string.section_browse);
                    switch (catText) {
                        case "book":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_book));
                            break;
                        case "magazine":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_magazine));
                            break;
                        case "audio":
                            alertHelper.openSection(alertTitle, getResources().getString(R.string.tab_audio));
                            break;
                        default:
                            needUpdate = false;
                            break;
                    }
                    if (needUpdate) {
                        getTracker().trackScreen("Screen - Browse");
                        setTitleText(getString(R.string.title_browse));
                        drawerController.setSelectedId(99038);
                    }
                }
            }, 1000L);
        }

        @Override
        public void onShowMessage(boolean isFreemium, String packageId) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A new MessageDialog is created for each request and shown with an empty tag,
                    // so repeated notifications each open their own dialog.
                    final MessageDialog dialog = new MessageDialog(false,buffetListener,FragmentTabs.this);
                    dialog.setContent(isFreemium, packageId);
                    dialog.show(getSupportFragmentManager(), "");
                }
            }, 1000L);
        }

        @Override
        public void onReadingSection(String catText) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The title, the nav tab and the drawer item update before the switch. Unknown
                    // types open nothing.
                    setTitleText(getString(R.string.title_reading));
                    currentNavTab = MenuView.MenuItemView.NAV_TAB_NONE;
                    drawerController.setSelectedId(99029);
                    switch (catText) {
                        case "book":
                            alertHelper.openSection(getResources().getString(R.string.section_reading), getResources().getString(R.string.tab_book));
                            break;
                        case "magazine":
                            alertHelper.openSection(getResources().getString(R.string.section_reading), getResources().getString(R.string.tab_magazine));
                            break;
                        case "audio":
                            alertHelper.openSection(getResources().getString(R.string.section_reading), getResources().getString(R.string.tab_audio));
                            break;
                    }
                }
            }, 1000L);
        }

        @Override
        public void onBookSection(String message) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean needUpdate = true;
                    switch (message) {
                        case "feature":
                            getTracker().trackScreen("Screen - Featured Books");
                            alertHelper.openSection(getResources().getString(R.string.section_book), getResources().getString(R.string.tab_feature));
                            break;
                        case "follow":
                            alertHelper.openSection(getResources().getString(R.string.section_book), getResources().getString(R.string.tab_follow));
                            break;
                        case "topcharts":
                            alertHelper.openSection(getResources().getString(R.string.section_book), getResources().getString(R.string.tab_top_charts));
                            break;
                        case "newreleases":
                            alertHelper.openSection(getResources().getString(R.string.section_book), getResources().getString(R.string.tab_new_releases));
                            break;
                        case "category":
                            alertHelper.openSection(getResources().getString(R.string.section_book), getResources().getString(R.string.tab_category));
                            break;
                        default:
                            needUpdate = false;
                            break;
                    }
                    if (needUpdate) {
                        setTitleText(getString(R.string.title_books));
                        drawerController.setSelectedId(99024);
                    }
                }
            }, 1000L);
        }
    };

    /**
     * Bridges message-center events to the drawer's primary counter. The counter lives in
     * drawerController, so both the getter and the setter need it assigned.
     */
    private MessageListener messageList = new MessageListener() {
        @Override
        public void onUnreadCountChanged(String value) {
            drawerController.setPrimaryCount(value);
            drawerController.refreshSectionAdapter();
        }

        @Override
        public String getUnreadCount() {
            return drawerController.getPrimaryCount();
        }

        @Override
        public void onDialogDismissed() {
        }

        @Override
        public void onDialogShown() {
        }

        @Override
        public void onMessageReceived(String platformName) {
        }

        @Override
        public void onOpenContent(int contentType, String issueCode, String magazineTitle, AudioBookInfo audioBookInfo) {
            // Non-audio content opens as an issue. Audio needs audioBookInfo and is ignored when
            // it is null.
            if (contentType != ContentType.AUDIO.getIntValue()) {
                AudioActions.openIssue(issueCode, null, 0, MelnevexConfig.getInstance().getReaderMode(), contentType, false);
            } else if (audioBookInfo != null) {
                openAudioBook(issueCode, magazineTitle, audioBookInfo);
            }
        }

        @Override
        public void onMessageError(String platform, String errorMsg) {
        }

        @Override
        public void onNotificationsLoaded(ListNotificationInfo listNotificationInfo) {
            // Keeps only the latest list, because each load replaces the previous reference.
            notificationInfo = listNotificationInfo;
        }
    };

    private NavigationListener drawerMenu = new NavigationListener() {
        @Override
        public void onUrlClicked(String url) {
            openUrl(url);
        }

        @Override
        public void onTabSelected(String catText) {
            trackTabSelected(catText);
        }

        @Override
        public void onCommand(int commandId) {

            // Drawer command ids. Case order does not matter to a switch, so 921 sitting among the
            // other ids has no effect. Ids not listed, such as 906 or 908, do nothing.
            switch (commandId) {
                case 901:
                    showLoginDialog(false, true);
                    break;
                case 902:
                    logout(true);
                    break;
                case 903:
                    showAgeSetting();
                    break;
                case 904:
                    openAllItems();
                    break;
                case 905:
                    openBanner();
                    break;
                case 907:
                    showMyLibrary(false, true);
                    break;
                case 921:
                    Intent intent = new Intent(FragmentTabs.this, LanguageSetting.class);
                    intent.putExtra("TITLE_TEXT_COLOR", androidx.core.content.c_2.e(FragmentTabs.this, R.color.title_text));
                    startActivity(intent);
                    break;
                case 909:
                    showProfile();
                    break;
                case 911:
                    showAbout();
                    break;
                case 912:
                    showSettings();
                    break;
                case 914:
                    changeEmail();
                    break;
                case 915:
                    changePassword();
                    break;
                case 916:
                    // Both help entries do nothing while ApiConstants.HELP_ENABLED is false, even
                    // though the command still arrives here.
                    if (ApiConstants.HELP_ENABLED) {
                        getTracker().trackScreen("Screen \u2013 Help");
                        Intent helpshiftMenuIntent = new Intent(FragmentTabs.this, FaqWebViewActivity.class);
                        startActivity(helpshiftMenuIntent);
                    }
                    break;
                case 917:
                    if (ApiConstants.HELP_ENABLED) {
                        Intent helpShiftIntent = new Intent(FragmentTabs.this, HelpShiftActivity.class);
                        startActivity(helpShiftIntent);

                    }
                    break;
                case 918:
                    shareApp(null);
                    break;
                case 919:
                    // A new queue dialog is created on each selection and shown with an empty tag.
                    DownloadQueueDialog downloadQueueDialog = new DownloadQueueDialog(FeatureFlags.downloadQueueType, true);
                    downloadQueueDialog.setBackgroundColor(getResources().getColor(R.color.queue_background));
                    downloadQueueDialog.setTitleColor(androidx.core.content.c_2.e(FragmentTabs.this, R.color.title_text));
                    downloadQueueDialog.show(getSupportFragmentManager(), "");
                    break;
                case 920:
                    showFreeTrial();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Catalog feed callbacks. Fragments reach them through buffetListener.getCatalogFeedView(),
     * and each method forwards to this activity.
     */
    private CatalogFeedView contentTypeHelper = new CatalogFeedView() {
        @Override
        public void onAction(MagazineInfo mag, int actionPoint) {
            handleMagazineAction(mag, actionPoint);
        }

        @Override
        public void onSectionSelected(MagazineSelection mag, String sectionSelectionTitle) {
        }

        @Override
        public void onOpenWidget(int contentType, String key, MagazineInfo mag) {
            // Magazines open by the issue code held in mag, and every other type uses key as
            // given. mag is read for every type, so it must be non-null even when key is used.
            String issueCode = key;
            if (contentType == ContentType.MAGAZINE.getIntValue()) {
                issueCode = mag.getIssueCode();
            }
            ShopActions.Navigator navigator = ShopActions.from(FragmentTabs.this);
            BookInfo bookInfo = new BookInfo();
            bookInfo.setCoverUrl(mag.getImageUrl());
            bookInfo.setMagazineName(mag.getTitle());
            bookInfo.setIssueName(mag.getSubTitle());
            bookInfo.setMagazineType(contentType);
            bookInfo.setCode(issueCode);
            BookItem bookItem = new BookItem(bookInfo);
            navigator.openWidget(bookItem, mag.getTitle());
        }

        @Override
        public void onOpenDetail(MagazineInfo info, Runnable runOnReady) {
            openMagazineDetail(info);
        }

        @Override
        public boolean isMagazineDownloaded(MagazineInfo magazineInfo) {
            return isDownloaded(magazineInfo);
        }

        //Magazine List
        @Override
        public void onOpenList(MagazineInfo mag) {
            openMagazineList(mag, ContentType.MAGAZINE);
        }

        @Override
        public void onShowOptions(MagazineInfo magazineInfo, BaseAdapter adapter) {
            showMagazineOptions(magazineInfo, adapter);
        }

        @Override
        public void onRead(MagazineInfo magazineInfo, int contentType) {
            // Only content type 101 goes to audio playback, and every other value opens through
            // readMagazine. isInLibrary splits on the same value, so both checks must change
            // together.
            if (contentType == 101) {
                playAudio(magazineInfo, contentType);
            } else {
                readMagazine(magazineInfo);
            }
        }

        @Override
        public void onDownload(MagazineInfo mag, int position) {
            // Storage permission comes first. When it is missing, the request is made and this tap
            // is dropped, so the user has to tap download again after granting.
            PermissionChecker permissionChecker = new PermissionChecker(FragmentTabs.this, getString(melnevex.lib.R.string.permission_storage_message), PermissionChecker.STORAGE_PERMISSIONS);
            if (!permissionChecker.isGranted()) {
                permissionChecker.request();
                return;
            }
            // checkPaywall with -1 must return true for the download to start. A false result
            // returns here without further action.
            boolean conditionToCheck = MelnevexConfig.getInstance().checkPaywall(FragmentTabs.this, -1);
            if (!conditionToCheck) {
                return;
            }

            downloadMagazine(mag, position);
        }

        @Override
        public boolean isInLibrary(MagazineInfo magazineInfo, int contentType) {
            if (contentType == 101) {
                return isAudioInLibrary(magazineInfo.getIssueCode());
            } else {
                return isIssueInLibrary(magazineInfo.getIssueCode());
            }
        }

        @Override
        public void onToggleLibrary(MagazineInfo mag, int position, boolean toggle) {

            // true adds and false removes. position is passed on unchanged to either call.
            if (toggle) {
                addToLibrary(mag, position);
            } else {
                removeFromLibrary(mag, position);
            }
        }

        @Override
        public boolean onStopPlayback() {
            // Always reports true after pausing, whether or not anything was playing.
            MediaPlayerHolder.getInstance().pause();
            return true;
        }

        @Override
        public void onRefresh() {

        }
    };

    public static String lastUrl;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_back) {
                onBackPressed();
            } else if (v.getId() == R.id.btn_search) {
                // Any playing audio is stopped, not paused, before the search dialog opens.
                MediaPlayerHolder.getInstance().stop();
                FragmentManager fm = getSupportFragmentManager();
                SearchDialogFragment dialog = new SearchDialogFragment();
                dialog.show(fm, "");
            } else if (v.getId() == R.id.btn_menu) {
                // Unchecks the current row before the drawer opens. With no drawerList the menu
                // button does nothing.
                if (drawerList != null) {
                    drawerList.setItemChecked(drawerList.getCheckedItemPosition(), false);
                    drawerLayout.O(drawerList);
                }
            }
        }

    };

    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginSuccess(LoginType loginType, boolean isDialog) {
            SupportInfo supportInfo = new SupportInfo();
            // The token is sent only when one is available at login time. A null token skips both
            // sending and logging.
            if (FirebaseInstanceId.e().f() != null) {
                supportInfo.setPushToken(FirebaseInstanceId.e().f());
                sendPushToken(supportInfo.getPushToken());
                Log.d("FCM", supportInfo.getPushToken());
            }

            // Dynamic stores are fetched only when the signed-in account differs from the last
            // stored account id.
            if (MelnevexConfig.getInstance().getLastAccountId() != ClientMeService.getInstance().getSession().getUser().getAccount().getId()) {
                ApiClient.Companion.getInstance().getCatalogApi().getDynamicStores(new ApiCallback<DynamicStoreCore>() {

                    @Override
                    public void onCachingBody(DynamicStoreCore obc) {
                        // Cached and fresh responses run the same scan, so a cached body can
                        // enable Disney before the network answer arrives. The flag is only ever
                        // set to true here, never cleared, and the loop stops once it is on.
                        for (int i = 0; i < obc.getData().getList().size(); i++) {
                            if (MelnevexConfig.getInstance().isDisneyEnabled()) {
                                break;
                            }
                            // A package id that contains "dsny" anywhere turns the flag on.
                            if (obc.getData().getList().get(i).getPackageId().contains("dsny")) {
                                MelnevexConfig.getInstance().setDisneyEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onComplete(DynamicStoreCore obc) {
                        for (int i = 0; i < obc.getData().getList().size(); i++) {
                            if (MelnevexConfig.getInstance().isDisneyEnabled()) {
                                break;
                            }
                            if (obc.getData().getList().get(i).getPackageId().contains("dsny")) {
                                MelnevexConfig.getInstance().setDisneyEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        LogUtil.debug("test", error.getMessage());
                    }

                    @Override
                    public void onTokenExpired(String message) {
                    }
                });
            }
            updateUserInfo();
            applySettings(MelnevexConfig.getInstance().getSettings());
            updateAccountInfo(ClientMeService.getInstance().getSession().getUser().getDisplayName());
            AccountManager.getInstance().refresh();
            drawerController.updateUserSection();
            drawerController.refreshMenu();
            drawerController.refreshSectionAdapter();
            RemoteConfigCheck.check(FragmentTabs.this, new Callbacks.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean response) {
                    // The Boolean result is not read. The choice depends only on the
                    // open_library_after_login resource and on whether the user's filtered library
                    // has items, so an empty library always leads to the home tab.
                    List<UserLibraryInfo> userLibraryInfoList = OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(), ClientMeService.getInstance().getSession().getUser().getUserId()).getAllUserLibraryInfoItems(false, ConfigChecker.getLibraryFilter(FragmentTabs.this));
                    if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.open_library_after_login) && !userLibraryInfoList.isEmpty()) {
                        showMyLibrary(true, isDialog);
                        restoreLibraryState();
                    } else {
                        showHomeTab();
                    }
                }
            });
            loadUserSettings();
            syncLibrary();
            Analytics.getInstance().send(new AnalyticEvent(AnalyticEvent.LOGIN, null));
            checkUserStatus();
            loadMessages();

            // The deferred action is posted, not run, so it executes after onLoginSuccess returns.
            // It is cleared here so one login runs it once.
            if (pendingAction != null) {
                new Handler().post(pendingAction);
                pendingAction = null;
            }
            getAudioController().refresh();
            refreshPackages();
            refreshContent(true);
            drawerController.updateLoginSection();
            // Update menu
            drawerController.refreshMenu();
            updateBadges();
            loadPromotions();
        }

        @Override
        public void onLogout() {
            getTracker().resetSession();
        }

        @Override
        public void onLoginError(String packageName, String versionName) {

        }

        @Override
        public void onContentReceived(String pushToken, BookMetadata bookMetadata) {
            handleBookMetadata(bookMetadata, pushToken);
        }

        @Override
        public void onAppInfo(String packageName, String versionName) {
            // The tracked id is "deva/" followed by ApiConstants.APP_CODE.
            String applicationId = "deva/" + ApiConstants.APP_CODE;
            getTracker().trackAppInfo(applicationId, packageName, versionName);
        }

        @Override
        public void onLoginFailed() {

        }
    };

    /**
     * This account check reschedules itself. Each run resets the sync state, asks
     * AccountSyncManager to check the account, then queues itself again refreshIntervalMs later on
     * handler, whatever the outcome. The result callbacks only update FeatureFlags.accountValid,
     * except expiry, which logs out, clears freemium state and unschedules.
     */
    public Runnable accountCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // เช็คสถานะทุก 15 นาที

            AccountSyncManager.state = AccountSyncManager.SyncState.Idle;
            AccountSyncManager.getInstance()
                    .checkAccount(FragmentTabs.this, false, new AccountSyncManager.AccountSyncListener() {
                        @Override
                        public void onError(ApiError error) {
                            FeatureFlags.accountValid = false;
                        }

                        @Override
                        public void onSuccess(UserRequest userRequest) {
                            updateUserInfo();
                            FeatureFlags.accountValid = true;
                        }

                        @Override
                        public void onAccountExpired(String error) {
                            logout(false);
                            updateFreemiumState(false);
                            FeatureFlags.accountValid = false;
                            handler.removeCallbacks(accountCheckRunnable);
                        }


                    });
            // The next run is queued only after checkAccount returns. removeCallbacks in
            // onAccountExpired therefore cancels this queued run only when that callback arrives
            // after this line, so keep that order in mind before moving the post.
            handler.postDelayed(accountCheckRunnable, refreshIntervalMs);

        }
    };

    /**
     * mainHandler is read only inside runnables and callbacks, never during field initialisation,
     * so declaring it below the listeners that use it does not matter.
     */
    private final Handler mainHandler = new Handler();
    private Drawable backgroundDrawable = null;
    /**
     * As an ARGB int, -10066330 is 0xFF666666: fully opaque, with red, green and blue each 0x66.
     */
    private int backgroundColor = -10066330;
    /**
     * Lets drawables that use this callback schedule animation frames on mainHandler.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        public void invalidateDrawable(Drawable who) {
        }

        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            // Drawable.Callback gives when on the SystemClock.uptimeMillis clock, which is the
            // same base Handler.postAtTime expects, so the value is passed through unchanged.
            mainHandler.postAtTime(what, when);
        }

        public void unscheduleDrawable(Drawable who, Runnable what) {
            // Removes only the given runnable. Other posts on mainHandler, such as the delayed
            // section navigations, stay queued.
            mainHandler.removeCallbacks(what);
        }
    };

    /**
     * Callbacks the content fragments use to drive this activity: bottom navigation, counters,
     * tabs, packages and content opening.
     */
    private FragmentArgs buffetListener = new FragmentArgs() {
        @Override
        public void onShowBottomNavigation() {
            // Acts only when the bar exists and is not visible. The show_bottom_navigation
            // resource can still keep it gone and disabled.
            if (bottomNavBar != null && bottomNavBar.getVisibility() != View.VISIBLE) {
                if (!MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_bottom_navigation)) {
                    bottomNavBar.setVisibility(View.GONE);
                    bottomNavBar.setEnabled(false);
                } else {
                    bottomNavBar.setVisibility(View.VISIBLE);
                    bottomNavBar.setEnabled(true);
                }
            }
        }

        @Override
        public void onOpenFreeTrial() {
            Intent intent = new Intent(FragmentTabs.this, FreeTrialActivity.class);
            startActivity(intent);
        }

        @Override
        public void onHideBottomNavigation() {
            if (bottomNavBar != null) {
                bottomNavBar.setVisibility(View.GONE);
                bottomNavBar.setEnabled(false);
            }
        }

        @Override
        public String getPackageCount() {
            return drawerController.getSecondaryCount();
        }

        @Override
        public void setPackageCount(String value) {
            drawerController.setSecondaryCount(value);
            drawerController.refreshSectionAdapter();
        }

        @Override
        public void onSwitchTab(int tab) {
            switchTab(tab);
        }

        @Override
        public void onUpgradePlan(String category, String subCate) {
            BuyBuffetPackagesFragment fragment = BuyBuffetPackagesFragment.Companion.newInstance();
            // The current package is passed only when appSettings exists and has not expired.
            // Otherwise the fragment opens without one.
            if (appSettings != null && !appSettings.isExpired()) {
                fragment.setCurrentPackage(appSettings.getCurrentPackage());
            }
            fragment.show(getSupportFragmentManager(), "UpgradeSubscriptionPlan");
        }

        @Override
        public void onOpenMainTab(String category, String subCate) {
            setCurrentMainTab(category, subCate);
        }

        @Override
        public String getPageName() {
            return getCurrentPage();
        }

        @Override
        public void onMenuRefresh() {
            // Runs only on the home page. The tab refresh is posted on switchCompat, so it runs
            // after the refreshMenu call below. Tab indexes 0 and 1 get their own refresh, and
            // other indexes only refresh the switch.
            if (getPageName().equals(getString(R.string.page_home))) {
                switchCompat.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getCurrentTabIndex() == 0) {
                            drawerController.refreshFirstTab();
                        } else if (getCurrentTabIndex() == 1) {
                            drawerController.refreshSecondTab();
                        }
                        drawerController.refreshSwitch();
                    }
                });
            }
            drawerController.refreshMenu();
        }

        @Override
        public void onShowLibrary(boolean isFreemium, boolean isAlert) {
            showMyLibrary(isFreemium, isAlert);
        }

        @Override
        public void onShowLogin(boolean isFreemium, boolean isAlert) {
            showLoginDialog(isFreemium, isAlert);
        }

        @Override
        public void onLogout() {
            logout(true);
        }

        @Override
        public void onFreemiumStateChanged(boolean isFreemium) {
            updateFreemiumState(isFreemium);
        }

        @Override
        public void onRefreshContent() {
            refreshContent(true);
        }

        @Override
        public void onOpenBuffetStore() {
            openBuffetStore();
        }

        @Override
        public void onOpenExplore(ContentType contentType) {
            ExploreFragment fragment = ExploreFragment.newInstance();
            fragment.setContentType(contentType);
            getSupportFragmentManager().r().C(android.R.id.content, fragment).o("EXPLORE").q();
        }

        @Override
        public CatalogFeedView getCatalogFeedView() {
            return contentTypeHelper;
        }

        @Override
        public void onOpenCategory(String categoryName) {
            openCategory(categoryName);
        }

        @Override
        public void onUpdateNavigationTab(boolean isRefresh) {
            if (customView != null && customView.isInitialized()) {
                // The bar is re-selected only when its mode disagrees with the account: a
                // logged-in user with at least one buffet while not in buffet mode, or buffet mode
                // without that. When isRefresh is false, null is passed instead of currentNavTab.
                if (ClientMeService.getInstance().getSession().isLoggedIn() && ClientMeService.getInstance().getSession().getUser().getAccount().getBuffetCount() > 0) {
                    if (!customView.isBuffetMode()) {
                        customView.setSelectedTab(isRefresh ? currentNavTab : null);
                    }
                } else {
                    if (customView.isBuffetMode()) {
                        customView.setSelectedTab(isRefresh ? currentNavTab : null);
                    }
                }
            }
        }

        @Override
        public void onOpenMyPackages() {

            // The checks run in this order, so a user with many buffet tabs sees the tab list even
            // if also corporate or gang. Corporate opens MyBuffetPackageFragment on tab 1, and the
            // fallback opens it on tab 0.
            if (hasManyBuffetTabs()) {
                LogUtil.error("pzd40", "show many tab");
                HomeTabsFragment homeTabsFragment = HomeTabsFragment.newInstance();
                homeTabsFragment.show(getSupportFragmentManager(), "BuffetCorpTabFragment");
            } else if (isCorporateMember()) {
                LogUtil.error("pzd40", "not many tab and corp");
                MyBuffetPackageFragment dialog = MyBuffetPackageFragment.newInstance();
                dialog.setTabIndex(1);
                dialog.show(getSupportFragmentManager(), "MyBuffetPackageFragment");
            } else if (isGangMember()) {
                LogUtil.error("pzd40", "not many gang pac");
                // Reads the session user's gang package URL, so a gang member must have both a
                // gang and a package here.
                GangWebViewFragment dialog = GangWebViewFragment.newInstance(ClientMeService.getInstance().getSession().getUser().getGang().getPackage().getWebUrl());
                dialog.show(getSupportFragmentManager(), "MyBuffetPackageGangWebView");
            } else {
                LogUtil.error("pzd40", "not many tab else");
                MyBuffetPackageFragment dialog = MyBuffetPackageFragment.newInstance();
                dialog.setTabIndex(0);
                dialog.show(getSupportFragmentManager(), "MyBuffetPackageFragment");
            }


        }

        @Override
        public void onOpenAllItems() {
            openAllItems();
        }

        @Override
        public void onOpenContent(int contentType, String issueCode, String magazineTitle, AudioBookInfo audioBookInfo) {
            // Same routing as messageList.onOpenContent: audio without audioBookInfo is ignored.
            if (contentType != ContentType.AUDIO.getIntValue()) {
                AudioActions.openIssue(issueCode, null, 0, MelnevexConfig.getInstance().getReaderMode(), contentType, false);
            } else if (audioBookInfo != null) {
                openAudioBook(issueCode, magazineTitle, audioBookInfo);
            }
        }

        @Override
        public void onPaymentResult(int resultCode, Object object) {
            handlePaymentCallback(resultCode, object);
        }
    };

    private List<AnalyticsEvent> analyticsEvents = new ArrayList<AnalyticsEvent>();

}
