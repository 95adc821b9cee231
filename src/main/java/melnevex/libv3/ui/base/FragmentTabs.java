package melnevex.libv3.ui.base;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import melnevex.libv3.test.LibraryHelper;
import util.async.task.TaskRunner;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.facebook.CallbackManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.BuffetState;
import melnevex.libv3.store.feed.CatalogFeedView;
import melnevex.libv3.store.selection.MagazineSelection;
import melnevex.libv3.listener.LoginListener;
import melnevex.libv3.listener.NotificationListener;
import melnevex.libv3.ui.base.dialog.AlertDialogHelper;
import melnevex.libv3.ui.base.dialog.DialogManager;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.MenuView;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import melnevex.libv3.ui.message.MessageListener;
import android.content.Intent;
import android.util.Log;
import android.widget.BaseAdapter;
import androidx.fragment.app.FragmentManager;
import com.google.firebase.iid.FirebaseInstanceId;
import app.config.FeatureFlags;
import common.util.callback.Callbacks;
import logging.LogUtil;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.BookMetadata;
import melnevex.lib.api.model.UserRequest;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.config.LoginType;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.pages.content.widget.ContentWidgetFragment;
import melnevex.libv3.pages.content.widget.base.BaseWidgetFragment;
import melnevex.libv3.shop.skilllane.list.SkillLaneListFragment;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.runtime.permission.PermissionChecker;
import melnevex.lib.ui.downloadqueue.DownloadQueueDialog;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuyBuffetPackagesFragment;
import melnevex.libv3.shop.sample.ShopActions;
import melnevex.libv3.helpshift.model.SupportInfo;
import melnevex.libv3.playlist.SearchDialogFragment;
import melnevex.lib.account.AccountManager;
import melnevex.libv3.service.account.AccountSyncManager;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.page.shop.link.LinkDialogFragment;
import melnevex.libv3.catalog.HomeTabsFragment;
import melnevex.libv3.catalog.MyBuffetPackageFragment;
import melnevex.libv3.test.RemoteConfigCheck;
import melnevex.libv3.ui.base.explore.ExploreFragment;
import melnevex.libv3.ui.feature.book.BookItem;
import melnevex.libv3.ui.languagesetting.LanguageSetting;
import melnevex.libv3.ui.message.MessageDialog;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.MediaPlayerHolder;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.Toast;
import androidx.collection.ArrayMap;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import java.io.File;
import java.util.Date;
import org.jetbrains.annotations.NotNull;
import melnevex.lib.AppEnvironment;
import melnevex.lib.BaseViewerController;
import melnevex.lib.EventBus;
import melnevex.lib.ImageUtils;
import melnevex.lib.utils.TimeUtils;
import melnevex.lib.UserPreferences;
import melnevex.lib.content.audio.AudioDownloadController;
import melnevex.lib.content.audio.AudioDownloadListener;
import melnevex.lib.content.audio.AudioItem;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.format.ContentType2;
import melnevex.lib.download.DownloadRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.ookbeeme.services.message.GetMessageCore;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.permission.PermissionDetails;
import melnevex.lib.api.permission.PermissionDetailsResponse;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.lib.utils.DateUtils;
import melnevex.libv3.reader.controller.EpubViewerController;
import melnevex.libv3.magazine.ViewerMagazineController;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.UserProfileDialog;
import melnevex.libv3.ui.base.dialog.EventDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.ResourceUtils;
import android.os.Bundle;
import android.view.Gravity;
import androidx.core.content.ContextCompat;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.snackbar.Snackbar;
import java.util.Observable;
import java.util.concurrent.TimeUnit;
import melnevex.lib.build.BuildInfo;
import melnevex.lib.core.runtime.AppRuntime;
import melnevex.lib.audio.usage.UsageStorageManager;
import melnevex.lib.ui.dialog.AccountDialog;
import melnevex.lib.utils.DeviceUtils;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.libv3.tabs.fragment.ArticleTabFragment;
import melnevex.libv3.tabs.fragment.CoursesOnlineTabFragment;
import melnevex.libv3.log.WebLog;
import melnevex.libv3.featureaudio.FeatureAudioFragment;
import melnevex.libv3.ui.base.tabs.AwardFragment;
import melnevex.libv3.ui.base.tabs.ComicShopFragment;
import melnevex.libv3.ui.feature.magazine.MagazineFeature;
import melnevex.libv3.ui.base.tabs.MoreFragment;
import melnevex.libv3.ui.feature.newspaper.NewspaperFeature;
import melnevex.libv3.ui.feature.novel.NovelFeature;
import melnevex.libv3.ui.base.tabs.QrFragment;
import melnevex.libv3.ui.base.tabs.SpecialStandFragment;
import melnevex.libv3.ui.base.tabs.StaffPickFragment;
import melnevex.libv3.ui.base.tabs.StoreFrontFragment;
import melnevex.libv3.ui.base.tabs.TvSpecialStandFragment;
import melnevex.libv3.ui.base.tabs.WebFragment;
import melnevex.libv3.ui.base.download.AllMyLibraryFragment;
import melnevex.libv3.ui.base.download.CacheMyLibraryFragment;
import melnevex.libv3.ui.base.download.ShopTabsFragment;
import melnevex.libv3.ui.browse.BrowseFragment;
import melnevex.libv3.ui.feature.audio.ShopStandFragment;
import melnevex.libv3.ui.promotion.PromotionFragment;
import melnevex.libv3.ui.v4.newsfeed.NewsFeedFragment;
import melnevex.libv3.utilities.SettingsActivity;
import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.purchase.PurchaseTracker;
import melnevex.lib.d0.model.PushProfile;
import melnevex.lib.preferences.AppPreferences.LanguageSettings;
import melnevex.lib.preferences.AppPreferences.LanguageSettings.LanguageKey;
import melnevex.lib.preferences.AppPreferences.LanguageSettings.LanguageOption;
import melnevex.lib.ookbeeme.service.libraryapi.model.RemovedItemInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;
import melnevex.lib.ui.dialog.ActionDialogFragment;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.ErrorDialog;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.startup.StartupCallback;
import melnevex.libv3.startup.StartupStep;
import melnevex.libv3.cache.CatalogState;
import melnevex.libv3.magazine.IssueLauncher;
import melnevex.libv3.utilities.OfflineLibraryHelper;
import melnevex.libv3.utilities.PriceCalculator;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import com.facebook.AccessToken;
import com.facebook.share.Sharer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import common.task.async.AsyncJob;
import java.lang.reflect.Type;
import melnevex.lib.account.IssueListResult;
import melnevex.lib.network.core.response.LibraryBookResponse;
import melnevex.lib.network.core.response.LibraryItemResponse;
import melnevex.lib.ookbeeme.services.message.HttpMethod;
import melnevex.lib.core.library.DownloadHelper;
import melnevex.lib.core.library.LibrarySyncFlag;
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore;
import melnevex.lib.ookbeeme.services.message.NotificationsInfo;
import melnevex.lib.share.FacebookShareHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.dialog.PopupDialog;
import melnevex.lib.v3.data.adapter.facebookshare.PromotionFacebookShareInfo;
import melnevex.libv3.detailloader.ContentDetailLoader;
import melnevex.libv3.feature.viewer.AudioLauncher;
import melnevex.libv3.cache.CatalogManager;
import melnevex.libv3.service.message.MessageService;
import melnevex.libv3.ui.base.fragment.FreemiumFragment;
import melnevex.libv3.ui.base.setting.QuickSettingFragment;
import melnevex.libv3.ui.base.setting.WebViewFragment;
import melnevex.libv3.ui.base.setting.AboutFragment;
import melnevex.libv3.ui.message.MessageListDialog;
import melnevex.libv3.ui.skilllane.SkillLaneDetailActivity;
import melnevex.libv3.utilities.DeepLinkRouter;
import melnevex.libv3.utilities.SchemeCallback;
import android.app.Dialog;
import android.content.DialogInterface;
import melnevex.lib.d0.c.o0.magazine.MagazineSubscriptionResultList;
import melnevex.lib.dialog.ResourceDialog;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ookbeeme.services.message.ListMessageInfo;
import melnevex.libv3.feature.viewer.LibraryInfoHolder;
import melnevex.libv3.service.account.SubscribeRequest;
import melnevex.libv3.ui.base.dialog.AuthDialog;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;
import melnevex.libv3.ui.base.dialog.BookInfoDialog;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import java.text.ParseException;
import melnevex.lib.data.RedeemInfo;
import melnevex.lib.network.ApiHolder;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthCall;
import melnevex.lib.account.AuthResponseCallback;
import melnevex.lib.api.model.ItemRequest;
import melnevex.lib.api.model.SubscriptionResponse;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.sync.setting.SettingSyncer;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumHaveNoPackageDialogFragment;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumHavePackageDialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import androidx.core.app.ActivityCompat;
import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.SettingsRequest;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore;
import melnevex.libv3.database.OrmUserPurchaseLogDbManager;
import melnevex.libv3.service.account.UserProfileRequest;
import melnevex.libv3.service.shop.payment.SmartClaimCore;
import melnevex.libv3.service.shop.payment.SmartPaymentAccessTokenCore;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import melnevex.libv3.store.adapter.CatalogListAdapter;
import melnevex.libv3.util.PreferenceUtil;
import melnevex.libv3.utilities.AccountSettingsHelper;
import androidx.viewpager.widget.ViewPager;
import com.appsflyer.AppsFlyerLib;
import java.util.HashMap;
import java.util.Map;
import melnevex.libv3.manager.billing.PurchaseActionHandler;
import melnevex.libv3.utilities.UserLibraryInfoFactory;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import androidx.annotation.Nullable;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.newrelic.agent.android.NewRelic;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelteno.insider.Insider;
import melnevex.lib.TaskManager;
import melnevex.lib.analytic.AnalyticsNotifier;
import melnevex.lib.analytic.tracker.EventTracker;
import melnevex.lib.core.app.AppContext;
import melnevex.lib.crash.CrashReporter;
import melnevex.lib.api.model.PermissionRequest;
import melnevex.lib.ui.custom.font.FontManager;
import melnevex.lib.ui.fragment.BaseFragment;
import melnevex.lib.v3.audio.player.MusicService;
import support.prompt.launch.StartupPrompt;
import melnevex.libv3.data.explore.ExploreCallback;
import melnevex.libv3.data.sync.PurchaseSync;
import melnevex.libv3.data.sync.SyncScheduler;
import melnevex.libv3.service.account.AccountService;
import melnevex.libv3.service.account.UserPermissionsRequest;
import melnevex.libv3.test.AutoDownloadService;
import melnevex.libv3.test.AutoDownloadTester;
import melnevex.libv3.ui.base.explore.ExploreManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import okhttp3.ResponseBody;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import melnevex.lib.UserCache;
import melnevex.lib.data.model.share.link.ShareSession;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.libv3.action.CompletionListener;
import melnevex.libv3.shop.sample.SampleActionHelper;
import melnevex.libv3.feature.pending.PendingActionManager;
import melnevex.lib.core.database.LibraryDatabase;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import common.util.callback.Callbacks.ResultCallback;

// Activity that hosts the main tabbed screen.
/**
 * Main tabbed activity. It hosts the drawer menu, the bottom navigation and the section pages, and
 * routes notification, message, login and catalog callbacks into them. Section navigation from
 * notifications goes through mainHandler, and the periodic account check goes through handler.
 *
 * Main activity that hosts the tab fragments, the side drawer and the header bar. The header views
 * are static so the static title helpers can reach them, and those helpers require the views to be
 * assigned before use.
 *
 * As a java.util.Observer, this activity receives update(Observable, Object) calls from any
 * Observable it is added to.
 *
 * This activity hosts the main tabs, the left drawer and the header buttons, and observes updates
 * through Observer.
 *
 * Static fields here are shared by every instance of this activity.
 */
public class FragmentTabs extends ObAppCompatActivity implements Observer {
    public static final int REQUEST_CODE_ACTIVITY = 1122;
    public static String TAG_TAB_BROWSE_VALUE = "TAG_TAB_BROWSE";
    /**
     * Tab indices are zero-based and consecutive, from 0 to 2.
     *
     * Tab indexes run from 0 to 2. defaultTab uses TAB_SECOND, which is 1.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    /**
     * Upper-cased copy of the last title passed to setTitleText, read back by restoreTitle. It
     * stays empty until the first setTitleText call, and restoreTitle then hides the title.
     *
     * cachedKey is static, so it is shared by every instance in the process.
     */
    private static String cachedKey = "";
    /**
     * With no other choice, the first tab, index 0, is used.
     */
    private static final int DEFAULT_TAB = TAB_FIRST;
    /**
     * These view references are static, so every instance of this activity shares one set and the
     * most recently created instance overwrites the values.
     */
    private static ImageView headerLogo;
    /**
     * Static, so every instance shares these views; initViews overwrites them with the latest
     * activity's views.
     */
    private static ImageView badgeImage;
    private static ImageView avatarView;
    private static TextView headerTitleText;
    /**
     * This field is static, so it is shared by every instance of the activity, not owned by one.
     *
     * These views and the tab key stack are static, so every instance of this activity shares them
     * for the life of the process.
     */
    private static TextView titleText;
    public static boolean isActive2;
    public static String lastUrl;
    public static String accessToken;
    private static final int PERMISSION_REQUEST_CODE = 9000;
    /**
     * This value is passed as the sender id to gcm.register.
     */
    private static final String FIREBASE_SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String GCM_LOG_TAG = "ExampleGCM";
    public static final String REGISTRATION_ID_KEY = "registration_id";
    private static final String APP_VERSION_KEY = "appVersion";
    /**
     * Static, so it is shared by all instances and outlives this activity until clearPendingTags()
     * runs.
     *
     * This list is static and shared across instances. It grows with each addExtraTab call and
     * keeps duplicates.
     */
    private static ArrayList<String> extraTabKeys = new ArrayList<>();
    /**
     * isInitialized stays true for the life of the process. It is set in onStart and never reset
     * here.
     */
    private static boolean isInitialized = false;
    public static boolean isLoggedOutFlag = false;
    private ProgressDialog progressDialog;
    private ObSwitchCompat switchCompat;
    private Runnable pendingAction;
    private ImageView avatarImage;
    private LinearLayout bottomBar;
    private LoadingDialog audioSampleDialog;
    private DialogManager loadingDialog;
    private CustomButtonNavigationBar bottomNavBar;

    private static FragmentTabs instance;

    private static final RecyclerHelper recyclerHelper = new RecyclerHelper();
    private boolean isActive;
    private CoordinatorLayout coordinatorLayout;
    private MenuView customView;
    private BuffetState appSettings;
    private FreemiumFirstOpenDialog freemiumDialog;
    private boolean hasLoginDialog;
    AlertDialog.Builder alertDialogBuilder;
    private UserInfoLoader tabsHelper;
    private SharedPreferences preferences;
    private LeftSlidingMenu drawerController;    // left slide bar
    private boolean hasPendingRefresh;
    private ListView drawerList;   // left slide bar
    private DrawerLayout drawerLayout;  // left slide bar
    private LeftSlidingMenu navigationDrawer;
    private SignInDialog dialog;
    private ListNotificationInfo notificationInfo;
    private HeadSetReceiver headSetReceiver;
    private CallReceiver callReceiver;
    private LinearLayout bottomBar2;
    private AlertDialogHelper alertDialogHelper;
    private RelativeLayout bannerLayout;
    private TextView titleText2;
    private ImageButton menuButton;
    private ImageButton backButton;
    private CallbackManager callbackManager;
    private CatalogInfo selectedCatalog;
    private boolean isAdSkipped = false;
    /**
     * 900000 ms is 15 × 60 × 1000, so accountCheckRunnable repeats every 15 minutes.
     *
     * 900000 ms is 15 minutes (900000 / 1000 / 60); a shorter value makes the periodic refresh run
     * more often.
     *
     * 900000 ms is 15 minutes.
     *
     * 15 * 60 * 1000 = 900000 ms, which is 15 minutes.
     *
     * 60 * 15 * 1000 = 900000 ms, which is 15 minutes.
     *
     * 15 * 60 * 1000 = 900,000 ms.
     *
     * 15 * 60 * 1000 = 900000 ms, which is fifteen minutes.
     */
    // 15 minutes in milliseconds
    //15min
    private long refreshIntervalMs = 900000L;  // إعادة تحميل كل 15 دقيقة
    /**
     * In this class it carries only accountCheckRunnable's repeats. removeCallbacks on it stops
     * the periodic check without touching anything queued on mainHandler.
     *
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * activity, so work posted here runs on that thread.
     */
    private Handler handler = new Handler();  // مؤقت مستمر
    private String currentCountry = "n";
    private String badgeCount = "0";
    private boolean hasNewMessage = false;
    private boolean isResumed = false;
    private int messageCount = 0;
    private int appMessageCount = 0;
    private MagazineSelection analyticsHelper = new MagazineSelection();
    private String searchQuery = "";
    private String lastQuery = "";
    AlertDialog.Builder alertBuilder;
    public UserInfoLoader alertHelper;
    private boolean isBusy = false;
    private int messageCountA = 0;
    private AlertDialogHelper confirmDialog;
    private DialogManager dialogManager;
    /**
     * Static and public, so it is shared across instances.
     */
    public static String currentTabTag;
    private static final String SENDER_ID = "YOUR_SENDER_ID";
    public UserInfoLoader tabManager;
    private boolean isPaused;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * 15 minutes = 900000 ms.
     */
    private long refreshPeriod = TimeUnit.MINUTES.toMillis(15);
    private GcmRegistrar optionsHelper;
    private MagazineSelection magazineSelection = new MagazineSelection();
    public UserInfoLoader userInfoLoader;
    private boolean isBuffetActivation = false;
    private boolean shouldPushProfile = false;
    private int messageCountB = 0;
    private DialogManager promotionShareBookDialog;
    public static String sharedText;
    private static boolean isAnalyticsReporting = false;
    public static boolean isAutoDownloadTestEnabled = false;
    private StartupPrompt startupPrompt;
    AlertDialog.Builder dialogBuilder;
    private SignInDialog signInDialog;
    private BuffetState buffetState = new BuffetState();
    private ExploreCallback exploreCallback;
    private final int defaultTab = FragmentTabs.TAB_SECOND;
    private MenuView.MenuItemView currentNavTab;

    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginSuccess(LoginType loginType, boolean isDialog) {
            SupportInfo supportInfo = new SupportInfo();
            // The token is sent only when one is available at login time. A null token skips both
            // sending and logging.
            if (FirebaseInstanceId.getInstance().getToken() != null) {
                supportInfo.setToken(FirebaseInstanceId.getInstance().getToken());
                registerHelpShiftNotification(supportInfo.getToken());
                Log.d("FCM", supportInfo.getToken());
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
            drawerController.refreshProfile();
            AccountService.getInstance().refreshAccount();
            // The new account is loaded as at a start: its user info, plans and the 15-minute check.
            loadAccount(true);
            drawerController.applyLoggedInVisibility();
            drawerController.refreshMenuAdapter();
            drawerController.refreshSectionAdapter();
            RemoteConfigCheck.check(FragmentTabs.this, new Callbacks.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean response) {
                    // The Boolean result is not read. The choice depends only on the
                    // open_library_after_login resource and on whether the user's filtered library
                    // has items, so an empty library always leads to the home tab.
                    List<UserLibraryInfo> userLibraryInfoList = OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(), ClientMeService.getInstance().getSession().getUser().getUserKey()).getAllUserLibraryInfoItems(false, ConfigChecker.isDownloadsOnly(FragmentTabs.this));
                    if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.open_library_after_login) && !userLibraryInfoList.isEmpty()) {
                        showMyLibrary(true, isDialog);
                        restoreLibraryState();
                    } else {
                        showHomeTab();
                    }
                }
            });
            syncSetting(true);
            syncLibraryFromServer();
            AnalyticsNotifier.getInstance().post(new AnalyticEvent(AnalyticEvent.LOGIN, null));
            syncAccountStatus();
            loadMessageBadges();

            // The deferred action is posted, not run, so it executes after onLoginSuccess returns.
            // It is cleared here so one login runs it once.
            if (pendingAction != null) {
                new Handler().post(pendingAction);
                pendingAction = null;
            }
            // The music service exists only while it runs (as onDestroy's check has it).
            if (getAudioController() != null) {
                getAudioController().refresh();
            }
            buffetListener.onUpdateNavigationTab(true);
            updateFragments(true, false);
            drawerController.refreshSectionAdapter();
            // Update menu
            drawerController.refreshMenuAdapter();
            updateBadgeCount();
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
            sharePromotionOnFacebook(bookMetadata, pushToken);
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

        @Override
        public void onNewUserSignUp(String email, String method) {

        }
    };

    private MessageListener messageListener;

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

    private NavigationListener navigationListener;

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
                    intent.putExtra("TITLE_TEXT_COLOR", ContextCompat.getColor(FragmentTabs.this, R.color.title_text));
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
                        Intent helpshiftMenuIntent = new Intent(FragmentTabs.this, WebViewFragment.class);
                        helpshiftMenuIntent.putExtra("url", getString(R.string.menu_99035_help));
                        startActivity(helpshiftMenuIntent);
                    }
                    break;
                case 917:
                    if (ApiConstants.HELP_ENABLED) {
                        Intent helpShiftIntent = new Intent(FragmentTabs.this, WebViewFragment.class);
                        helpShiftIntent.putExtra("url", getString(R.string.menu_99036_help));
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
                    downloadQueueDialog.setTitleColor(ContextCompat.getColor(FragmentTabs.this, R.color.title_text));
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

    private CatalogFeedView catalogFragment;

    /**
     * Catalog feed callbacks. Fragments reach them through buffetListener.getCatalogFeedView(),
     * and each method forwards to this activity.
     */
    private CatalogFeedView contentTypeHelper = new CatalogFeedView() {
        @Override
        public void onAction(MagazineInfo mag, int actionPoint) {
            openIssueFromActionPoint(mag, actionPoint);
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
            ShopActions.ShopActionsImpl navigator = ShopActions.create(FragmentTabs.this);
            BookInfo bookInfo = new BookInfo();
            bookInfo.setCoverUrl(mag.getImageUrl());
            bookInfo.setMagazineName(mag.getTitle());
            bookInfo.setIssueName(mag.getSubTitle());
            bookInfo.setMagazineType(contentType);
            bookInfo.setCode(issueCode);
            BookItem bookItem = new BookItem(bookInfo);
            navigator.openWidgetDefault(bookItem, mag.getTitle());
        }

        @Override
        public void onOpenDetail(MagazineInfo info, Runnable runOnReady) {
            openMagazineDetail(info, ContentType.MAGAZINE.getIntValue());
        }

        @Override
        public boolean isMagazineDownloaded(MagazineInfo magazineInfo) {
            return isDownloaded(magazineInfo);
        }

        //Magazine List
        @Override
        public void onOpenList(MagazineInfo mag) {
            openMagazineIssue(mag, ContentType.MAGAZINE);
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
            PermissionChecker permissionChecker = new PermissionChecker(FragmentTabs.this, getString(melnevex.lib.R.string.permission_storage_message), PermissionChecker.STORAGE);
            if (!permissionChecker.isGranted()) {
                permissionChecker.requestPermission();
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

            // true adds and false removes the feed's magazine issue.
            if (toggle) {
                addToLibrary(mag.getIssueCode(), ContentType.MAGAZINE.getIntValue());
            } else {
                removeFromLibrary(mag.getIssueCode(), ContentType.MAGAZINE.getIntValue());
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
                    drawerLayout.openDrawer(drawerList);
                }
            }
        }

    };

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
            AccountSyncManager.create()
                    .syncAccount(FragmentTabs.this, false, new AccountSyncManager.AccountSyncListener() {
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
                        public void onTokenExpired(String error) {
                            logout(false);
                            updateFreemiumState(false);
                            FeatureFlags.accountValid = false;
                            handler.removeCallbacks(accountCheckRunnable);
                        }


                    });
            // The next run is queued only after checkAccount returns. removeCallbacks in
            // onTokenExpired therefore cancels this queued run only when that callback arrives
            // after this line, so keep that order in mind before moving the post.
            handler.postDelayed(accountCheckRunnable, refreshIntervalMs);

        }
    };

    /**
     * mainHandler is read only inside runnables and callbacks, never during field initialisation,
     * so declaring it below the listeners that use it does not matter.
     */
    private final Handler mainHandler = new Handler();
    private Drawable backgroundDrawable;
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

    private FragmentArgs fragmentArgs;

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
            switchCompat.setCurrentTab(tab);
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
            return getCurrentTabTag();
        }

        @Override
        public void onMenuRefresh() {
            // Runs only on the home page. The tab refresh is posted on switchCompat, so it runs
            // after the refreshMenuAdapter call below. Tab indexes 0 and 1 get their own refresh, and
            // other indexes only refresh the switch.
            if (getString(R.string.page_home).equals(getPageName())) {
                switchCompat.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getSwitchPosition() == 0) {
                            drawerController.selectLibrarySubMenu();
                        } else if (getSwitchPosition() == 1) {
                            drawerController.selectStoreSubMenu();
                        }
                        drawerController.refreshStoreSubMenuAdapter();
                    }
                });
            }
            drawerController.refreshMenuAdapter();
            drawerController.refreshSectionAdapter();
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
            // The library lists are a signed-in user's: a guest's refresh (a country change) has none.
            if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                updateFragments(true, false);
            }
        }

        @Override
        public void onOpenBuffetStore() {
            onUpgradePlan("", "");
        }

        @Override
        public void onOpenExplore(ContentType contentType) {
            ExploreFragment fragment = ExploreFragment.newInstance();
            fragment.setContentType(contentType);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack("EXPLORE").commit();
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
                if (ClientMeService.getInstance().getSession().isLoggedIn() && ClientMeService.getInstance().getSession().getUser().getBuffetCount() > 0) {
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
                LinkDialogFragment dialog = LinkDialogFragment.newInstance(ClientMeService.getInstance().getSession().getUser().getCorporateInfo().getCorporateGang().getDashboardUrl(), null, null);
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

        @Override
        public void trackScreen(String screenName, String section) {
            FragmentTabs.this.trackScreen(TextUtils.isEmpty(section) ? screenName : screenName + " - " + section);
        }

        @Override
        public void setLoginRequired(boolean required) {
            if (required) {
                showLoginDialog(false);
            }
        }

        @Override
        public void showLogin(boolean fromApp) {
            showLoginDialog(fromApp);
        }

        @Override
        public void openPage(String page, String header) {
            setCurrentMainTab(page, header);
        }

        @Override
        public void openSettings(String page) {
            showQuickSettings(page == null ? "" : page);
        }

        @Override
        public void openBrowse() {
            setCurrentMainTab(getString(R.string.tab_browse), "");
        }

        @Override
        public void openAccountPage(String page, String header) {
            if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
                showLoginDialog(false);
                return;
            }
            new UserProfileDialog(FragmentTabs.this, this, isTablet(FragmentTabs.this))
                    .show(getSupportFragmentManager(), "USER_PROFILE_DIALOG_FRAGMENT_TAG");
        }
    };

    private List<AnalyticsEvent> eventList;
    private List<AnalyticsEvent> analyticsEvents = new ArrayList<AnalyticsEvent>();

    /**
     * The guest lookup asks for the messages after the first entry of the first list (after id 0
     * while none is kept, as on a first start). The member lookup also needs a signed-in user, an
     * unpaused activity and a non-empty second list.
     */
    private void loadLatestMessages() {
        List<MessageInfo> messages = loadMessages(true);
        List<MessageInfo> messagesNotUnread = loadMessages(false);
        {

            String messageId = messages.isEmpty() ? "0" : "" + messages.get(0).getId();
            ApiClient.Companion.getInstance().getMessageApi().getGuestMessages(ApiConstants.APP_CODE, messageId, "n", 1, true, new ApiCallback<GetMessageCore>() {

                @Override
                public void onCachingBody(GetMessageCore core) {
                }

                @Override
                public void onError(@NotNull ApiError error) {
                }

                @Override
                public void onTokenExpired(@NotNull String message) {
                }

                @Override
                public void onComplete(GetMessageCore core) {
                    showMessageDialog(core);
                }
            });

        }

        // The pause check happens once, before the request. A response may still arrive after the
        // activity has paused.
        if (ClientMeService.getInstance().getSessionManager().isLoggedIn() && !isPaused && messagesNotUnread.size() > 0) {
            String messageId = "" + messagesNotUnread.get(0).getId();
            // This return is the last step of the method, so turning the flag off only skips the
            // member request.
            if (!FeatureFlags.memberMessagesEnabled) {
                return;
            }
            String authenToken = ClientMeService.getInstance().getSessionManager().getCurrentSession().getAuthorInfo().getAccessToken();
            ApiClient.Companion.getInstance().getMessageApi().getMemberMessages(ApiConstants.APP_CODE, ClientMeService.getInstance().getSessionManager().getCurrentSession().getAuthorInfo().getMelnevexNumericId(), authenToken, messageId, "n", 1, 2, true, new ApiCallback<GetMessageCore>() {
                @Override
                public void onComplete(GetMessageCore core) {
                    showMessageDialog(core);
                }

                @Override
                public void onCachingBody(GetMessageCore core) {
                }

                @Override
                public void onError(@NotNull ApiError error) {
                }

                @Override
                public void onTokenExpired(@NotNull String message) {
                }
            });
        }
    }

    /**
     * Returns true only when a sync was started. That needs a signed-in user, an available network
     * and a per-user preference that still holds the default marker, meaning no sync has been
     * recorded yet.
     */
    private boolean syncUserLibraryIfNeeded() {
        if (!ClientMeService.getInstance().getSessionManager().isLoggedIn()) {
            return false;
        }

        boolean isConnected = ApiConstants.isNetworkAvailable(this, true);

        // Preferences are scoped by user id, so each account tracks its own initial sync.
        SharedPreferences clientSetting = UserPreferences.get(this, ClientMeService.getInstance().getSessionManager().getCurrentSession().getUserKey());

        String lastSyncedTime = clientSetting
            .getString("key_userlibrary_was_initsync", "error_getting_userlibrary");

        if (isConnected && lastSyncedTime.equalsIgnoreCase("error_getting_userlibrary")) {
            syncLibraryFromServer();
            return true;
        }

        return false;
    }

    private void testLibraryFetch() {
        LogUtil.error("pzd40", "Fragment tab test");
        ServiceObserveManager observeManager = new ServiceObserveManager();
        AuthorInfo authorInfo = ClientMeService.getInstance().getSessionManager().getCurrentSession().getAuthorInfo();
        ApiClient.Companion.getInstance().getPermissionApi().getPermissionDetails(authorInfo, new ApiCallback<PermissionDetailsResponse>() {
            @Override
            public void onCachingBody(PermissionDetailsResponse permissionDetailsResponse) {
                LogUtil.error("pzd40", "Fragment tab test suc");
                PermissionDetails data = permissionDetailsResponse.getData();
            }

            @Override
            public void onComplete(PermissionDetailsResponse permissionDetailsResponse) {
                LogUtil.error("pzd40", "Fragment tab test suc");
                PermissionDetails data = permissionDetailsResponse.getData();
            }

            @Override
            public void onError(ApiError error) {
                LogUtil.error("pzd40", "Fragment tab test failed");
            }

            @Override
            public void onTokenExpired(String message) {

            }
        });
    }

    // ======================================================
    // SESSION MANAGEMENT
    // ======================================================

    private void clearUserSession() {
        // Storage is cleared on the calling thread. The rest of the sign-out runs on the UI
        // thread.
        UserCache.getInstance().clear();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().setUserTest(AccountManager.getInstance().getUserId(), false);
                AccountManager.getInstance().clearSession();
                ApiConstants.setLoggedIn(false);

                new File(ApiConstants.getStorageDirectory(), "user.txt").delete();
                new File(ApiConstants.getStorageDirectory(), "token.txt").delete();

                new File(getFilesDir(), "token.ob").delete();
                sendUserTracking();

                // Fall back to a guest session
                ClientMeService.getInstance().login(new UserSession("Guest"), new AuthorInfo(),
                    false);
                AccountSettingsHelper.apply(FragmentTabs.this, ClientMeService.getInstance().getSessionManager().getCurrentSession().getUserPermission());

                // The drawer refreshes last so it shows the guest state.
                drawerController.refreshProfile();
            }
        });

    }

    /**
     * The code is upper-cased before the lookup, so lower- and mixed-case codes match.
     */
    private boolean isMagazinePurchased(MagazineInfo magazine) {
        return ClientMeService.getInstance().getSessionManager().getCurrentSession()
            .hasPermission(magazine.getCode().toUpperCase());
    }

    // Schedules the splash screen to start again in one second, then ends this process
    private void restartApp() {
        // The launch intent is copied only when it carries the app scheme, so its data and extras
        // reach the splash screen after the restart.
        AlarmManager alarmManager = (AlarmManager) getApplication().getSystemService(ALARM_SERVICE);
        Intent intent;
        if (hasScheme(ResourceUtils.getLocalizedString(this, R.string.appScheme), getIntent())) {
            intent = new Intent(getIntent());
            intent.setClass(getApplicationContext(), Splashscreen.class);
        }  else {
            intent = new Intent(getApplicationContext(), Splashscreen.class);
        }
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(),
            mPendingIntentId,intent, 0);
        // RTC does not wake the device, so if the device is asleep the relaunch fires at the next
        // wake.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        finish();
        // exit() normally does not return. killProcess is reached only if it does.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Each call moves the stored step along 0 -> 3 -> 5 -> 7 days. Any other stored value,
     * including 7, keeps 7 without writing. For example, the first call on day D stores D+3, the
     * second D+5, and every later call D+7.
     */
    private void saveBoostTime(Date nowTime) {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        int boostCount = prefs.getInt("dayShow", 0);

        int daysToAdd = 7;
        if (boostCount == 0) {
            daysToAdd = 3;
            prefs.edit().putInt("dayShow", 3).apply();
        }
        else if (boostCount == 3) {
            daysToAdd = 5;
            prefs.edit().putInt("dayShow", 5).apply();
        }
        else if (boostCount == 5) {
            daysToAdd = 7;
            prefs.edit().putInt("dayShow", 7).apply();
        }

        String assignedDate = DateUtils.addDays(
            DateUtils.DATE_FORMAT,
            nowTime,
            daysToAdd
        );

        prefs.edit().putString("boostTime", assignedDate).apply();

        LogUtil.debug("boost",
            "stamp success: " + assignedDate + "\n" +
            "Number day: " + daysToAdd
        );
    }

    /**
     * A signed-in user is updated only after a resume, and a guest only after a new message. Both
     * flags are cleared afterwards, so each trigger applies once.
     */
    private void applyPendingTab(int targetTabId) {
        if (ClientMeService.getInstance().getSessionManager().isLoggedIn()) {
            if (isResumed) {
                drawerController.setSecondaryCount("" + targetTabId);
                isResumed = false;
                hasNewMessage = false;
            }
        }
        else if (hasNewMessage) {
            drawerController.setSecondaryCount("" + targetTabId);
            isResumed = false;
            hasNewMessage = false;
        }
    }

    /**
     * Schedules this activity to launch 100 ms from now and then kills the process.
     */
    public static void relaunchApplication(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), FragmentTabs.class);

        // FLAG_CANCEL_CURRENT replaces any pending launch with the same request code, so repeated
        // calls schedule one launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(
            context,
            123456,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        );

        AlarmManager alarmManager =
            (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(
            AlarmManager.RTC,
            System.currentTimeMillis() + 100,
            pendingIntent
        );

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void requestAudioWidgetPackage() {
        NewObService.Companion.getInstance().getObAudioAPI().startGetAudioWidgetPackage();
    }

    private void restoreUserSession() {
        // Image loading is set up before any session restore.
        ImageUtils.initialize(this);

        // Attempt to load persisted session
        UserSession session = AppPreferences.getObToken(this);
        // With no saved token nothing is restored and the current session is left as it is.
        if (session != null) {
            // Replay session into ClientMe
            ClientMeService.getInstance().restoreSession(session, session.getAuthorInfo(), true, false);
        }
    }

    /**
     * Runs once, one second after the call, from the bar's message queue.
     */
    private void refreshBottomNavTabs() {
        // Update the bar after one second
        bottomNavBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomNavBar.selectTab(customView.getItem(currentNavTab).getTab().getNavItem());
            }
        }, 1000);
    }

    private void showEventDialog() {
        // Guests get a toast and the login dialog instead of the event dialog.
        if (ClientMeService.getInstance().getSessionManager().isLoggedIn()) {
            EventDialog dialog = new EventDialog(this) {
                @Override
                public void onEventSelected(String action, String label) {
                    getTracker().trackEvent(
                        action, label);
                }
            };
            // Taps outside do not dismiss the dialog, so only its own controls close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        else {
            Toast.makeText(this, "Please login first.", Toast.LENGTH_SHORT).show();
            showLoginDialog(false);
        }
    }

    /**
     * The selected magazines are cleared after reset(), so that list is empty whatever reset()
     * leaves in it.
     */
    private void clearDialogCaches() {
        // Reset all shared dialog states
        DialogHost.CartManager.getSelectedItems().clear();
        DialogHost.CartManager.getSelectedIssues().clear();

        DialogHost.CartManager.reset();
        DialogHost.CartManager.getSelectedMagazines().clear();
    }

    private void showHowToMelnevex(BuffetState.HowToType howTypeToMelnevex) {
        Log.d("20210514" ,"FragmentTabs howToMelnevex");
        confirmDialog = new AlertDialogHelper();
        confirmDialog.showHowTo(howTypeToMelnevex);
    }

    /**
     * The stored count must parse as a decimal integer. For example, "4" becomes "3".
     */
    private void decrementCount() {
        int current = Integer.parseInt(drawerController.getSecondaryCount());
        String updated = "" + (current - 1);

        drawerController.setSecondaryCount(updated);
        drawerController.refreshSectionAdapter();
    }

    /**
     * The magazine's grouped items leave the selection only when that group exists and is not
     * empty. The magazine itself is always removed.
     */
    private void removeDialogEntries(String magazineCode) {
        if (DialogHost.CartManager.getItemsByMagazine().get(magazineCode) != null &&
            !DialogHost.CartManager.getItemsByMagazine().get(magazineCode).isEmpty()) {
            DialogHost.CartManager.getSelectedItems().removeAll(DialogHost.CartManager.getItemsByMagazine().get(magazineCode));
        }
        DialogHost.CartManager.getSelectedMagazines().remove(magazineCode);
    }

    /**
     * post() runs the selection and prompts from the bar's message queue, after the calls already
     * waiting there.
     */
    private void setupBottomNavigation() {
        bottomNavBar.post(new Runnable() {
            @Override
            public void run() {
                customView.selectItem(currentNavTab);

                showFreemiumTabPrompt();
                showFreeTabPrompt();

                getRecyclerHelper().attachNavigationBar(bottomNavBar);
                updateNavigationBarVisibility();
            }
        });
        bottomNavBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final int position) {
                // Tab switches are deferred by 180 ms rather than run inside the bar's callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectNavTab(position);
                        selectTab(position, true);
                    }
                }, 180);

            }

            @Override
            public void onTabReselected(final int position) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectTab(position, false);
                    }
                }, 180);
            }

            @Override
            public void onTabUnselected(int arg0) {
            }

        });

    }

    /**
     * Rebuilds download requests from a saved queue map keyed by issue code. Only issue codes that
     * the user library database returns are enqueued. Null rows are skipped.
     */
    private void enqueueDownloads(ArrayMap<String, DownloadQueueCacheInfo> queueMap,
                                  boolean wifiOnly,
                                  boolean autoStart) {
        // Without an application object the process is restarted instead of enqueuing.
        if (AppEnvironment.getInstance().getApplication() == null) {
            restartApp();
            return;
        }

        OrmUserLibraryDatabaseManager ormManager = OrmUserLibraryDatabaseManager.getInstance(this, ClientMeService.getInstance().getSessionManager().getCurrentSession().getUserKey());

        // Collect magazine ISSUE_CODE list
        List<String> queueIssueCode = new ArrayList<>();

        for (DownloadQueueCacheInfo downloadQueue : queueMap.values()) {
            queueIssueCode.add(downloadQueue.getIssueCode());
        }

        List<UserLibraryInfo> queueList = ormManager.getUserLibraryInfosByIssueCode(queueIssueCode);
        // This global flag is set before any request is queued, so every request in this batch
        // sees the same value.
        ApiConstants.isWifiOnly = wifiOnly;

        for (UserLibraryInfo info : queueList) {
            if (info == null) {
                continue;
            }

            // An issue missing from the map starts at progress 0 with status Queue.
            int savedProgress = 0;
            DownloadQueueStatus savedStatus = DownloadQueueStatus.Queue;
            if (queueMap.get(info.getIssueCode()) != null) {
                savedProgress = queueMap.get(info.getIssueCode()).getDownloadQueueProgress();
                savedStatus = queueMap.get(info.getIssueCode()).getDownloadQueueStatus();
            }
            info.setCurrentContentSize(savedProgress);

            ViewerCallback viewerCb = new ViewerCallback() {

                @Override
                public void onDownloadCompleted(ViewerItem viewer, ContentType2 contentType) {
                    AudioUtils.getInstance().setLoading(false);
                    AudioUtils.getInstance()
                        .notifyDownloadFinished(viewer.getIssueCode(), contentType, true);
                    SettingManager.getInstance()
                        .getSettings().refresh(true, false);
                }

                @Override
                public void onStateChanged(boolean b) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDownloadStarted() {
                }
            };

            BaseViewerController magazineController;
            ContentType2 fileFormat;
            // The EPUB check runs first, so an item that is both EPUB and audio is handled as
            // EPUB. Anything that is neither is treated as PDF.
            if (info.isEpubFormat()) {
                magazineController = new EpubViewerController(MelnevexConfig.getInstance()
                    .getBookPath() ,info, viewerCb);
                fileFormat = ContentType2.Epub;
            }
            else if (info.isAudioType()) {
                magazineController = new AudioDownloadController(MelnevexConfig.getInstance()
                    .getAudioPath(), info, new AudioDownloadListener() {

                    @Override
                    public void onProgressChanged(int downloaded) {

                    }

                    @Override
                    public void onDownloadStopped(AudioItem item) {
                        SettingManager.getInstance().getSettings()
                            .refresh(true, false);
                        AudioUtils.getInstance().setLoading(false);
                    }

                    @Override
                    public void onDownloadStarted(AudioItem item) {

                    }

                    @Override
                    public void onDownloadCompleted(AudioItem item) {
                        AudioUtils.getInstance().setLoading(false);
                        AudioUtils.getInstance().notifyDownloadFinished(item.getIssueCode(), ContentType2.Audio, true);
                        SettingManager.getInstance().getSettings()
                            .refresh(true, false);
                    }

                    @Override
                    public boolean shouldCancel() {
                        return false;
                    }

                });
                fileFormat = ContentType2.Audio;
            }
            else {
                magazineController =
                    new ViewerMagazineController(MelnevexConfig.getInstance()
                        .getBookPath(), info, viewerCb, true);
                fileFormat = ContentType2.PDF;
            }

            // With autoStart, every request goes to the pause queue and startAll() runs after the
            // loop. Without it, the saved status decides. Statuses other than Queue and Pause are
            // not enqueued at all.
            if (autoStart) {
                EventBus.getInstance().addToPauseQueue(new DownloadRequest(info.getIssueCode(), info.getContentType(),
                    magazineController, fileFormat), false);
            }
            else if (savedStatus == DownloadQueueStatus.Queue) {
                Log.d("20210514" ,"FragmentTabs DownloadQueueStatus.Queue)");
                EventBus.getInstance().addToQueue(new DownloadRequest(magazineController.getItem().getIssueCode(),
                    info.getContentType(), magazineController, fileFormat), false);
            }
            else if (savedStatus == DownloadQueueStatus.Pause) {
                Log.d("20210514" ,"CommonMyLibraryFragment onAddToQueue");
                EventBus.getInstance().addToPauseQueue(new DownloadRequest(info.getIssueCode(), info.getContentType(),
                    magazineController, fileFormat), false);
            }

        }
        if (autoStart) {
            EventBus.getInstance().startAll();
        }
        // Listeners are notified even when nothing was enqueued.
        EventBus.getInstance().notifyQueueChanged();
    }

    private void registerPushToken() {
        setCurrentMainTab(getResources().getString(R.string.mainTabId),
            getResources().getString(R.string.mainTabTitle));
        FirebaseInstanceId.getInstance().getInstanceId();

    }

    public static void clearPendingTags() {
        extraTabKeys.clear();
    }

    /**
     * Writes the current queued and paused requests to preferences, each tagged with its status,
     * so enqueueDownloads can rebuild them.
     */
    private void saveDownloadQueue() {
        // The stored queue is cleared first, so items no longer queued or paused are not carried
        // over to the next run.
        AppPreferences.clearDownloadQueue(this);

        List<DownloadQueueCacheInfo> saveDowloadQueue = new ArrayList<>();
        List<DownloadQueueCacheInfo> savePauseDowloadQueue = new ArrayList<>();
        List<DownloadRequest> queue = EventBus.getInstance().getQueuedItems();
        List<DownloadRequest> pause = EventBus.getInstance().getPausedItems();

        for (int i = 0; i < queue.size(); i++) {
            DownloadRequest downloadQueue = queue.get(i);
            DownloadQueueCacheInfo saveInfo = new DownloadQueueCacheInfo();
            saveInfo.setContentType(downloadQueue.getContentType());
            saveInfo.setDownloadQueueProgress(downloadQueue.getController().getItem().getCurrentContentPercent());
            saveInfo.setDownloadQueueStatus(DownloadQueueStatus.Queue);
            // The timestamp offset grows by one second per index and keeps each list's order.
            // Index 0 gets offset 0 and index 2 gets 2000 ms.
            saveInfo.setDownloadQueueTimeStamp(TimeUtils.getTimestamp(i * 1000));
            saveInfo.setFormat(downloadQueue.getFormat());
            saveInfo.setIssueCode(downloadQueue.getIssueCode());
            saveDowloadQueue.add(saveInfo);
        }
        for (int i = 0; i < pause.size(); i++) {
            DownloadRequest downloadQueue = pause.get(i);
            DownloadQueueCacheInfo saveInfo = new DownloadQueueCacheInfo();
            saveInfo.setContentType(downloadQueue.getContentType());
            saveInfo.setDownloadQueueProgress(downloadQueue.getController().getItem().getCurrentContentPercent());
            saveInfo.setDownloadQueueStatus(DownloadQueueStatus.Pause);
            saveInfo.setDownloadQueueTimeStamp(TimeUtils.getTimestamp(i * 1000));
            saveInfo.setFormat(downloadQueue.getFormat());
            saveInfo.setIssueCode(downloadQueue.getIssueCode());
            savePauseDowloadQueue.add(saveInfo);
        }

        // The queued list is saved first and the paused list second, from separate lists built
        // above.
        AppPreferences.saveDownloadQueue(FragmentTabs.this, saveDowloadQueue);
        AppPreferences.saveDownloadQueue(FragmentTabs.this, savePauseDowloadQueue);
    }

    private void showMessage(String content) {
        DialogHelper.showMessage(this, content, Toast.LENGTH_SHORT);
    }

    private void setupHeaderActions() {
        if(isTablet(AppRuntime.getInstance().getContext())){
            // The cast requires titleText to sit inside a RelativeLayout; otherwise it throws
            // ClassCastException. titleText, menuButton and backButton must be bound before this
            // method runs.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // addRule adds to the existing params, so rules from an earlier call stay in place.
            titleText.setLayoutParams(params); //causes layout update

        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.menuButton);
            titleText.setLayoutParams(params); //causes layout update
        }

        // number of items in the download queue
        setBadgeCount(EventBus.getInstance().getQueuedItems().size() +
                EventBus.getInstance().getDownloadingItems().size());
        // The listener recomputes the same queued + downloading sum as the initial call above.
        // That initial call keeps the badge right before the first change event arrives. As an
        // anonymous inner class, the listener keeps this activity reachable for as long as
        // EventBus holds it.
        EventBus.getInstance().addListener(new EventBus.Listener() {
            @Override
            public void onChanged() {
                int value = EventBus.getInstance().getQueuedItems().size()
                        + EventBus.getInstance().getDownloadingItems().size();
                setBadgeCount(value);
            }
        });

        updateAccountButton(AppRuntime.getInstance().getContext());
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built with the runtime context, not this activity.
                final AccountDialog dialog = new AccountDialog(AppRuntime.getInstance().getContext(), FragmentTabs.isTablet(AppRuntime.getInstance().getContext()), true);
                dialog.setListener(new AccountDialog.Listener() {

                    @Override
                    public void update(Observable observable, Object o) {

                    }

                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onResult(boolean isCancel) {
                        // A cancel leaves the dialog open; only a non-cancel result dismisses it.
                        if (!isCancel) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setPrimaryColor(ContextCompat.getColor(FragmentTabs.this, R.color.dialog_primary));

                // The tag is empty, so findFragmentByTag cannot tell this dialog apart from the
                // download queue dialog, which is shown the same way.
                dialog.show(getSupportFragmentManager(), "");

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every tap.
                final DownloadQueueDialog dialog = new DownloadQueueDialog(FeatureFlags.downloadQueueMode, true);
                dialog.setPrimaryColor(ContextCompat.getColor(FragmentTabs.this, R.color.dialog_primary));
                dialog.setSecondaryColor(ContextCompat.getColor(FragmentTabs.this, R.color.dialog_secondary));

                dialog.show(getSupportFragmentManager(), "");
            }
        });
    }

    private void saveCurrentUserId() {
        // The user key (the session's user name); the whole chain assumes a signed-in user.
        String id = ClientMeService.getInstance().getAccount().getUser().getUserKey();

        AppPreferences.saveUserId(AppRuntime.getInstance().getContext(), id);
    }


    private void createAppDirectory(String folderName) {
        String SDCard = AppRuntime.getInstance().getStoragePath();

        File directory = new File(SDCard + "/App/" + folderName + "/" + ClientMeService.getInstance().getAccount().getUser().getUserName());
        if (!directory.exists()) {
            directory.mkdir();
        }
    }

    // the debug button shows on debug (0) and tester (1) builds only
    private void setupDebugButton() {
        boolean showDebug = false;
        // Only build type 0 counts as a debug build. Type 1 still shows the button, but with the
        // tester message.
        if (BuildInfo.ConnectionChecker.getBuildType(this) == 0) {
            showDebug = true;
        }

        TextView btnDebug = (TextView) findViewById(R.id.debug_button);

        if (showDebug || BuildInfo.ConnectionChecker.getBuildType(this) == 1) {
            btnDebug.setVisibility(View.VISIBLE);
            // The flag is copied into a final local so the click listener can capture it.
            final boolean debugBuild = showDebug;
            btnDebug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent settingActivity = new Intent(FragmentTabs.this, SettingsActivity.class);
                    startActivity(settingActivity);

                    if (debugBuild) {
                        Snackbar.make(findViewById(android.R.id.content),
                                "This is DEBUG build (non-crashlytics)", Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(findViewById(android.R.id.content),
                                "This is Tester build (with-crashlytics)", Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            btnDebug.setVisibility(View.GONE);
        }
    }

    private void sendWebLogs(String logKey) {
        List<DialogHost.LogEntry> logs = DialogHost.CartManager.getLogs().get(logKey);

        // A missing key gives null from the map; both null and an empty list store nothing.
        if (logs == null || logs.isEmpty()) return;

        for (DialogHost.LogEntry log : logs) {
            // Each entry becomes its own WebLog carrying the current device info.
            WebLog weblog = new WebLog(log, DeviceUtils.getDeviceInfo());

            // store it
            AppPreferences.saveWebLog(this, ClientMeService.getInstance().getAccount().getUser().getUserName(),
                    logKey, weblog);
        }
    }

    private void trackPageView(String url) {
        if (url == null || url.isEmpty()) return;

        // The shared list is emptied on every call so parameters from an earlier URL are never
        // sent again. Only the multi-parameter branch refills it, through collectQueryParams.
        analyticsEvents.clear();
        if (url.contains("?")) {
            // The "&" test looks at the whole URL, not only the part after "?". For example,
            // "a?x=1" takes the single branch, "a?x=1&y=2" takes the multi branch, and so does
            // "a&b?x=1".
            if (url.contains("&")) {
                // Multiple query in link
                AnalyticsEvent event = parseQueryParams(url);
                parseQueryParams2(url);
                getTracker().sendView(url, event.getKey(), event.getValue(), analyticsEvents);
            } else {
                // Single query in link
                AnalyticsEvent event = parseQueryParams(url);
                ArrayList<AnalyticsEvent> events = new ArrayList<>();
                getTracker().sendView(url, event.getKey(), event.getValue(), events);
            }
        } else {
            // No query in link
            ArrayList<AnalyticsEvent> events = new ArrayList<>();
            // A URL without "?" is sent with a null key and value and an empty event list. Null or
            // empty URLs never reach this point.
            getTracker().sendView(url, null, null, events);
        }
    }

    // each enabled feature shows its menu item code and, where it has one, adds its tab
    private void addFeatureTabs() {

        // check login for showing right menu
        if (ClientMeService.getInstance().getAccount().isLoggedIn()) {
            // The login-dependent visibility is applied first; the updateTabItem calls below then
            // set individual menu items.
            drawerController.applyLoggedInVisibility();
        } else {
            drawerController.applyLoggedOutVisibility();
        }


        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_my_library)) {
            alertHelper.addTab(getResources().getString(R.string.tab_my_library), AllMyLibraryFragment.class, null);
            alertHelper.addTab(getResources().getString(R.string.tab_downloaded), CacheMyLibraryFragment.class, null);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_search)) {
            updateTabItem(99023, true);
            alertHelper.addTab(getResources().getString(R.string.tab_search), SearchDialogFragment.class, null);
        } else {
            updateTabItem(99023, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_challenge)) {
            updateTabItem(99064, false);
            alertHelper.addTab(getResources().getString(R.string.tab_challenge), ShopStandFragment.class, null);
        } else {
            updateTabItem(99064, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_award)) {
            updateTabItem(99065, false);
            alertHelper.addTab(getResources().getString(R.string.tab_award), AwardFragment.class, null);
        } else {
            updateTabItem(99065, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_shopStand)) {
            updateTabItem(99024, true);
            // Mode 0 picks the dedicated fragment; any other value falls back to
            // ShopStandFragment. The same rule applies to the shop and stand blocks below.
            if (getResources().getInteger(R.integer.shop_stand_mode) == 0) {
                alertHelper.addTab(getResources().getString(R.string.tab_shop_stand), MagazineFeature.class, null);
            } else {
                alertHelper.addTab(getResources().getString(R.string.tab_shop_stand), ShopStandFragment.class, null);
            }
        } else {
            updateTabItem(99024, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_shopComic)) {
            updateTabItem(99025, true);
            if (getResources().getInteger(R.integer.shop_comic_mode) == 0) {
                alertHelper.addTab(getResources().getString(R.string.tab_shop_comic), ComicShopFragment.class, null);
            } else {
                alertHelper.addTab(getResources().getString(R.string.tab_shop_comic), ShopStandFragment.class, null);
            }
        } else {
            updateTabItem(99025, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_shopNovel)) {
            updateTabItem(99026, true);
            if (getResources().getInteger(R.integer.shop_novel_mode) == 0) {
                alertHelper.addTab(getResources().getString(R.string.tab_shop_novel), NovelFeature.class, null);
            } else {
                alertHelper.addTab(getResources().getString(R.string.tab_shop_novel), ShopStandFragment.class, null);
            }
        } else {
            updateTabItem(99026, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_shopAudio)) {
            updateTabItem(99027, true);
            if (getResources().getInteger(R.integer.shop_audio_mode) == 0) {
                alertHelper.addTab(getResources().getString(R.string.tab_shop_audio), FeatureAudioFragment.class, null);
            } else {
                alertHelper.addTab(getResources().getString(R.string.tab_shop_audio), ShopStandFragment.class, null);
            }
        } else {
            updateTabItem(99027, false);
        }
        // Unlike most features, this block and the next two have no else branch, so a disabled
        // feature leaves its menu item as it was.
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_newStand)) {
            updateTabItem(99047, true);
            if (getResources().getInteger(R.integer.new_stand_mode) == 0) {
                alertHelper.addTab(getResources().getString(R.string.tab_new_stand), NewspaperFeature.class, null);
            } else {
                alertHelper.addTab(getResources().getString(R.string.tab_new_stand), ShopStandFragment.class, null);
            }
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_comicStand)) {
            updateTabItem(99048, true);
            if (getResources().getInteger(R.integer.comic_stand_mode) == 0) {
                alertHelper.addTab(getResources().getString(R.string.tab_comic_stand), QrFragment.class, null);
            } else {
                alertHelper.addTab(getResources().getString(R.string.tab_comic_stand), ShopStandFragment.class, null);
            }
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_comicWeeklyStand)) {
            updateTabItem(99049, true);
            // The weekly tab reads comic_stand_mode, so one integer chooses the fragment for both
            // comic tabs.
            if (getResources().getInteger(R.integer.comic_stand_mode) == 0) {
                alertHelper.addTab(getResources().getString(R.string.tab_comic_weekly), ShopTabsFragment.class, null);
            } else {
                alertHelper.addTab(getResources().getString(R.string.tab_comic_weekly), ShopStandFragment.class, null);
            }
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_mySelf)) {
            alertHelper.addTab(getResources().getString(R.string.tab_my_self), NewsFeedFragment.class, null);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_promotion)) {
            updateTabItem(99022, true);
            alertHelper.addTab(getResources().getString(R.string.tab_promotion), PromotionFragment.class, null);
        }
        else {
            updateTabItem(99022, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_specialStand)) {
            updateTabItem(99028, true);
            alertHelper.addTab(getResources().getString(R.string.tab_special_stand), SpecialStandFragment.class, null);
        } else {
            updateTabItem(99028, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_tvSpecialStand)) {
            updateTabItem(99029, true);
            alertHelper.addTab(getResources().getString(R.string.tab_tv_special_stand), TvSpecialStandFragment.class, null);
        } else {
            updateTabItem(99029, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_staffPick)) {
            updateTabItem(99039, true);
            alertHelper.addTab(getResources().getString(R.string.tab_staff_pick), StaffPickFragment.class, null);
        } else {
            updateTabItem(99039, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_article)) {
            updateTabItem(99060, true);
            alertHelper.addTab(getResources().getString(R.string.tab_article), ArticleTabFragment.class, null);
        } else {
            updateTabItem(99060, false);
        }
        // the drawer's online-courses row (99061) opens this page
        alertHelper.addTab("courses_online", CoursesOnlineTabFragment.class, null);
        // the drawer's favourites row (99021) opens the audio wish list
        Bundle wishArgs = new Bundle();
        wishArgs.putInt(UserInfoLoader.ARG_CONTENT_TYPE, ContentType.AUDIO.getIntValue());
        alertHelper.addTab(getString(R.string.menu_99021_page), melnevex.libv3.audio.wishlist.AudioWishListFragment.class, wishArgs);

        Bundle bundle = new Bundle();
        bundle.putSerializable("MODE", WebFragment.Mode.CURRENT_MODE);
        alertHelper.addTab(getResources().getString(R.string.tab_web), WebFragment.class, bundle);
        // The freemium page; setCurrentMainTab hands it its mode.
        alertHelper.addTab(getString(R.string.a_freemiun), FreemiumFragment.class, null);


        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_browse)) {
            updateTabItem(99038, true);
            alertHelper.addTab(getResources().getString(R.string.tab_browse), BrowseFragment.class, null);
        } else {
            updateTabItem(99038, false);
        }


        // These features only toggle a menu item and add no tab.
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_app_layout_mode)) {
            updateTabItem(99006, true);
        } else {
            updateTabItem(99006, false);
        }

        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_usageStorage)) {
            updateTabItem(99042, true);
        } else {
            updateTabItem(99042, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_setting)) {
            updateTabItem(99033, true);
        } else {
            updateTabItem(99033, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_contact)) {
            updateTabItem(99013, true);
        } else {
            updateTabItem(99013, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_credit_manage)) {
            updateTabItem(99035, true);
        } else {
            updateTabItem(99035, false);
        }

        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_slide_about)) {
            updateTabItem(99036, true);
        } else {
            updateTabItem(99036, false);
        }

        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_register)) {
            updateTabItem(99021, true);
        } else {
            updateTabItem(99021, false);
        }

        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.hotStand)) {
            updateTabItem(99052, true);
            alertHelper.addTab(getResources().getString(R.string.tab_hot_stand), ShopStandFragment.class, null);
        } else {
            updateTabItem(99052, false);
        }

        alertHelper.addTab(getResources().getString(R.string.tab_more), MoreFragment.class, null);
        alertHelper.addTab(getString(R.string.store_menu_page), StoreFrontFragment.class, null);
        // The section hosts: the sub-tab (category) a section opens with picks the content type.
        Bundle sectionArgs = new Bundle();
        sectionArgs.putInt(SkillLaneListFragment.ARG_CONTENT_TYPE, ContentType.BOOK.getIntValue());
        sectionArgs.putInt(BaseWidgetFragment.CONTENT_TYPE_ARG, ContentType.BOOK.getIntValue());
        sectionArgs.putBoolean(BaseWidgetFragment.SWIPE_REFRESH_ARG, true);
        alertHelper.addTab(getString(R.string.section_top_charts), SkillLaneListFragment.class, sectionArgs);
        alertHelper.addTab(getString(R.string.section_categories), ContentWidgetFragment.class, sectionArgs);
        // The book and magazine sections' "Following" sub-tab: what the user follows.
        for (ContentType followType : new ContentType[] {ContentType.BOOK, ContentType.MAGAZINE}) {
            Bundle followArgs = new Bundle();
            followArgs.putInt(UserInfoLoader.ARG_CONTENT_TYPE, followType.getIntValue());
            alertHelper.addTab(getString(followType == ContentType.BOOK ? R.string.section_book : R.string.section_magazine)
                    + "/" + getString(R.string.tab_follow), melnevex.libv3.follow.FollowWidgetFragment.class, followArgs);
        }
    }

    private void initFacebookLogin() {
        // The SDK is initialized before the CallbackManager and the login callback are created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Every outcome re-enables the sign-in dialog's Facebook button, but only success passes on the
        // login result. The null checks cover the case where no sign-in dialog is open.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // facebook login success
                        if (dialog != null) {
                            dialog.setFacebookEnabled(true);
                            dialog.onFacebookLoginSuccess(loginResult);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (dialog != null) {
                            dialog.setFacebookEnabled(true);
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (dialog != null) {
                            dialog.setFacebookEnabled(true);
                        }

                    }
                });

    }

    /**
     * There is no duplicate check; adding the same key twice stores it twice.
     */
    public static void addExtraTab(String key) {
        extraTabKeys.add(key);
    }

    private void updateAccountButton(Context c) {
        final Context context = c;
        // runOnUiThread lets this be called from any thread; on the UI thread it runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ConfigChecker.isMenuButtonEnabled(context)) {
                    menuButton.setVisibility(View.VISIBLE);
                } else {
                    menuButton.setVisibility(View.GONE);
                }
            }
        });
    }

    // setup left slide menu
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main);
        drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // A scrim color of 0 is fully transparent, so the content is not dimmed while the drawer
        // is open.
        drawerLayout.setScrimColor(0);

        drawerController = new LeftSlidingMenu(this, getApplicationContext(), drawerLayout, drawerList,
                drawerMenu, buffetListener, this);
        // The menu is loaded before the badge counts are set.
        drawerController.reloadMenu();

        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.LEFT_IS_PRIMARY)) {
            // The badge counters start at "0" until loadMessageBadges fills them.
            drawerController.setPrimaryCount("0");
        }

        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.LEFT_IS_SECONDARY)) {
            drawerController.setSecondaryCount("0");
        }

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerOpened(View drawerView) {
                // Message badges are reloaded each time the drawer opens.
                loadMessageBadges();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int arg0) {
                // When a drag starts, the checked item is cleared. getCheckedItemPosition returns
                // -1 when nothing is checked.
                if (arg0 == DrawerLayout.STATE_DRAGGING) {
                    //user started dragging
                    drawerList.setItemChecked(drawerList.getCheckedItemPosition(), false); // un-select item
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        });
    }

    private void clearUsageStorage() {
        AudioUtils.clearUsageStorage(new UsageStorageManager.ClearListener() {
            @Override
            public void onItemCleared(UsageItemTarget usageItemTarget) {
                final SharedPreferences storage = UserPreferences.get(AppRuntime.getInstance().getContext(),
                        ClientMeService.getInstance().getAccount().getUser().getUserName());
                // These are two separate edits, and each apply writes asynchronously.
                storage.edit().remove(usageItemTarget.getPinKeyCode()).apply();
                storage.edit().remove(usageItemTarget.getCode()).apply();

                String userEmail = ClientMeService.getInstance().getAccount().getUser().getUserName();

                // reset the download flag of an item that is still in the user's library
                if (OrmUserLibraryDatabaseManager.getInstance(FragmentTabs.this, userEmail)
                        .getUserLibraryInfo(usageItemTarget.getCode()) != null) {
                    // Only a flag that is currently set gets cleared.
                    if (AppPreferences.isDownloadCompleteFor(FragmentTabs.this,
                            usageItemTarget.getCode(), usageItemTarget.getFormat())) {
                        AppPreferences.setDownloadComplete(FragmentTabs.this,
                                usageItemTarget.getCode(), usageItemTarget.getFormat(), false);
                    }
                }

                // This database is opened with the email from AccountManager's current user, while
                // the check above uses the ClientMeService account email. Both must name the same
                // user, or the read timestamp lands in a different user's library. The value
                // written is a fixed timestamp constant, not the current time.
                OrmUserLibraryDatabaseManager.getInstance(AppRuntime.getInstance().getContext(), AccountManager.getInstance().getUserId())
                        .updateReadedUserLibraryInfo(usageItemTarget.getCode(), "2010-03-01T00:00:00Z");


            }

            @Override
            public void onCompleted() {
                // update view for all tabs
                if (!isFinishing()) {
                    // Any exception from posting to the UI thread is swallowed.
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFragments(true, false);
                            }
                        });
                    } catch (Exception e) {
                        // nothing
                    }
                }
            }
        });
    }

    /**
     * Reports StartupStep.LANGUAGE exactly once on every path. Asks only when the stored language
     * matches the English code; otherwise the step completes at once.
     */
    private void showLanguageDialog(final StartupCallback callback) {
        Context context = getApplicationContext().getApplicationContext();
        LanguageOption englishLanguage = LanguageOption.ENGLISH_LANGUAGE;

        if (LanguageSettings.getLanguageSetting(context, englishLanguage, LanguageKey.KEY_LANGUAGE)
                == englishLanguage.getCode()) {
            // Set before showing, because the dialog reports the step only from its two buttons; a
            // dismissed dialog would never report it.
            DialogHelper.cancelable = false;
            DialogHelper.showDialog(this,
                true,
                getResources().getString(melnevex.lib.R.string.u5),
                getResources().getString(melnevex.lib.R.string.v5),
                getResources().getString(melnevex.lib.R.string.Jc),
                getResources().getString(melnevex.lib.R.string.tj),
                false,
                true,
                new DialogHelper.PositiveListener() {
                    @Override
                    public void onPositive() {
                        if (callback != null) {
                            callback.onStepDone(StartupStep.LANGUAGE);
                        }

                    }
                }, new DialogHelper.NegativeListener() {
                    @Override
                    public void onNegative() {
                        if (callback != null) {
                            callback.onStepDone(StartupStep.LANGUAGE);
                        }

                        // Choosing the negative button switches the running language to Thai and
                        // also persists it. The callback has already fired by this point.
                        setLanguage(LanguageOption.THAI_LANGUAGE.getLabel());
                        LanguageSettings.setLanguageSetting(getApplicationContext(),
                            LanguageOption.THAI_LANGUAGE, LanguageKey.KEY_LANGUAGE);
                    }
                });
        } else {
            if (callback != null) {
                callback.onStepDone(StartupStep.LANGUAGE);
            }
        }

    }

    /**
     * The refresh action calls refreshContent on this activity.
     */
    private void showRefreshDialog() {
        ActionDialogFragment refreshDialog = ActionDialogFragment.newInstance(new ActionDialogFragment.OnActionListener() {
            @Override
            public void onAction() {
                FragmentTabs.this.updateFragments(true, false);
            }
        }, getResources().getColor(R.color.e2));

        refreshDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Steps run in a fixed order: header and drawer are built before drawerController is used
     * below. resetToDefaultPage is one-shot; it is cleared once used, so the next load takes the
     * login branch. A logged-in user with no stored library items gets no page switch here and
     * stays on the current page.
     */
    private void loadLibraryState() {
        this.setupHeaderActions();
        this.setupDrawer();
        addFeatureTabs();
        initLibraryList();
        setupBottomNavigation();

        if (FeatureFlags.resetToDefaultPage) {
            this.drawerController.selectStoreSubMenu();

            FeatureFlags.resetToDefaultPage = false;
            customView.setSelectedTab(null);
            return;
        }

        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
            String username = ClientMeService.getInstance().getSession().getUser().getUserName();

            OrmUserLibraryDatabaseManager ormUserLibraryDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(), username);
            // The list is filtered by the library filter saved in settings.
            List<UserLibraryInfo> userLibraries = ormUserLibraryDatabaseManager.getAllUserLibraryInfoItems(false, ConfigChecker.isDownloadsOnly(getApplicationContext()));

            // check if user has library items in database
            boolean userHasItems = !userLibraries.isEmpty();
            if (userHasItems) {
                this.drawerController.selectLibrarySubMenu();
            }
        } else {
            this.drawerController.selectStoreSubMenu();
        }
    }

    private void sendUserTracking() {
        ClientMeService.getInstance().getSession().getUser().getUserKey();
        AppPreferences.getInstance(MelnevexConfig.getInstance().getApplication());
    }

    /**
     * Every pending removal (an item removed from the user's library that the server has not
     * accepted yet) is sent as a removed item, each tagged with removedXKey, which stays 0.
     */
    private void syncLibraryFromServer() {

        List<String> items = new ArrayList<>();
        for (UserLibraryInfo pending : OrmUserLibraryDatabaseManager.getInstance(this,
                AccountManager.getInstance().getUserId()).getAllUnsyncUserLibraryInfos()) {
            if (pending.isRemove()) {
                items.add(pending.getIssueCode());
            }
        }
        List<RemovedItemInfo> removedItems = new ArrayList<>();
        int removedXKey = 0;
        for (String removeItem : items) {
            removedItems.add(new RemovedItemInfo(removeItem, removedXKey));
        }


        ApiClient.Companion.getInstance().getLibraryService().syncLibrary(ClientMeService.getInstance().getSession().getUser().getAccount().getId()
                , NetworkChecker.getDeviceId(), removedItems, new ApiCallback<ValueBooleanCore>() {
                    @Override
                    public void onCachingBody(ValueBooleanCore data) {
                        // The library is reloaded on every outcome, including errors, so the list
                        // always reflects local data after a sync attempt.
                        updateFragments(false, false);
                        if (data.getData().getValue()) {
                            // The init-sync marker stores the current app version per username,
                            // and only when the server answers true.
                            UserPreferences.get(FragmentTabs.this, ClientMeService.getInstance().getSession().getUser().getUserName()).edit().putString("key_userlibrary_was_initsync", AppEnvironment.getCurrentVersion()).apply();
                        }
                    }

                    @Override
                    public void onComplete(ValueBooleanCore data) {
                        // The server's library is stored on the device, then the lists reload from it.
                        LibraryHelper.loadLibraryAsync(FragmentTabs.this, new TaskRunner.Callback<Boolean>() {
                            @Override
                            public void onResult(Boolean saved) {
                                updateFragments(false, false);
                            }
                        });
                        if (data.getData().getValue()) {
                            UserPreferences.get(FragmentTabs.this, ClientMeService.getInstance().getSession().getUser().getUserName()).edit().putString("key_userlibrary_was_initsync", AppEnvironment.getCurrentVersion()).apply();
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        updateFragments(false, false);

                        Log.d("20210514", "FragmentTabs initSyncLibrary onError");
                        ErrorDialog.show(FragmentTabs.this, error.getMessage(), 1);
                    }

                    @Override
                    public void onTokenExpired(@NonNull String message) {

                    }
                });
    }

    /**
     * Sends only when transactionId is non-empty and the cart holds items for issueCode. Each item
     * is added with quantity 1.
     */
    private void sendPurchaseEvent(String issueCode, String transactionId) {
        HitBuilders.ScreenViewBuilder transactionBuilder = new HitBuilders.ScreenViewBuilder();
        if (!TextUtils.isEmpty(transactionId)) {
            List<DialogHost.CartItemSource> models = DialogHost.CartManager.getItemsByMagazine().get(issueCode);
            if (models != null && !models.isEmpty()) {
                for (DialogHost.CartItemSource model : models) {
                    String issueFormat = ImageUtils.getIssueTypeName(model.getMagazineIssueType());
                    Product product = ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).newTransaction(model.getPurchaseCode(), model.getTitle(), issueFormat, model.getPrice(), 1);
                    transactionBuilder.addProduct(product);
                }

                double total = PriceCalculator.getInstance().getTotal(models, "");
                transactionBuilder.setProductAction(((AnalyticsApplication) MelnevexConfig.getInstance().getApplication())
                        .newPurchaseItem(transactionId, total, issueCode));
                ((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackTransaction(transactionBuilder, models.get(0).getCurrencyString());
            }

        }
    }

    private void openSettings() {
        Intent settingsIntent = new Intent(this,
                SettingsActivity.class);
        // Request code 1122 must match the check in the result handler.
        startActivityForResult(settingsIntent, 1122);
    }

    private void initViews() {
        coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.Pn);
        // Receives buffetListener as it is now, so that field must be assigned before initViews
        // runs or null is passed.
        alertHelper = new UserInfoLoader(this, R.id.ds, this.buffetListener);
        badgeImage = (ImageView) this.findViewById(R.id.Pd);
        headerLogo = (ImageView) this.findViewById(R.id.gc);
        headerTitleText = (TextView) this.findViewById(R.id.um);
        titleText = (TextView) this.findViewById(R.id.aE);
        avatarView = (ImageView) this.findViewById(R.id.Zk);
        bannerLayout = (RelativeLayout) this.findViewById(R.id.Ys);
        backButton = (ImageButton) this.findViewById(R.id.xd);
        titleText2 = (TextView) this.findViewById(R.id.ZB);
        menuButton = (ImageButton) this.findViewById(R.id.yd);


        // These views are looked up inside the bottom bar layout, not the whole activity, so their
        // ids must live in that layout.
        View bottomBarLayout = this.findViewById(R.id.bE);
        bottomBar2 = (LinearLayout) bottomBarLayout.findViewById(R.id.pk);
        this.switchCompat = (ObSwitchCompat) bottomBarLayout.findViewById(R.id.wp);
        this.bottomBar = (LinearLayout) bottomBarLayout.findViewById(R.id.kk);
        this.avatarImage = (ImageView) bottomBarLayout.findViewById(R.id.zc);
        bottomNavBar = (CustomButtonNavigationBar) this.findViewById(R.id.M2);
        customView = new MenuView(this, bottomNavBar);
        if (FeatureFlags.showHeaderIcon) {
            avatarView.setVisibility(View.VISIBLE);
        }

        // Passing a null clickListener leaves these views without a click handler.
        headerLogo.setOnClickListener(clickListener);
        headerTitleText.setOnClickListener(clickListener);
        badgeImage.setOnClickListener(clickListener);
        findViewById(R.id.btn_search).setOnClickListener(clickListener);

        // Menu and navigation bar are set up after every view above has been found.
        setupHeaderActions();

        setupBottomNavigation();
    }

    private void sendScreenView() {
        // Get tracker.
        Tracker tracker = ((AnalyticsApplication) this.getApplication()).
                getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        String screenName = getGoogleAnalyticsScreenName();
        tracker.setScreenName(screenName);

        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, ApiConstants.APP_VERSION).build());
    }

    /**
     * The title is empty, so only the message is shown. The toast appears right after removeIssue
     * returns.
     */
    private void showRemoveConfirmation(final Context context, final String issueCode) {
        String alertTitle = "";
        final Resources res = context.getResources();
        String alertMessage = res.getString(R.string.U1);
        String confirmLabel = res.getString(R.string.m5);
        String cancelLabel = res.getString(R.string.C0);

        DialogHelper.showDialog(context, true, alertTitle, alertMessage, confirmLabel, cancelLabel, false, true, new DialogHelper.PositiveListener() {
            @Override
            public void onPositive() {
                removeIssue(issueCode);

                Toast.makeText(getApplicationContext(),
                        res.getString(R.string.Bc),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }, new DialogHelper.NegativeListener() {
            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * Starts a new analytics session. Dimension 3 holds "true" or "false" for login, 18 the
     * account id or "" when logged out, and 19 the client version.
     */
    private void sendUserDimensions() {
        String customDimension1;
        String customDimension2;
        String customDimension3;

        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
            customDimension1 = "true";
            customDimension2 = String.valueOf(ClientMeService.getInstance().getSession().getUser().getAccount().getId());
        } else {
            customDimension1 = "false";
            customDimension2 = "";
        }

        Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        customDimension3 = ImageUtils.getClientVersion();
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .setNewSession()
                .setCustomDimension(3, customDimension1)
                .setCustomDimension(18, customDimension2)
                .setCustomDimension(19, customDimension3);

        tracker.send(builder.build());
    }

    /**
     * Maps a tab label to its screen name through localized strings, so labels are compared in the
     * current language. A label with no match is not tracked.
     */
    private void trackTabSelected(String text) {
        if (text.equals(getApplicationContext().getResources().getString(R.string.q5))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.p5));
        } else if (text.equals(getApplicationContext().getResources().getString(R.string.g3))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.f3));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.t5))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.s5));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.K5))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.J5));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.w9))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.v9));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.R2))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.Q2));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.mb))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.lb));
        } else if (text.equals(MelnevexConfig.getInstance().getApplication().getResources().getString(R.string.z5))) {
            trackScreen(getApplicationContext().getResources().getString(R.string.y5));
        }
    }

    /**
     * Looks the issue up in the library database of the username held by the user store.
     */
    private boolean isIssueInLibrary(String issueCode) {
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(this,
                AccountManager.getInstance().getUserId());

        UserLibraryInfo userIssue = manager.getUserLibraryInfoByIssueCode(issueCode);

        return userIssue != null;
    }

    /**
     * Logs one purchase per cart item for the issue. An empty purchaseCode or an empty cart logs
     * nothing.
     */
    private void sendMagazinePurchaseLog(String issueCode, String purchaseCode) {
        if (!TextUtils.isEmpty(purchaseCode)) {
            List<DialogHost.CartItemSource> models = DialogHost.CartManager.getItemsByMagazine().get(issueCode);
            if (models != null && !models.isEmpty()) {
                for (DialogHost.CartItemSource model : models) {
                    String issueFormat = ImageUtils.getIssueTypeName(model.getMagazineIssueType());
                    PurchaseTracker.getInstance()
                            .logPurchase(this,
                                    model.getIssueCode(),
                                    model.getPurchaseCode(),
                                    model.getMagazineName(),
                                    issueFormat,
                                    "",
                                    model.getPrice(),
                                    model.getCurrencyString());

                }
            }
        }
    }

    /**
     * Shows one confirm button with no listeners; the dialog only informs the user.
     */
    private void showSimpleDialog(Context context, String title, String message) {
        DialogHelper.showDialog(context, false, title, message, getResources().getString(R.string.b2), "", false, true, null, null);
    }

    /**
     * An issue not found in the current user's library counts as non-buffet.
     */
    private boolean isBuffetIssue(String issueCode) {
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(this,
                AccountManager.getInstance().getUserId());

        UserLibraryInfo userIssue = manager.getUserLibraryInfoByIssueCode(issueCode);

        return userIssue != null && userIssue.isBuffet();
    }

    /**
     * Looked up by account code, not by account id. The "ME_102" flag is set from either a cached
     * or a fresh response; errors leave it unset.
     */
    private void fetchUserAccount() {
        String accountId = String.valueOf(ClientMeService.getInstance().getSession().getUser().getAccount().getMelnevexNumericId());
        ApiClient.Companion
                .getInstance()
                .getNotificationService()
                .fetchPushProfile(accountId, new ApiCallback<PushProfile>() {
                    @Override
                    public void onCachingBody(PushProfile data) {
                        AppPreferences.setFlag(FragmentTabs.this, "ME_102");
                    }

                    @Override
                    public void onComplete(PushProfile data) {
                        AppPreferences.setFlag(FragmentTabs.this, "ME_102");
                    }

                    @Override
                    public void onError(ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }


                });
    }

    /**
     * A null view is ignored. Disabled views are drawn at 60% opacity; enableView restores full
     * opacity.
     */
    private void disableView(View view) {
        if (view == null) return;
        view.setEnabled(false);
        view.setAlpha(0.6f);
    }

    /**
     * A balance of exactly 0 counts as valid. A missing permission or package gives false.
     */
    private boolean hasValidBalance() {
        PermissionDetails permission = ClientMeService
                .getInstance()
                .getSession()
                .getUser()
                .getCorporateInfo();

        return (permission != null &&
                permission.getCorporateGang() != null &&
                permission.getCorporateGang().getRemainingDayCount() >= 0);
    }

    /**
     * The shared state is updated first, then the flags are marked, and only then is the adapter
     * told to redraw.
     */
    private void refreshSelectedCatalog(ArrayList<CatalogInfo> catalogs, CatalogListAdapter packageAdapter) {
        CatalogState.getInstance().setSelectedCatalog(this.selectedCatalog);
        this.markSelectedPackage(catalogs, this.selectedCatalog);
        packageAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing unless READ_EXTERNAL_STORAGE is already granted and a user is logged in; it
     * never asks for the permission. The two jobs run independently and may finish in either
     * order.
     */
    private void downloadUserFiles() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                OfflineLibraryHelper.prepareCovers(FragmentTabs.this,
                        ClientMeService.getInstance().getSession().getUser().getUserName(),
                        new Callbacks.ResultCallback<Void>() {
                            @Override
                            public void onResult(Void result) {
                                FragmentTabs.this.updateFragments(false, false);
                            }
                        });

                OfflineLibraryHelper.importLocalFiles(FragmentTabs.this,
                        ClientMeService.getInstance().getSession().getUser().getUserName(),
                        new Callbacks.ResultCallback<Void>() {
                            @Override
                            public void onResult(Void result) {
                                FragmentTabs.this.updateFragments(true, false);
                            }
                        });
            }
        }
    }

    /**
     * A null permission makes both hasPackage and hasNoPackage return false; neither is true until
     * permissions are loaded.
     */
    private boolean hasNoPackage() {
        PermissionDetails permission = ClientMeService
                .getInstance()
                .getSession()
                .getUser()
                .getCorporateInfo();

        return permission != null && permission.getCorporateGang() == null;
    }

    /**
     * The shared context must be a FragmentActivity, or the cast throws ClassCastException.
     */
    private void openMagazineDetail(MagazineInfo magazineInfo, int issueCode) {
        new IssueLauncher().openMagazine(((FragmentActivity) ObServiceContext.getInstance().getContext()), magazineInfo.getIssueCode(), magazineInfo, issueCode);
    }

    /**
     * False when no current tag is set. Otherwise the tag must match and the fragment must still
     * be attached to the manager. fragmentTag must not be null.
     */
    private boolean isFragmentShowing(String fragmentTag) {
        if (getCurrentTabTag() == null) {
            return false;
        }

        FragmentManager fm = getSupportFragmentManager();

        return fragmentTag.equals(getCurrentTabTag()) && fm.findFragmentByTag(fragmentTag) != null;
    }

    /**
     * Selection is matched by name: every item whose name equals the target's is marked, and all
     * others are cleared. With a null list or target nothing changes.
     */
    private void markSelectedPackage(List<CatalogInfo> items, CatalogInfo targetCatalog) {
        if (targetCatalog == null || items == null) return;

        String targetCatalogName = targetCatalog.getName();
        for (CatalogInfo catalogInfo : items) {
            if (catalogInfo.getName().equals(targetCatalogName)) {
                catalogInfo.setSelectedPackage(true);
            } else {
                catalogInfo.setSelectedPackage(false);
            }
        }
    }

    private void enableView(View view) {
        if (view == null) return;
        view.setEnabled(true);
        view.setAlpha(1.0f);
    }

    private boolean hasPackage() {
        PermissionDetails permission = ClientMeService
                .getInstance()
                .getSession()
                .getUser()
                .getCorporateInfo();

        return permission != null && permission.getCorporateGang() != null;
    }

    /**
     * Splits the url at the first occurrence of tabName. The category is the text before it, and
     * the action runs from tabName up to the first '&' after it or to the end. For example,
     * "shop/TAB&x=1" with tabName "TAB" gives category "shop/" and action "TAB". A null or empty
     * url, or one without tabName, returns an event with neither field set.
     */
    private AnalyticsEvent parseTabUrl(String url, String tabName) {
        final AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        if (url != null && !url.isEmpty()) {
            int index = url.indexOf(tabName);
            if (index < 0) {
                return analyticsEvent;
            }
            analyticsEvent.setCategory(url.substring(0, index));
            if (url.indexOf("&", index) >= 0) {
                int andIndex = url.indexOf("&", index);
                analyticsEvent.setAction(url.substring(index, andIndex));
            } else {
                analyticsEvent.setAction(url.substring(index));
            }
        }
        return analyticsEvent;
    }

    /**
     * Maps a tab tag to its header title and drawer selection, then shows the tab through
     * alertHelper. Tags are compared against string resources, so callers must pass the same
     * resource strings. An unknown tag changes neither title nor selection but is still shown.
     */
    private void setCurrentMainTab(String tag, String category) {
        Log.d("20210514", "FragmentTabs setCurrentMainTab tag: " + tag + ", page: " + category);
        super.onPostResume();
        Bundle bundle = null;
        if (tag.equals(getResources().getString(R.string.homeTxt))) {
            setTitleText(getString(R.string.appNameTxt));
            drawerController.setSelectedId(99020);
            // For the home tab, a category whose enable flag is off in resources leads to
            // registerPushToken. Enabled categories and any other category do nothing extra here.
            if (category.equals(getResources().getString(R.string.homeSlideTxt))
                    && !MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.enableHomeSlide)) {
                registerPushToken();
            } else if (category.equals(getResources().getString(R.string.hotBookTxt))
                    && !MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.enableHotBook)) {
                registerPushToken();
            } else if (category.equals(getResources().getString(R.string.artistTxt))
                    && !MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.enableArtist)) {
                registerPushToken();
            } else if (category.equals(getResources().getString(R.string.buttonFreemium))
                    && !MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.enableFreemium)) {
                registerPushToken();
            }
        } else if (tag.equals(getResources().getString(R.string.myLibraryTag))) {
            setTitleText(getString(R.string.appNameTxt));
            drawerController.setSelectedId(99044);
        } else if (tag.equals(getResources().getString(R.string.discoveryTxt))) {
            setTitleText(getString(R.string.appNameTxt));
            drawerController.setSelectedId(99021);
        } else if (tag.equals(getResources().getString(R.string.myArtistTxt))) {
            setTitleText(getString(R.string.myArtist));
            drawerController.setSelectedId(99024);
        } else if (tag.equals(getResources().getString(R.string.advertiseTxt))) {
            setTitleText(getString(R.string.advertise));
            drawerController.setSelectedId(99025);
        } else if (tag.equals(getResources().getString(R.string.accountTxt))) {
            setTitleText(getString(R.string.accountEdit));
            drawerController.setSelectedId(99026);
        } else if (tag.equals(getResources().getString(R.string.categoryTxt))) {
            setTitleText(getString(R.string.titleCategory));
            drawerController.setSelectedId(99027);
        } else if (tag.equals(getResources().getString(R.string.siteSettingTxt))) {
            setTitleText(getString(R.string.setting));
            drawerController.setSelectedId(99047);
        } else if (tag.equals(getString(R.string.shopTxt))) {
            setTitleText(getString(R.string.shopTitle));
            drawerController.setSelectedId(99048);
        } else if (tag.equals(getString(R.string.newsTxt))) {
            setTitleText(getString(R.string.newsTitle));
            drawerController.setSelectedId(99049);
        } else if (tag.equals(getString(R.string.shelfTxt))) {
            // Shelf and category tabs keep the current title; only the drawer selection changes.
            drawerController.setSelectedId(99052);
        } else if (tag.equals(getString(R.string.a_category))) {
            drawerController.setSelectedId(99039);
        } else if (tag.equals(getString(R.string.a_freemiun))) {
            // This is the only tag that builds a bundle. The title is cleared, and the mode
            // follows the switch: TAB_FIRST gives ALACARTE_MODE, and any other position gives
            // BUFFET_MODE.
            setTitleText("");
            tag = getString(R.string.a_freemiun);
            bundle = new Bundle();
            if (getSwitchPosition() == TAB_FIRST) {
                drawerController.setSelectedId(99057);
                bundle.putSerializable("MODE", FreemiumFragment.Mode.ALACARTE_MODE);
            } else {
                drawerController.setSelectedId(99058);
                bundle.putSerializable("MODE", FreemiumFragment.Mode.BUFFET_MODE);
            }
        } else if (tag.equals(getResources().getString(R.string.trending))) {
            setTitleText(getString(R.string.mostTrending));
        }
        // Drawer state is refreshed and any open popup dismissed before the new tab is shown.
        drawerController.refreshSectionAdapter();
        drawerController.refreshMenuAdapter();
        PopupDialog.dismissCurrent();
        alertHelper.showTab(tag, category, bundle);
        setBottomBarVisible(true);
        // When the library tab is showing for a logged-in user, the category selects its page. The
        // instanceof check skips any other fragment registered under that tag.
        if (ClientMeService.getInstance().getSession().isLoggedIn() && isFragmentShowing(getResources().getString(R.string.myLibraryTag))) {
            Fragment fragment = findFragmentByTag(getResources().getString(R.string.myLibraryTag));
            if (fragment != null && fragment instanceof AllMyLibraryFragment) {
                ((AllMyLibraryFragment) fragment).selectPage(category);
            }
        }
    }

    /**
     * True only when the intent, its data and the scheme are all non-null and the scheme matches
     * exactly, case-sensitively.
     */
    private boolean hasScheme(String scheme, Intent intent) {
        return intent != null && intent.getData() != null && intent.getData().getScheme() != null &&
                intent.getData().getScheme().equals(scheme);
    }

    public static boolean isTabletLayout(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Acts only on freemium and category tab types, and it does not reshow a tab that is already
     * current. Other tab types are ignored.
     */
    private void selectNavTab(int tabIndex) {
        if (customView.getItem(tabIndex).getTabType() == MenuView.MenuItemView.NAV_TAB_FREEMIUM) {
            if (!getCurrentTabTag().equals(getString(R.string.freemiumTabTxt))) {
                setCurrentMainTab(getString(R.string.freemiumTabTxt), "");
            }
        } else if (customView.getItem(tabIndex).getTabType() == MenuView.MenuItemView.NAV_TAB_CATEGORY) {
            if (!getCurrentTabTag().equals(getString(R.string.a_category))) {
                setCurrentMainTab(getString(R.string.a_category), "");
            }
        }
    }

    private boolean needsNavigationRefresh() {
        return hasNoPackage() || hasValidBalance();
    }

    private void updateTabItem(int index, boolean isVisible) {
        drawerController.setItemVisible(index, isVisible);
    }

    private void showLoadingDialog() {
        // The dialog is kept only in this local variable; the loadingDialog field is not changed.
        AuthDialog loadingDialog = new AuthDialog(this, loginListener);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

    }

    /**
     * Upper-cases with the default locale and caches the result for restoreTitle. A null title
     * throws.
     */
    public static void setTitleText(String titleText) {
        final String sTitleText = titleText.toUpperCase();
        cachedKey = sTitleText;
        FragmentTabs.titleText.setText(sTitleText);
    }

    /**
     * Only logged-in users are handled. A positive unread count updates the badge directly;
     * otherwise a fresh count is requested from MessageService.
     */
    private void updateBadgeCount() {
        ClientMeService meService = ClientMeService.getInstance();
        boolean isLogin = meService.getSession().isLoggedIn();
        int unreadMessageCount = MessageService.getInstance().getCount();

        if (isLogin) {
            if (unreadMessageCount > 0) {
                customView.updateMessageBadge(null);
            } else {
                MessageService.getInstance().refreshCount();
            }
        }
    }

    private void logOutFacebook() {
        // log out facebook
        if (AccessToken.getCurrentAccessToken() != null)
            LoginManager.getInstance().logOut();

    }

    /**
     * Replaces the title, logo and optional icon with the subtitle text; restoreTitle reverses
     * this. The icon is touched only when FeatureFlags.showTitleIcon is set.
     */
    public static void showSubtitle(String subTitle) {
        titleText.setVisibility(View.GONE);
        if (FeatureFlags.showTitleIcon)
            avatarView.setVisibility(View.GONE);
        headerTitleText.setVisibility(View.VISIBLE);
        headerTitleText.setText(subTitle);
        headerLogo.setVisibility(View.GONE);
    }

    private void initAnalytics() {
        final MagazineSelection magazineSelection = new MagazineSelection();
        magazineSelection.attach(this);
        new CatalogManager().setContext(this).setSelectionListener(magazineSelection).fetchCatalogs(false);
    }


    private void showMessageDialog() {
        MessageDialog dialog = new MessageDialog(false, buffetListener, this);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Undoes showSubtitle by putting back the last title from setTitleText. An empty cached title
     * hides the title and the optional icon. The shelf title is hidden as well. The cached value
     * is upper-cased, so the comparison has to ignore case to match the shelfTxt resource.
     */
    public static void restoreTitle() {
        FragmentTabs.titleText.setText(cachedKey);
        if (FragmentTabs.titleText.getText().toString().equals("")) {
            FragmentTabs.titleText.setVisibility(View.GONE);
            if (FeatureFlags.showTitleIcon)
                avatarView.setVisibility(View.GONE);
        } else if (FragmentTabs.titleText.getText().toString().equalsIgnoreCase(FragmentTabs.titleText.getContext().getString(R.string.shelfTxt))) {
            FragmentTabs.titleText.setVisibility(View.GONE);
        } else {
            FragmentTabs.titleText.setVisibility(View.VISIBLE);
            if (FeatureFlags.showTitleIcon)
                avatarView.setVisibility(View.VISIBLE);
        }
        headerTitleText.setVisibility(View.GONE);
        headerLogo.setVisibility(View.VISIBLE);
    }


    /**
     * Counts unread messages among the first 25 stored app messages only. With 30 stored messages
     * whose only unread ones are entries 26 to 30, the result is 0. A missing value or unparseable
     * JSON leaves the list empty, which gives 0.
     */
    private int countUnreadAppMessages() {
        int count = 0;
        int unread = 0;

        List<MessageInfo> messageInfoList = new ArrayList<>();

        String raw = UserPreferences.getDefault(this).getString("key_app_message", "");

        if (!raw.isEmpty()) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MessageInfo>>() {
            }.getType();
            try {

                messageInfoList = gson.fromJson(raw, listType);
            } catch (Exception e) {

                // ignore
            }

            LogUtil.debug("database", "get app message from SharedPreferences in home");
        }

        if (messageInfoList.size() > 0) {
            for (MessageInfo info : messageInfoList) {
                if (count >= 25) {
                    break;
                }
                if (!info.isRead()) {
                    unread++;
                }
                count++;
            }
            return unread;
        } else {
            return count;
        }
    }

    // Marks the already-downloaded issues of the user's library once per installation
    private void syncDownloadedLibrary() {
        // Nothing to sync without a session, and the flag makes the work run only once.
        if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
            return;
        }
        if (LibrarySyncFlag.isDone(this)) {
            return;
        }
        AsyncJob job = new AsyncJob<>();
        job.setWorker(new AsyncJob.Worker() {
            @Override
            public Object run() {
                IssueListResult magazineResult = LibraryDatabase.getInstance(FragmentTabs.this)
                        .getDownloadedIssues(ContentType.MAGAZINE.getIntValue());
                IssueListResult bookResult = LibraryDatabase.getInstance(FragmentTabs.this)
                        .getDownloadedIssues(ContentType.BOOK.getIntValue());
                IssueListResult audioResult = LibraryDatabase.getInstance(FragmentTabs.this)
                        .getDownloadedIssues(ContentType.AUDIO.getIntValue());
                List magazineCodes = (List) magazineResult.getResponse().getData();
                List bookCodes = (List) bookResult.getResponse().getData();
                List audioCodes = (List) audioResult.getResponse().getData();
                // Codes of all three content types are merged, and a null list for any type is
                // skipped.
                List allCodes = new ArrayList<>();
                if (magazineCodes != null) {
                    allCodes.addAll(magazineCodes);
                }
                if (bookCodes != null) {
                    allCodes.addAll(bookCodes);
                }
                if (audioCodes != null) {
                    allCodes.addAll(audioCodes);
                }
                OrmUserLibraryDatabaseManager instance = OrmUserLibraryDatabaseManager.getInstance(FragmentTabs.this,
                        ClientMeService.getInstance().getSession().getUser().getUserKey());
                for (String code : (List<String>) allCodes) {
                    UserLibraryInfo userLibraryInfo = instance.getUserLibraryInfo(code);
                    // Codes with no row in the user's local library database are skipped.
                    if (userLibraryInfo == null) {
                        continue;
                    }
                    DownloadHelper.setDownloaded(FragmentTabs.this, userLibraryInfo.getIssueCode(),
                            userLibraryInfo.getActiveFormat(), true);
                }
                // The flag is set only after every code has been processed, so an exception
                // earlier in the worker leaves it unset and the whole sync runs again next time.
                LibrarySyncFlag.markDone(FragmentTabs.this);
                return null;
            }
        });
        job.setResultListener(new AsyncJob.ResultListener() {
            @Override
            public void onResult(Object result) {
                // Refreshes the library view once the worker has finished.
                SettingManager.getInstance().getSettings().refresh(true, false);
            }
        });
        job.start();
    }

    /**
     * Same 25-entry unread count as countUnreadAppMessages, but it reads the list stored in the
     * current user's preferences under the author id. It needs a logged-in user. Unlike the app
     * variant, a JSON parse error here is not caught.
     */
    private int countUnreadUserMessages() {

        int count = 0;
        int unread = 0;
        preferences = UserPreferences.getDefault(this);
        preferences = UserPreferences.get(this, ClientMeService
                .getInstance().getSession().getUser().getAuthorInfo().getId());
        String raw = preferences.getString("key_user_message", "");
        List<MessageInfo> messageInfoList = new ArrayList<>();
        if (!raw.isEmpty()) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MessageInfo>>() {
            }.getType();
            messageInfoList = gson.fromJson(raw, listType);
            LogUtil.debug("database", "get user message from SharedPreferences in home");
        }

        if (messageInfoList.size() > 0) {
            for (MessageInfo info : messageInfoList) {
                if (count >= 25) {
                    break;
                }
                if (!info.isRead()) {
                    unread++;
                }
                count++;
            }
            return unread;
        } else {
            return count;
        }
    }

    private void showBadgeImage() {
        badgeImage.setVisibility(View.VISIBLE);
    }

    /**
     * The badge total is the server count plus appMessageCount plus the unread app messages, plus
     * the unread user messages when logged in. For example, 2 + 0 + 1 + 3 = 6. Errors and token
     * expiry are ignored, so the badge keeps its previous value.
     */
    private void fetchMessageCount(int timeNumber) {
        System.out.println("adsad");
        ApiClient client = ApiClient.Companion.getInstance();

        client.messageApi().getCountNewMessage(ApiConstants.APP_CODE, timeNumber, new ApiCallback<GetCountNewMessageCore>() {
            @Override
            public void onComplete(GetCountNewMessageCore response) {
                LogUtil.debug("message", "service1");
                hasNewMessage = true;
                messageCountA = 0;
                messageCountA = response.getData().getValue();
                int appUnreadMessage = countUnreadAppMessages();
                int sum = messageCountA + appMessageCount + appUnreadMessage;
                boolean mLogin = ClientMeService.getInstance().getSession().isLoggedIn();
                if (mLogin) {
                    sum = sum + countUnreadUserMessages();
                }
                applyPendingTab(sum);
                drawerController.refreshSectionAdapter();
            }

            @Override
            public void onCachingBody(GetCountNewMessageCore responseHandler) {

            }

            @Override
            public void onError(@NotNull ApiError apiError) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    /**
     * A logged-out user gets a toast and the login dialog instead of the message list.
     */
    private void showMessageList() {
        boolean isLogin = ClientMeService.getInstance().getSession().isLoggedIn();
        if (!isLogin) {
            Toast.makeText(this, "Please login first.", Toast.LENGTH_SHORT).show();
            showLoginDialog(false);
        } else {
            MessageListDialog mListDialog = MessageListDialog.newInstance(notificationInfo, messageList);
            mListDialog.show(getSupportFragmentManager(), "");
        }
    }


    /**
     * openPage is posted rather than called directly so that it runs after the transaction
     * committed by show() has executed and the fragment exists. An empty page only opens the
     * settings sheet.
     */
    private void showQuickSettings(final String page) {
        final QuickSettingFragment quickSettingFragment = new QuickSettingFragment(buffetListener);
        quickSettingFragment.show(getSupportFragmentManager(), "FRAGMENT_QUICK_SETTING_TAG");

        final Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!page.isEmpty()) {
                    quickSettingFragment.openPage(page);
                }
            }
        });
    }

    /**
     * A null list counts as 0 unread.
     */
    private int countUnreadNotifications(List<NotificationsInfo> notificationsInfoList) {
        int unread = 0;
        if (notificationsInfoList != null) {
            for (NotificationsInfo notificationsInfo : notificationsInfoList) {
                if (!notificationsInfo.isRead()) {
                    unread++;
                }
            }
        }
        return unread;
    }

    private void handleDeepLink(Intent intent) {
        DeepLinkRouter.INSTANCE.setScheme(intent, new SchemeCallback() {
            @Override
            public void openMagazine(@NotNull String code, @NotNull String format, int contentType) {
                // Magazines and books open the same way, and the format argument is not used.
                AudioActions.openContent(code, null, 0,
                        FragmentTabs.this, contentType, false);
            }

            @Override
            public void openAudio(@NotNull String code, int contentType) {
                // Audio goes through the detail loader rather than opening the content directly.
                ContentDetailLoader.create(ContentType.AUDIO, FragmentTabs.this).newIdRequest(code).load("");
            }

            @Override
            public void openBook(@NotNull String code, @NotNull String format, int contentType) {
                AudioActions.openContent(code, null, 0,
                        FragmentTabs.this, contentType, false);
            }

            @Override
            public void openWeb(@NotNull String url) {
                Log.d("AASS", "onOpenWeb");
                // The Chrome navigate scheme is tried first. If no activity handles it, the plain
                // url is opened instead, and any other failure is only logged.
                try {
                    try {
                        Uri webpage = Uri.parse("googlechrome://navigate?url=" + url);
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(webIntent);
                    } catch (ActivityNotFoundException e1) {
                        Uri webpage = Uri.parse(url);
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(webIntent);
                    }
                } catch (Exception e) {
                    Log.e(e.getMessage(), null);
                }
            }

            @Override
            public void openSkillLane(@NotNull String url, int contentType) {
                Intent intent1 = new Intent(FragmentTabs.this, SkillLaneDetailActivity.class);
                intent1.putExtra("LINK_URL_KEY", url);
                intent1.putExtra("DETAIL_TITLE_KEY", MelnevexConfig.getInstance().getContext()
                        .getResources().getString(R.string.skillLane));
                startActivity(intent1);
            }
        });
    }

    private void addToLibrary(String contentID, int contentType) {
        AuthorInfo info = ClientMeService
                .getInstance().getSession().getUser().getAuthorInfo();
        // Book, Disney book and audio go to the book library endpoint; every other type goes to
        // the magazine endpoint.
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue() || contentType == ContentType.AUDIO.getIntValue()) {

            ApiClient.Companion.getInstance().libraryApi()
                    .updateBookLibrary(info, HttpMethod.PUT, contentID, contentType, new ApiCallback<LibraryBookResponse>() {
                        @Override
                        public void onComplete(LibraryBookResponse response) {
                            Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                            SettingManager.getInstance().getSettings().refresh(false, false);
                        }

                        // A cached body is handled the same way as a completed request.
                        @Override
                        public void onCachingBody(LibraryBookResponse response) {
                            Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                            SettingManager.getInstance().getSettings().refresh(false, false);
                        }

                        // Token expiry is ignored without any message to the user.
                        @Override
                        public void onTokenExpired(String errorMessage) {

                        }

                        @Override
                        public void onError(ApiError error) {
                            Toast.makeText(FragmentTabs.this, "actionAdd fail", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            ApiClient.Companion.getInstance().libraryApi()
                    .updateMagazineLibrary(info, HttpMethod.PUT, contentID, contentType, new ApiCallback<LibraryItemResponse>() {
                        @Override
                        public void onComplete(LibraryItemResponse response) {
                            Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                            SettingManager.getInstance().getSettings().refresh(false, false);
                        }

                        @Override
                        public void onCachingBody(LibraryItemResponse response) {
                            Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                            SettingManager.getInstance().getSettings().refresh(false, false);
                        }

                        @Override
                        public void onTokenExpired(String errorMessage) {

                        }

                        @Override
                        public void onError(ApiError error) {
                            Toast.makeText(FragmentTabs.this, "actionAdd fail", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    private void openUserLibraryInfo(UserLibraryInfo info, boolean isTrialSubscription) {
        if (info.isAudioType()) {
            new AudioLauncher(this).launch(info, isTrialSubscription);
            return;
        }
        BookInfoDialog dialog = new BookInfoDialog(this);
        dialog.setSampleMode(isTrialSubscription);
        dialog.show(this, info, info.isMatureContent());
    }

    private void sharePromotionOnFacebook(BookMetadata item, final String code) {
        // The promotion dialog is closed before the share flow starts.
        DialogUtils.dismiss(this, promotionShareBookDialog.getDialog());
        PromotionFacebookShareInfo info = new PromotionFacebookShareInfo(item);
        new FacebookShareHelper(this, 999).share(
                        info.getName(),
                        info.getDescription(),
                        info.getPictureURL(),
                        Uri.parse(info.getShareLink()),
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                // The promotion code is redeemed only after a successful share;
                                // cancelling does nothing.
                                buyPromotionCode("", code, "Redeem");
                            }

                            @Override
                            public void onError(FacebookException e) {
                                Toast.makeText(FragmentTabs.this, getResources().getString(R.string.OKnotSharing), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
    }

	private void toggleLibraryItem(MagazineInfo itemInfo, int typeId)
	{

		OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager
				.getInstance(this, AccountManager.getInstance().getUserId());
		UserLibraryInfo info = manager.getUserLibraryInfoByIssueCode(itemInfo.getIssueCode());

		// The access check uses the stored library record when one exists, otherwise a record
		// built from the item info. Nothing is added or removed when access is refused.
		if (AudioUtils.checkAccess(
				(info == null) ? createUserLibraryInfo(itemInfo, typeId) : info,
				FragmentTabs.this)) {

			// The analytics event fires before the request, so it is recorded even if the request
			// later fails. Its label is "title | subtitle".
			if (isIssueInLibrary(itemInfo.getIssueCode())) {
				((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackEvent(
						"discover-item-option",
						"remove-from-library",
						itemInfo.getTitle() + " | " + itemInfo.getSubTitle(),
						FragmentTabs.this);
				removeFromLibrary(itemInfo.getIssueCode(), typeId);
			}
			else {
				((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackEvent(
						"discover-item-option",
						"add-to-library",
						itemInfo.getTitle() + " | " + itemInfo.getSubTitle(),
						FragmentTabs.this);
				addToLibrary(itemInfo.getIssueCode(), typeId);
			}
		}
	}

	private String getCurrentTabTag()
	{
		return alertHelper.getTabTag();
	}

	private void showCartDialog()
	{
		// An empty cart shows a toast and no dialog.
		if (DialogHost.CartManager.getItems().isEmpty()) {
			Toast.makeText(getApplication(), "Your Shopping Cart is empty.",
					Toast.LENGTH_SHORT).show();
			return;
		}
		DialogHost.newInstance().show(getSupportFragmentManager(), "");
	}

	private void toggleLibraryItemWithPermission(MagazineInfo itemInfo, int typeId)
	{

		if (AudioUtils.checkPermission(this, itemInfo.getPermissionLevel(), itemInfo.isDisney())) {
			OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager
					.getInstance(this, AccountManager.getInstance().getUserId());
			UserLibraryInfo info = manager.getUserLibraryInfoByIssueCode(itemInfo.getIssueCode());
			if (info == null) {
				info = createUserLibraryInfo(itemInfo, typeId);
			}

			// Unlike toggleLibraryItem, this decides by isBuffetIssue, not by isIssueInLibrary.
			// The library record is still created when missing, so its issue code is the one sent.
			if (isBuffetIssue(itemInfo.getIssueCode())) {
				((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackEvent(
						"discover-item-option",
						"remove-from-library",
						itemInfo.getTitle() + " | " + itemInfo.getSubTitle(),
						FragmentTabs.this);
				removeFromLibrary(info.getIssueCode(), typeId);
			}
			else {
				((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackEvent(
						"discover-item-option",
						"add-to-library",
						itemInfo.getTitle() + " | " + itemInfo.getSubTitle(),
						FragmentTabs.this);
				addToLibrary(info.getIssueCode(), typeId);
			}
		}
	}

	/**
	 * Everything after the first "?" is passed on, so "list?x=1&y=2" gives "x=1&y=2". With no "?",
	 * indexOf returns -1, the start becomes 0, and the whole string is passed.
	 */
	private AnalyticsEvent parseQueryParams(String content)
	{
		String values = content.substring(content.indexOf("?") + 1);
		return parseTabUrl(values, "=");
	}

	private void openUrl(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	private void showInfoDialog()
	{
		ResourceDialog dd = new ResourceDialog() {
			@Override
			public int getTitleId()
			{
				return R.color.info_dialog_accent;
			}

			@Override
			public int getMessageId()
			{
				return R.drawable.info_dialog_image;
			}

			@Override
			public int getButtonId()
			{
				return R.drawable.info_dialog_button;
			}
		};
		dd.show(getSupportFragmentManager(), "");
	}

	private void removeFromLibrary(final String issueCode, int typeId)
	{
		AuthorInfo author = ClientMeService.getInstance().getSession().getAccount().getToken();
		// Books, Disney books and audio are removed through deleteCacheItem. Every other type goes
		// through deleteLibraryItem.
		if (typeId == ContentType.BOOK.getIntValue() || typeId == ContentType.DISNEYBOOK.getIntValue()
				|| typeId == ContentType.AUDIO.getIntValue()) {
			ApiClient.api.service().memberApi().deleteCacheItem(author,
					HttpMethod.DELETE, issueCode, typeId,
					new ApiCallback<LibraryBookResponse>() {
						// onCachingBody and onComplete do the same work, so either path alone
						// shows the toast and refreshes the settings.
						@Override
						public void onCachingBody(LibraryBookResponse result)
						{
							Toast.makeText(FragmentTabs.this, "actionRemove success",
									Toast.LENGTH_SHORT).show();
							SettingManager.getInstance().getSettings().refresh(false, false);
						}

						@Override
						public void onComplete(LibraryBookResponse result)
						{
							Toast.makeText(FragmentTabs.this, "actionRemove success",
									Toast.LENGTH_SHORT).show();
							SettingManager.getInstance().getSettings().refresh(false, false);
						}

						@Override
						public void onError(ApiError error)
						{
							Toast.makeText(FragmentTabs.this, "actionRemove fail",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onTokenExpired(String s)
						{
						}
					});
		}
		else {
			ApiClient.api.service().memberApi().deleteLibraryItem(author,
					HttpMethod.DELETE, issueCode, typeId,
					new ApiCallback<LibraryItemResponse>() {
						@Override
						public void onCachingBody(LibraryItemResponse result)
						{
							Toast.makeText(FragmentTabs.this, "actionRemove success",
									Toast.LENGTH_SHORT).show();
							SettingManager.getInstance().getSettings().refresh(false, false);
						}

						@Override
						public void onComplete(LibraryItemResponse result)
						{
							Toast.makeText(FragmentTabs.this, "actionRemove success",
									Toast.LENGTH_SHORT).show();
							SettingManager.getInstance().getSettings().refresh(false, false);
						}

						@Override
						public void onError(ApiError error)
						{
							Toast.makeText(FragmentTabs.this, "actionRemove fail",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onTokenExpired(String s)
						{
						}
					});
		}
	}

	/**
	 * Looks up a fragment of the support fragment manager.
	 *
	 * @return : the fragment with the given tag, or null when the tag is null
	 */
	private Fragment findFragmentByTag(String tag)
	{
		Fragment fragment;
		fragment = getSupportFragmentManager().findFragmentByTag(tag);
		// The manager lookup has already run by this point, so a null tag still costs one lookup;
		// only its result is dropped.
		if (tag != null) {
			return fragment;
		}
		return null;
	}

	private void showItemDialog(UserLibraryInfo info, boolean isSelectMode)
	{
		if (AudioUtils.checkAccess(info, this)) {
			BookInfoDialog itemDialog = new BookInfoDialog(this);
			itemDialog.setCanceledOnTouchOutside(false);
			// The login check runs after access is granted but before any selection change.
			// Returning here leaves LibraryInfoHolder untouched.
			if (!MelnevexConfig.getInstance().checkLogin(this, -1)) {
				return;
			}
			// In select mode the item is stored in LibraryInfoHolder. Otherwise the holder is
			// cleared, so an earlier selection does not carry over into this dialog.
			if (isSelectMode) {
				LibraryInfoHolder.getInstance().setLibraryInfo(info);
			}
			else {
				LibraryInfoHolder.getInstance().setLibraryInfo(null);
			}
			itemDialog.setSelectMode(isSelectMode);
			itemDialog.show(this, info, info.isMatureContent());
		}
		else if (ClientMeService.getInstance().getSession().getAccount().getBuffetCount() > 0) {
			BookInfoDialog itemDialog = new BookInfoDialog(this);
			itemDialog.setCanceledOnTouchOutside(false);
			itemDialog.show(this, info, info.isMatureContent());
		}
	}

	private void showPolicyDialog()
	{
		// alertBuilder must already be created before this call. The dialog cannot be cancelled,
		// so the user has to press one of the two buttons.
		alertBuilder.setCancelable(false);
		alertBuilder.setTitle(getString(R.string.policy_title));
		alertBuilder.setMessage(getString(R.string.policy_message));
		alertBuilder.setPositiveButton(getString(R.string.policy_accept), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which)
			{
				AppPreferences.getInstance(FragmentTabs.this.getApplicationContext()).setAppConsent(true);
				dialogInterface.dismiss();
			}
		});
		// AlertDialog buttons dismiss the dialog. Opening the policy page therefore closes it
		// without recording acceptance, and it can be asked again later.
		alertBuilder.setNegativeButton(getString(R.string.policy_read_more), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.publisher.example/policy/app"));
				FragmentTabs.this.startActivity(intent);
			}
		});
		alertBuilder.show();
	}

	public static boolean isTablet(Context context)
	{
		// The result follows the resource qualifiers of the given context.
		return context.getResources().getBoolean(R.bool.is_tablet);
	}

	private void toggleSubscription(MagazineInfo magazineInfo)
	{
		OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager
				.getInstance(this, AccountManager.getInstance().getUserId());
		UserLibraryInfo info = manager.getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());
		// The access record is built with the magazine content type when none is stored.
		if (AudioUtils.checkAccess(
				(info == null) ? createUserLibraryInfo(magazineInfo, ContentType.MAGAZINE.getIntValue()) : info,
				FragmentTabs.this)) {
			// A purchased magazine is unsubscribed, otherwise it is subscribed. Both use the
			// magazine code, not the issue code.
			if (isMagazinePurchased(magazineInfo)) {
				((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackEvent(
						"discover-item-option",
						"unsubscribe",
						magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(),
						FragmentTabs.this);
				unsubscribe(magazineInfo.getCode());
			}
			else {
				((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackEvent(
						"discover-item-option",
						"subscribe",
						magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(),
						FragmentTabs.this);
				subscribe(magazineInfo.getCode());
			}
		}
	}

	private GcmRegistrar getTabHelper()
	{
		// Created lazily, then the same instance is returned for the life of this activity.
		if (optionsHelper == null) {
			optionsHelper = new GcmRegistrar(this);
		}
		return optionsHelper;
	}

	private void playAudioSample(MagazineInfo magazineInfo, BaseAdapter baseAdapter)
	{
		// The loading dialog is created once and reused by later samples.
		if (audioSampleDialog == null) {
			audioSampleDialog = new LoadingDialog(FragmentTabs.this);
		}

		// Any playing sample is stopped first, so only one sample plays at a time.
		MediaPlayerHolder.getInstance().stop();

		MediaPlayerHolder.getInstance()
				.play(magazineInfo.getAudioSampleUrl(),
						magazineInfo.getAudioId(),
						new MediaPlayerHolder.PlayerCallback() {
							@Override
							public void onStart()
							{
								magazineInfo.setIsActivePlaySample(true);

								// Start and stop both close the loading dialog only if it is
								// showing, so repeated events are harmless.
								if (audioSampleDialog.isShowing()) audioSampleDialog.dismiss();

							}

							@Override
							public void onStop()
							{
								magazineInfo.setIsActivePlaySample(false);

								if (audioSampleDialog.isShowing()) audioSampleDialog.dismiss();

							}

							@Override
							public void onError()
							{
								audioSampleDialog
										.showMessage(false,
												getString(R.string.audio_sample_error));
							}
						});
	}

	private void showMessageDialog(GetMessageCore messageCore)
	{
		// isPaused doubles as an already-shown flag. The message dialog opens at most once until
		// isPaused is cleared, and never for an empty list.
		if (((ListMessageInfo) messageCore.getData()).getList().size() > 0 && !isPaused) {
			new MessageDialog(true, buffetListener, FragmentTabs.this).show(getSupportFragmentManager(), "");
			isPaused = true;
		}
	}

	private void toggleSubscriptionWithPermission(MagazineInfo magazineInfo, int typeId)
	{
		// This uses the permission check instead of the library-record access check.
		if (AudioUtils.checkPermission(this, magazineInfo.getPermissionLevel(), magazineInfo.isDisney())) {
			if (isMagazinePurchased(magazineInfo)) {
				((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackEvent(
						"discover-item-option",
						"unsubscribe",
						magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(),
						FragmentTabs.this);
				unsubscribe(magazineInfo.getCode());
			}
			else {
				((AnalyticsApplication) MelnevexConfig.getInstance().getApplication()).trackEvent(
						"discover-item-option",
						"subscribe",
						magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(),
						FragmentTabs.this);
				subscribe(magazineInfo.getCode());
			}
		}
	}

	private void subscribe(String issueCode)
	{
		AuthorInfo author = ClientMeService.getInstance().getSession().getAccount().getToken();
		ApiClient.api.service().memberApi()
				.subscribeMagazine(author, issueCode, true, new ApiCallback<MagazineSubscriptionResultList>() {
					@Override
					public void onCachingBody(MagazineSubscriptionResultList magazineSubscriptionResultList)
					{
						Toast.makeText(FragmentTabs.this, "actionSubscribe success",
								Toast.LENGTH_SHORT).show();
						refreshSubscribe();
					}

					@Override
					public void onComplete(MagazineSubscriptionResultList magazineSubscriptionResultList)
					{
						Toast.makeText(FragmentTabs.this, "actionSubscribe success",
								Toast.LENGTH_SHORT).show();
						refreshSubscribe();
					}

					@Override
					public void onError(ApiError error)
					{
						Toast.makeText(FragmentTabs.this, "actionSubscribe fail",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onTokenExpired(String s)
					{
					}
				});
	}

	private void showAlertDialog(String message)
	{
		Resources resources = getResources();
		DialogHelper.showConfirmDialog(this, true, resources.getString(R.string.alert_title),
				message,
				resources.getString(R.string.alert_positive),
				resources.getString(R.string.alert_negative), true, true, null,
				new DialogHelper.DialogCallback() {
					@Override
					public void onConfirm()
					{
					}
				});
	}

	private void unsubscribe(String code)
	{
		AuthorInfo author = ClientMeService.getInstance().getSession().getAccount().getToken();
		ApiClient.api.service().memberApi()
				.unsubscribeMagazine(author, code, new ApiCallback<Boolean>() {
					@Override
					public void onCachingBody(Boolean aBoolean)
					{
						Toast.makeText(FragmentTabs.this, "actionUnSubscribe success",
								Toast.LENGTH_SHORT).show();
						// On success a SubscribeRequest is created with the same code that was
						// unsubscribed.
						SubscribeRequest.create().setCode(code);
					}

					@Override
					public void onComplete(Boolean aBoolean)
					{
						Toast.makeText(FragmentTabs.this, "actionUnSubscribe success",
								Toast.LENGTH_SHORT).show();
						SubscribeRequest.create().setCode(code);
					}

					@Override
					public void onError(ApiError error)
					{
						Toast.makeText(FragmentTabs.this, "actionUnSubscribe fail",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onTokenExpired(String s)
					{
					}
				});
	}

	/**
	 * Reads the cached messages: the app-wide ones when isAppMessage is set,
	 * otherwise the ones of the logged-in user.
	 */
	private List<MessageInfo> loadMessages(boolean isAppMessage)
	{
		// This reassigns the preferences field as a side effect. App messages come from the
		// default preferences; user messages come from the preferences keyed by the current user
		// id.
		preferences = UserPreferences.getDefault(this);
		String key;
		if (!isAppMessage) {
			preferences = UserPreferences.get(this,
					ClientMeService.getInstance().getSession().getAccount().getToken().getUserId());
			key = "key_user_message";
		}
		else {
			key = "key_app_message";
		}
		String jsonMessage = preferences.getString(key, "");
		List<MessageInfo> messages = new ArrayList<>();
		if (!jsonMessage.isEmpty()) {
			Gson parser = new Gson();
			Type type = new TypeToken<List<MessageInfo>>() {
			}.getType();
			// Malformed JSON leaves the empty list in place; the log line below runs either way.
			try {
				messages = parser.fromJson(jsonMessage, type);
			} catch (Exception ex) {
				// keep the empty list
			}

			LogUtil.log("database", "get message from SharedPreferences");
		}
		return messages;
	}

	private void showFreemiumIfNeeded()
	{
		FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getFreemiumConfig();
		// The prompt appears only when a freemium config exists and reading has not started. The
		// badge flag is set before the prompt.
		if (freemiumConfig != null && !freemiumConfig.isStartedRead()) {
			AppPreferences.setShowFreemiumBadge(this, true);
			showFreemiumTabPrompt();
		}
	}

	private void initPermissionCallbacks()
	{

		appSettings = new BuffetState(this) {
			@Override public void onFreemium(BuffetState.StateCallback callback)
			{
				FragmentTabs.this.showFreemiumFirstOpen(callback);
			}

			@Override public void onHowTo(BuffetState.StateCallback callback)
			{
				FragmentTabs.this.showHowToMelnevex(callback);
			}

			// English is applied and saved as the language setting on every call. This happens
			// right after the dialog is requested, not from any choice made in it.
			@Override public void onLanguage(BuffetState.StateCallback callback)
			{
				FragmentTabs.this.showLanguageDialog(callback);
				ObAppCompatActivity activity = FragmentTabs.this;
				AppPreferences.LanguageSettings.LanguageOption option =
						AppPreferences.LanguageSettings.LanguageOption.ENGLISH_LANGUAGE;
				activity.setLanguage(option.getLabel());
				AppPreferences.LanguageSettings
						.setLanguageSetting(FragmentTabs.this.getApplicationContext(),
								option,
								AppPreferences.LanguageSettings.LanguageKey.KEY_LANGUAGE);
			}
		};
		// The prompts start once this screen's state exists. handler was created with the
		// activity, so it is bound to the looper of the thread that constructed the activity.
		BuffetState.getInstance().start(MelnevexConfig.getInstance().getServiceConfig(), handler);
	}

	private List<NotificationsInfo> loadOfflineNotifications()
	{
		// Offline notifications are read from the current user's preferences, so a session with an
		// account is required.
		SharedPreferences userPreferences = UserPreferences.get(this,
				ClientMeService.getInstance().getSession().getAccount().getToken().getUserId());
		String jsonNotification = userPreferences.getString("key_offline_notification", "");
		List<NotificationsInfo> notifications = new ArrayList<>();
		// Missing or malformed JSON yields an empty list, never an exception.
		if (!jsonNotification.isEmpty()) {
			Gson parser = new Gson();
			Type type = new TypeToken<List<NotificationsInfo>>() {
			}.getType();
			try {
				notifications = parser.fromJson(jsonNotification, type);
			} catch (Exception ex) {
				// keep the empty list
			}

			LogUtil.log("database", "get data from SharedPreferences in home");
		}
		return notifications;
	}

	private void updateFragments(boolean isRefreshing, boolean shouldReset)
	{
		// When logged out, a toast is shown and no fragment is refreshed.
		if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
			Toast.makeText(this, "Please login first.", Toast.LENGTH_SHORT).show();
			return;
		}

		if (MelnevexConfig.getInstance().getApplication().getResources()
				.getBoolean(R.bool.has_library_tabs)) {
			// The tab switches to the library tab only when a reset is asked for and a different
			// tab is current. currentTag must not be null here.
			if (shouldReset) {
				String currentTag = getCurrentTabTag();
				Resources resources = getResources();
				int libraryTabId = R.string.tab_my_library;
				if (!currentTag.equals(resources.getString(libraryTabId))) {
					setCurrentMainTab(getResources().getString(libraryTabId), getResources()
							.getString(R.string.title_library));
				}
			}
			FragmentManager fragmentManager = getSupportFragmentManager();
			AllMyLibraryFragment allMyLibraryFragment = (AllMyLibraryFragment) fragmentManager
					.findFragmentByTag(getResources().getString(R.string.tab_my_library));

			CacheMyLibraryFragment cacheMyLibraryFragment = (CacheMyLibraryFragment) fragmentManager
					.findFragmentByTag(getResources().getString(R.string.tab_cache));

			// A fragment that has not been added yet is skipped rather than refreshed.
			if (allMyLibraryFragment != null) {
				allMyLibraryFragment.setRefreshState(!isRefreshing);
			}
			if (cacheMyLibraryFragment != null) {
				cacheMyLibraryFragment.refreshWithLoading(isRefreshing);
			}
		}
	}

	private void updateNavigationBarVisibility()
	{
		// The bottom bar's visibility and enabled state both follow the show_navigation_bar
		// resource.
		if (!MelnevexConfig.getInstance().getApplication().getResources()
				.getBoolean(R.bool.show_navigation_bar)) {
			bottomNavBar.setVisibility(View.GONE);
			bottomNavBar.setEnabled(false);
		}
		else {
			bottomNavBar.setVisibility(View.VISIBLE);
			bottomNavBar.setEnabled(true);
		}
	}

	public static TabController getTabController()
	{
		return TabController.getInstance();
	}

	private void showProfileDialog()
	{
		Dialog dialog = new AuthDialog(this, loginListener);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showFreemiumFirstOpen(BuffetState.StateCallback callback)
	{
		boolean isLogin = ClientMeService.getInstance().getSession().isLoggedIn();
		int isMember = ClientMeService.getInstance().getSession().getAccount().getUserPermission().getPermissionLevel();

		// Only logged-out users or accounts at level 0 get the first-open dialog.
		if (!isLogin || isMember == 0) {
			Dialog dialog = freemiumDialog;
			// The dialog is built once and kept in freemiumDialog. Later calls reuse it instead of
			// building a new one.
			if (dialog == null) {
				FreemiumFirstOpenDialog.Builder builder = new FreemiumFirstOpenDialog.Builder();
				builder.setListener(new BaseModernDialog.DialogEventListener() {
					// Both shown and dismissed report FREEMIUM and clear the show flag. A cancel
					// reports nothing to the callback.
					@Override public void onDialogShown(Dialog shownDialog)
					{
						if (callback != null) {
							callback.onStateChanged(BuffetState.StateType.FREEMIUM);
						}
						AppPreferences.setShowFreemium(FragmentTabs.this, false);
					}

					@Override public void onDialogDismissed(Dialog dismissedDialog)
					{
						if (callback != null) {
							callback.onStateChanged(BuffetState.StateType.FREEMIUM);
						}
						AppPreferences.setShowFreemium(FragmentTabs.this, false);
					}

					@Override public void onDialogCancelled(Dialog cancelledDialog)
					{
					}
				});
				freemiumDialog = builder.build(this);
				// The show flag is cleared as soon as the dialog is built, before any shown or
				// dismissed event.
				AppPreferences.setShowFreemium(this, false);
			}
			else {
				dialog.isShowing();
			}
		}
	}

    private void buyPromotionCode(String currency, String key, String contactEmail) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        if (currency == null) {
            currency = "";

        }
        if (key == null || key.isEmpty()) {
            Toast.makeText(this, "Invalid promotionCode", Toast.LENGTH_SHORT).show();
            return;
        }
        String redeemCode = "1.0;" + currency + ";" + key;
        AuthCall<RedeemInfo> authCall = ApiHolder.getInstance().getStoreApi().redeemPromotionCode(redeemCode, "", contactEmail);
        authCall.setCallback(new AuthResponseCallback<RedeemInfo>() {

            @Override
            public void onStart() {
                loadingDialog.show(false, getResources().getString(R.string.loadingMessage));

            }

            @Override
            public void onResult(ApiResponse<RedeemInfo> apiResponse) {
                loadingDialog.dismiss();
                if (apiResponse.isSuccessful()) {
                    RedeemInfo redeemInfo = apiResponse.getBody();
                    if (redeemInfo.isSuccess()) {
                        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.refreshAfterRedeem)) {
                            melnevex.libv3.ui.base.setting.SettingManager.getInstance().getCallback().refresh(false, false);
                        }
                        final Resources resources = MelnevexConfig.getInstance().getContext().getResources();
                        DialogHelper.showDialog(MelnevexConfig.getInstance().getContext(), true, resources.getString(R.string.redeemSuccessTitle)
                                , redeemInfo.getMessage(), resources.getString(R.string.redeemPositiveLabel)
                                , resources.getString(R.string.redeemNegativeLabel), true, true, new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        melnevex.libv3.ui.base.setting.SettingManager.getInstance().getCallback().showAlert(resources.getString(R.string.redeemFollowUpTitle)
                                                , resources.getString(R.string.redeemFollowUpMessage));
                                    }
                                }, null);
                        FeatureFlags.promotionRedeemed = true;
                    } else {
                        Log.d("20210514", "FragmentTabs buyPromotionCode requestDidFinishedWithResult 111");
                        Toast.makeText(FragmentTabs.this, redeemInfo.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                Log.d("20210514", "FragmentTabs buyPromotionCode requestDidFinishedWithResult 222");
                Toast.makeText(FragmentTabs.this, apiResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        });
        authCall.execute(this);
        Toast.makeText(this, "Sending...", Toast.LENGTH_SHORT).show();
    }

    private void registerHeadsetReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        registerReceiver(headSetReceiver, intentFilter);

    }

    private void showFreemiumHavePackageDialog() {
        FreemiumHavePackageDialogFragment fragment = new FreemiumHavePackageDialogFragment.Builder().build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                fragment.showDialog(getSupportFragmentManager());
            }
        } else if (!isFinishing()) {
            fragment.showDialog(getSupportFragmentManager());
        }
    }

    private void handlePaymentSuccess(Context context, String paymentMethod, String invoiceId) {
        melnevex.libv3.ui.base.setting.SettingManager.getInstance().getCallback().refresh(false, false);
        ApiHolder.getInstance().getUserApi().setSyncRequired(false);
        sendMagazinePurchaseLog(paymentMethod, invoiceId);
        sendPurchaseEvent(paymentMethod, invoiceId);
        showSimpleDialog(context, getString(R.string.purchaseCompleteTitle), getString(R.string.purchaseCompleteMessage));
        removeDialogEntries(paymentMethod);
    }

    private void showPromotionShareBookDialog(String bookId, boolean isFriend) {
        if (bookId == null || bookId.isEmpty()) {
            return;
        }
        if (promotionShareBookDialog != null && promotionShareBookDialog.isVisible()) {
            DialogUtils.dismissDialog(this, promotionShareBookDialog.getDialog());
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        int userId = ClientMeService.getInstance().getSession().isLoggedIn() ? ClientMeService.getInstance().getSession().getAccount().getToken()
                .getMelnevexNumericId() : 0;
        AuthorInfo info = ClientMeService.getInstance().getSession().getAccount().getToken();
        ApiClient.Companion.getInstance().getPromotionApi()
                .getPromotionBook(info, ApiConstants.APP_ID, userId
                        , Integer.parseInt(bookId)
                        , new ApiCallback<SubscriptionResponse>() {
                            @Override
                            public void onComplete(SubscriptionResponse response) {
                                loadingDialog.dismiss();
                                FragmentTabs.this.promotionShareBookDialog = new DialogManager(response.getData()
                                        , bookId, FragmentTabs.this, loginListener, isFriend);
                                FragmentTabs.this.promotionShareBookDialog.show(getSupportFragmentManager(), "PROMOTIONSHAREBOOKDIALOG__DIALOG_FRAGMENT_TAG");
                            }

                            @Override
                            public void onCachingBody(SubscriptionResponse data) {
                                loadingDialog.dismiss();
                                FragmentTabs.this.promotionShareBookDialog = new DialogManager(data.getData()
                                        , bookId, FragmentTabs.this, loginListener, isFriend);
                                FragmentTabs.this.promotionShareBookDialog.show(getSupportFragmentManager(), "PROMOTIONSHAREBOOKDIALOG__DIALOG_FRAGMENT_TAG");
                            }

                            @Override
                            public void onError(ApiError error) {
                                loadingDialog.dismiss();
                                Log.i("MelnevexGCM", error.getMessage());


                            }

                            @Override
                            public void onTokenExpired(String message) {

                            }
                        });
    }

    private void showLoadingDialog2() {
        progressDialog = ProgressDialog.show(this, "Loading", "Loading, Please wait...");
    }

    private void loadMessageBadges() {
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.messagesEnabled)) {
            List<MessageInfo> messageInfoList = loadMessages(true);
            if (messageInfoList.size() > 0) {
                fetchMessageCount(messageInfoList.get(0).getId());
            }
            loadLatestMessages();
            if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                List<MessageInfo> messageInfoList1 = loadMessages(false);
                if (messageInfoList1.size() > 0) {
                    loadNewMessageCount(messageInfoList1.get(0).getId());
                }
            }
        }
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.notificationsEnabled)
                && ClientMeService.getInstance().getSession().isLoggedIn()) {
            loadNotifications(currentCountry, badgeCount, 25);
        }
    }

    // Parses every "key=value" pair that follows an '&' into an event.
    private void parseQueryParams2(String queryParams) {
        String key = queryParams.substring(queryParams.indexOf("&") + 1);
        AnalyticsEvent event = parseTabUrl(key, "=");
        analyticsEvents.add(event);
        if (key.contains("&")) {
            parseQueryParams2(key);
        }
    }

    private void registerCallReceiver() {
        // Register the receiver for outgoing calls and phone state changes
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(callReceiver, filter);

    }

    private void showAllFilesAccessDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getText(R.string.allFilesAccessMessage)).setCancelable(false).setPositiveButton(getText(R.string.allFilesAccessAllow),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                            startActivityForResult(intent, 2296);
                        } catch (Exception e) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivityForResult(intent, 2296);
                        }

                        dialog.cancel();
                    }
                });

        AlertDialog alert = dialog.create();
        alert.setTitle(getText(R.string.allFilesAccessTitle));
        alert.show();
    }

    private void refreshSubscribe() {
        SubscribeRequest
                .create()
                .subscribe(getApplicationContext(), new SubscribeRequest.SubscribeListener() {
                    @Override
                    public void onSuccess(ItemRequest response) {

                    }

                    @Override
                    public void onError(ApiError error) {
                        Log.d("20210514", "FragmentTabs callRefreshSubscribe onFailure");
                        Toast.makeText(FragmentTabs.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private String formatTimeRemain(String inputStr) {
        String postFix = "00:00";
        try {
            Date date = DateUtils.parseTime(inputStr);
            if (inputStr.startsWith("00")) {

                postFix = DateUtils.format("mm:ss", date);
            } else {
                postFix = inputStr;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return postFix;
    }

    private void syncSetting(final boolean isForceUpdate) {
        Thread syncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SettingSyncer syncer = SettingSyncer.getInstance(FragmentTabs.this);
                    syncer.sync(isForceUpdate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        syncThread.start();
    }

    private void showFreemiumNoPackageDialog() {
        FreemiumHaveNoPackageDialogFragment fragment = new FreemiumHaveNoPackageDialogFragment.Builder().build();
        FreemiumConfig config = FreemiumManager.getInstance().getFreemiumConfig();
        if (config != null) {
            String remainingTimeStr = formatTimeRemain(config.getTimeRemain());
            fragment.setTimeRemain(remainingTimeStr);
        } else {
            fragment.setTimeRemain("00:00");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        } else if (isFinishing()) {
            return;
        }
    }

    private void loadAccount(boolean isRefreshToken) {

        AccountSyncManager accountSyncManager = AccountSyncManager.create();

        accountSyncManager.syncAccount(this, isRefreshToken,
                new AccountSyncManager.AccountSyncListener() {
                    @Override
                    public void onSuccess(UserRequest response) {
                        testLibraryFetch();
                        loadMessageBadges();
                        FeatureFlags.accountLoaded = true;
                        handler.postDelayed(accountCheckRunnable
                                , refreshIntervalMs);
                        melnevex.libv3.ui.base.setting.SettingManager.getInstance().getCallback().setLoggedIn(true);

                        SupportInfo supportInfo = new SupportInfo();
                        if (FirebaseInstanceId.getInstance().getToken() != null) {
                            supportInfo.setToken(FirebaseInstanceId.getInstance().getToken());
                            FragmentTabs.this.registerHelpShiftNotification(supportInfo.getToken());
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        FeatureFlags.accountLoaded = false;
                    }

                    @Override
                    public void onTokenExpired(String message) {
                        logout(false);
                        showLoginDialog(false);
                        FeatureFlags.accountLoaded = false;
                        handler.removeCallbacks(accountCheckRunnable);
                    }
                });
    }

    private void loadNewMessageCount(int messageId) {
        if (FeatureFlags.accountLoaded) {
            String s = ClientMeService.getInstance().getSession().getAccount().getToken().getAccessToken();
            ApiCallback<GetCountNewMessageCore> messageCount = new ApiCallback<GetCountNewMessageCore>() {

                @Override
                public void onComplete(GetCountNewMessageCore data) {
                    LogUtil.log("message", "service2");
                    hasNewMessage = true;
                    appMessageCount = 0;
                    appMessageCount = data.getData().getValue();
                    int countBroadcastMsg = countUnreadUserMessages();
                    int countAppMsg = countUnreadAppMessages();

                    int totalCount = messageCountA + appMessageCount + countBroadcastMsg + countAppMsg;

                    LogUtil.log("message", messageCountA + "+" + appMessageCount);

                    applyPendingTab(totalCount);
                    drawerController.refreshSectionAdapter();

                }

                @Override
                public void onCachingBody(GetCountNewMessageCore data) {
                }

                @Override
                public void onError(@androidx.annotation.NonNull ApiError error) {

                }

                @Override
                public void onTokenExpired(@androidx.annotation.NonNull String message) {

                }
            };
            ApiClient.Companion.getInstance().getMessageApi().getCountNewMessage(ApiConstants.APP_ID, ClientMeService.getInstance().getSession()
                    .getAccount().getToken().getMelnevexNumericId()
                    , s, messageId, 2, messageCount);
        }
    }

    // Type 0 carries a product id, type 1 the result URL of a payment page.
    private void handlePaymentCallback(int callbackType, Object data) {
        if (callbackType == 0) {
            String productId = (String) data;
            showAlertDialog(productId);
        } else if (callbackType == 1) {
            if (data instanceof String) {
                String resultURL = (String) data;
                if (resultURL.contains("http://123payment.result/info.aspx")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        if (crc.equalsIgnoreCase("000")) {
                            handlePaymentSuccess(this, "123_PAYMENT", invoiceId);
                        } else {
                            removeDialogEntries("123_PAYMENT");
                            showSimpleDialog(this, getString(R.string.paymentResultTitle), getString(R.string.paymentResultMessage));
                        }
                    } else {
                        if (message != null) {
                            Log.d("20210514", "FragmentTabs handleOnActivityResult ON_BUY_SUCCESS");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultURL.contains("http://mpay.result/info.aspx/wallet")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        if (crc.equalsIgnoreCase("000")) {
                            handlePaymentSuccess(this, "MPAY", invoiceId);
                        } else {
                            removeDialogEntries("MPAY");
                            showSimpleDialog(this, getString(R.string.paymentResultTitle), getString(R.string.paymentResultMessage));
                        }
                    } else {
                        if (message != null) {
                            Log.d("20210514", "FragmentTabs handleOnActivityResult CALLBACK_THAI_MPAY_PAYMENT_WALLET");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultURL.contains("http://mpay.result/info.aspx/station")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        removeDialogEntries("MPAY");
                        showSimpleDialog(this, getString(R.string.paymentResultTitle), getString(R.string.paymentResultMessage));
                    } else if (!TextUtils.isEmpty(result)) {
                        if (result.contains("data_noresult")) {
                            showRemoveConfirmation(this, "MPAY");
                        }
                    }
                } else if (resultURL.contains("http://mpay.result/info.aspx/atm")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        if (crc.equalsIgnoreCase("000")) {
                            handlePaymentSuccess(this, "MPAY", invoiceId);
                        } else {
                            removeDialogEntries("MPAY");
                            showSimpleDialog(this, getString(R.string.paymentResultTitle), getString(R.string.paymentResultMessage));
                        }
                    } else {
                        if (message != null) {
                            Log.d("20210514", "FragmentTabs handleOnActivityResult CALLBACK_THAI_MPAY_PAYMENT_ATM");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultURL.contains("http://mpay.result/info.aspx/credit")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        if (crc.equalsIgnoreCase("000")) {
                            handlePaymentSuccess(this, "MPAY", invoiceId);
                        } else {
                            removeDialogEntries("MPAY");
                            showSimpleDialog(this, getString(R.string.paymentResultTitle), getString(R.string.paymentResultMessage));
                        }
                    } else {
                        if (message != null) {
                            Log.d("20210514", "FragmentTabs handleOnActivityResult CALLBACK_THAI_MPAY_PAYMENT_CREDIT");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultURL.contains("http://mpay.result/info.aspx/all")) {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    String crc = uri.getQueryParameter("crc");
                    if (result.contains("success")) {
                        if (crc.equalsIgnoreCase("000")) {
                            handlePaymentSuccess(this, "MPAY", invoiceId);
                        } else {
                            removeDialogEntries("MPAY");
                            showSimpleDialog(this, getString(R.string.paymentResultTitle), getString(R.string.paymentResultAllMessage));
                        }
                    } else {
                        if (message != null) {
                            Log.d("20210514", "FragmentTabs handleOnActivityResult CALLBACK_THAI_MPAY_PAYMENT_ALL");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Uri uri = Uri.parse(resultURL);
                    String result = uri.getQueryParameter("result");
                    String message = uri.getQueryParameter("message");
                    String invoiceId = uri.getQueryParameter("inv");
                    if (result.contains("success")) {
                        handlePaymentSuccess(this, "WEB_MY", invoiceId);
                        DialogUtils.dismiss(DialogHost.getInstance(), true);
                    } else {
                        DialogUtils.dismiss(DialogHost.getInstance(), true);
                        if (!TextUtils.isEmpty(message))
                            Toast.makeText(this, "Transaction error : " + message, Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(this, "Transaction error ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

	private void loadNotifications(String msisdn, String appCode, int pageIndex) {
		if (!FeatureFlags.NOTIFICATIONS_ENABLED) {
			return;
		}
		String userToken = ClientMeService.getInstance().getSession().getAccount().getUser().getAccessToken();
		ApiClient.Companion.getInstance().getMessageApi().getNotifications(ApiConstants.APP_ID,
				ClientMeService.getInstance().getSession().getAccount().getUser().getMelnevexNumericId(), userToken,
				msisdn, appCode, pageIndex, 2, new ApiCallback<GetNotificationsCore>() {
					@Override
					public void onComplete(GetNotificationsCore response) {
						if (response.getData() == null) {
							Toast.makeText(FragmentTabs.this, "data is null",
									Toast.LENGTH_SHORT).show();
							return;
						}
						List<NotificationsInfo> serverList = response.getData()
								.getList();
						final ListNotificationInfo data = response.getData();
						SharedPreferences sharedPreferences = UserPreferences
								.get(FragmentTabs.this,
										ClientMeService.getInstance().getSession().getAccount().getUser().getMelnevexNumericId());

						// carry the read state over from the offline list
						List<NotificationsInfo> localList = loadOfflineNotifications();
						for (NotificationsInfo serverInfo : serverList) {
							for (NotificationsInfo localInfo : localList) {
								if (localInfo.getId() == serverInfo.getId()) {
									serverInfo.setRead(localInfo.isRead());
								}
							}
						}
						data.setList(serverList);

						String notificationDataJson = new Gson().toJson(serverList);
						LogUtil.debug("database", "save notification home");
						sharedPreferences
						.edit()
						.putString("key_offline_notification", notificationDataJson)
						.apply();

						int unreadNotification = countUnreadNotifications(serverList);
						drawerController.setPrimaryCount(String
								.valueOf(unreadNotification));
						drawerController.refreshSectionAdapter();
						notificationInfo = data;
					}

					@Override
					public void onError(@NonNull ApiError error) {
						List<NotificationsInfo> offlineList = loadOfflineNotifications();
						int unreadNotification = countUnreadNotifications(offlineList);
						drawerController.setPrimaryCount(String
								.valueOf(unreadNotification));
						drawerController.refreshSectionAdapter();
					}

					@Override
					public void onCachingBody(GetNotificationsCore response) {
					}

					@Override
					public void onTokenExpired(@NonNull String checkError) {
					}
				});
	}

	private void showCountryPicker(
			final DialogInterface.OnClickListener onClickListener) {
		LayoutInflater layoutInflater = (LayoutInflater) FragmentTabs.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogLayout = layoutInflater.inflate(
				R.layout.dialog_list_picker, null);
		TextView title = (TextView) dialogLayout.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.select_country));

		TextView input = (TextView)dialogLayout.findViewById(R.id.input);
		input.setVisibility(View.GONE);
		ListView listView = (ListView) dialogLayout.findViewById(R.id.listView);
		listView.setVisibility(View.VISIBLE);
		final ArrayList<CatalogInfo> list = (ArrayList<CatalogInfo>) CatalogState.getInstance().getCatalogList();
		//Create list adapter
		final CatalogListAdapter listAdapter = new CatalogListAdapter(this, list);
		listView.setAdapter(listAdapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);

		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				CatalogInfo catalog = CatalogState.getInstance().getSelectedCatalog();
				CatalogInfo previousCatalog = CatalogState.getInstance().getCatalog();
				if (catalog != null) {
					setCountryFlag(catalog.getCountryCode());
					if(!catalog.equals(previousCatalog)){
						CatalogState.getInstance().setCatalog(catalog);
					}
					SharedPreferences sharedPreferences = PreferenceUtil
							.getPreferences(FragmentTabs.this);
					sharedPreferences
							.edit()
							.putString("key_country_code",
									catalog.getCountryCode()).apply();
					if (onClickListener != null) {
						onClickListener.onClick(dialog, id);
					}
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						final CatalogInfo originCatalog = CatalogState.getInstance().getCatalog();
						markSelectedPackage(list,originCatalog);
						CatalogState.getInstance().setSelectedCatalog(originCatalog);
						dialog.dismiss();
					}
				});

		builder.setView(dialogLayout);
		final AlertDialog dialog = builder.create();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CatalogInfo previousCatalog = CatalogState.getInstance().getCatalog();
				selectedCatalog = (CatalogInfo) parent.getItemAtPosition(position);
					if(previousCatalog != null) {
						if (!previousCatalog.equals(selectedCatalog)) {
							refreshSelectedCatalog(list, listAdapter);
							enableView(dialog.getButton(Dialog.BUTTON_POSITIVE));
						} else {
							refreshSelectedCatalog(list, listAdapter);
							disableView(dialog.getButton(Dialog.BUTTON_POSITIVE));
						}
					}else{
						refreshSelectedCatalog(list, listAdapter);
						enableView(dialog.getButton(Dialog.BUTTON_POSITIVE));
					}
			}
		});

		dialog.show();
		disableView(dialog.getButton(Dialog.BUTTON_POSITIVE));

	}

	private void animateBackgroundColor(int newColor) {
		int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.HONEYCOMB) {
			Drawable existingBackground = backgroundDrawable;
			Drawable newColorDrawable = new ColorDrawable(newColor);

			Drawable parensDrawable = getResources().getDrawable(
					R.drawable.background_overlay);
			Drawable newDrawable = new LayerDrawable(new Drawable[] {
					newColorDrawable, parensDrawable });
			if (existingBackground == null) {
				if (version < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					newDrawable.setCallback(drawableCallback);
				}
			} else {
				TransitionDrawable drawable = new TransitionDrawable(
						new Drawable[] { existingBackground, newDrawable });
				if (version < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					drawable.setCallback(drawableCallback);
				}
				drawable.startTransition(200);
			}
			backgroundDrawable = newDrawable;
		}
		backgroundColor = newColor;
	}

	private void requestAccessToken2(String serviceId, String smsText,
			boolean saveLastToken) {
		showLoadingDialog2();
		NewObService.Companion.getInstance().getObServicePaymentAPI().requestAccessToken(smsText, serviceId, new ApiCallback<SmartPaymentAccessTokenCore>() {
			@Override
			public void onComplete(SmartPaymentAccessTokenCore response) {
				hideProgressDialog();

				lastUrl = response.getResult().getMsisdn();
				if (response.getResult().isSuccess()) {
					if (saveLastToken) {
						accessToken = response.getResult().getToken();
						// forget the kept token after 25 minutes
						new CountDownTimer(25 * 60 * 1000, 25 * 60 * 1000) {
							@Override
							public void onTick(long millisUntilFinished) {}
							@Override
							public void onFinish() {
								accessToken = null;

							}
						}.start();
					}
					requestSmartClaim(response.getResult().getToken(),
							serviceId);
				} else {
					Toast.makeText(getApplicationContext(),
							"RequestAccessToken Not Success.", Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public void onCachingBody(SmartPaymentAccessTokenCore response) {
				hideProgressDialog();

				lastUrl = response.getResult().getMsisdn();
				if (response.getResult().isSuccess()) {
					if (saveLastToken) {
						accessToken = response.getResult().getToken();
						new CountDownTimer(25 * 60 * 1000, 25 * 60 * 1000) {
							@Override
							public void onTick(long millisUntilFinished) {}
							@Override
							public void onFinish() {
								accessToken = null;

							}
						}.start();
					}
					requestSmartClaim(response.getResult().getToken(),
							serviceId);
				} else {
					Toast.makeText(getApplicationContext(),
							"RequestAccessToken Not Success.", Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public void onError(@NonNull ApiError error) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(),
						"RequestAccessToken Fail.", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTokenExpired(@NonNull String checkError) {

			}
		});
	}

	private void refreshAccountInfo() {
		if (!ClientMeService.getInstance().getSession().isSignedIn()) {
			return;
		}

		UserProfileRequest.create().fetchUserProfile(this, new UserProfileRequest.UserProfileListener() {
			@Override
			public void onError(ApiError error) {

			}

			@Override
			public void onSuccess(SettingsRequest request) {

			}
		});

	}

	private void handleAirpayResult(String url) {

		String source = "shopapp://airpay.result/?";

		String message = "";
		String result = "";
		String v3inv = "";

		String allQps = url;
		allQps = allQps.substring(allQps.indexOf(source) + source.length());
		String[] qpArr = allQps.split("&");
		for (String q : qpArr) {
			if (q.indexOf("result=") > -1) {
				result = q.substring(7).toLowerCase();
			}
			if (q.indexOf("message=") > -1) {
				message = q.substring(8).replace("%20", " ");
			}
			if (q.indexOf("inv=") > -1) {
				v3inv = q.substring(4);
			}
		}

		if (result.equals("success")) {
			handlePaymentSuccess(this, "AIRPAY", v3inv);
			DialogUtils.dismiss(DialogHost.getInstance(), true);
		} else {
			Toast.makeText(this,"sss", Toast.LENGTH_LONG).show();
			DialogUtils.dismiss(DialogHost.getInstance(), true);
			if (!TextUtils.isEmpty(message)) {

				Toast.makeText(this, "Transaction error : " + message, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Transaction error ", Toast.LENGTH_LONG).show();
			}
		}

	}


	private void requestSmartClaim(String token, final String serviceId) {
		showLoadingDialog2();
		NewObService.Companion.getInstance().getObServicePaymentAPI().requestSmartClain(
				String.valueOf(ClientMeService.getInstance().getSession().getAccount().getProfile().getUserId()),
				token, serviceId, new ApiCallback<SmartClaimCore>() {
			@Override
			public void onComplete(SmartClaimCore response) {
				hideProgressDialog();
				if (response.getResult().isSuccess()) {
					handlePaymentSuccess(FragmentTabs.this, "SMART",
							serviceId);
				} else {
					Log.d("20210514", "FragmentTabs requestClaim onComplete");
					Toast.makeText(FragmentTabs.this,
							response.getResult().getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCachingBody(SmartClaimCore response) {
				hideProgressDialog();
				if (response.getResult().isSuccess()) {
					handlePaymentSuccess(FragmentTabs.this, "SMART",
							serviceId);
				} else {
					Log.d("20210514", "FragmentTabs requestClaim onCachingBody");
					Toast.makeText(FragmentTabs.this,
							response.getResult().getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(@NonNull ApiError error) {
				hideProgressDialog();
				Toast.makeText(getApplicationContext(),
						"RequestClaim Fail.", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTokenExpired(@NonNull String checkError) {

			}
		});
	}

	private void syncPurchaseLogs(){

		List<UserPurchaseLogInfo> list = new ArrayList<>();
		list.addAll(OrmUserPurchaseLogDbManager.INSTANCE.getAllUnSyncLogInfo());

		if(!list.isEmpty()){
			String appId = ApiConstants.APP_ID;
			for(final UserPurchaseLogInfo logInfo : list){
				int melnevexNumericId = logInfo.getMelnevexNumbericId();
				NewAlacarteClientService.Companion.getInstance().getPurchaseOptionsAPI().requestUserPurchaseLog(logInfo,appId,melnevexNumericId,new ApiCallback<SuccessResponse>() {
					@Override
					public void onComplete(SuccessResponse response) {
						if(response != null && response.isSuccess()){
							if(response.getData().isLogged()){
								logInfo.setIsLoggedToServer(true);
								logInfo.createOrUpdateToDatabase();
							}
						}
					}
					@Override
					public void onCachingBody(SuccessResponse response) {
						if(response != null && response.isSuccess()){
							if(response.getData().isLogged()){
								logInfo.setIsLoggedToServer(true);
								logInfo.createOrUpdateToDatabase();
							}
						}
					}
					@Override
					public void onError(@NonNull ApiError error) {}
					@Override
					public void onTokenExpired(@NonNull String checkError) {
					}
				});
			}
		}
		list.clear();
	}

	private void handleIntent(Intent intent) {
		final String action = intent.getAction();
		final Uri data = intent.getData();
		if ((Intent.ACTION_VIEW.equals(action)) && (data != null)
				&& (data.toString().contains("www.store.example"))) {
			Uri appLinkData = DeepLinkRouter.convertAppLink(intent);
			intent.setData(appLinkData);
			Log.d("appLinkDataConvert", appLinkData + "");
		}

		final String appScheme = AppConfig.getInstance().getContext().getResources()
				.getString(R.string.app_scheme);
		if (hasScheme(appScheme, intent)) {
			final Uri uri = intent.getData();
			trackPageView(uri.toString());

			final String scheme = uri.getScheme();
			final String host = uri.getHost();
			List<String> urlSegments = uri.getPathSegments();

			if (TextUtils.equals(host, "navigate")) {
				String url = uri.getQueryParameter("url");
				String hint = uri.getQueryParameter("hint");
				if (url != null && hint != null) {
					DeepLinkRouter.navigate(uri.toString(), this);
				}
			} else {
				final boolean hasShareHost = TextUtils.equals(host, "u");
				final boolean hasContentType = !urlSegments.isEmpty();
				if (hasShareHost) {
					if (hasContentType) {
						// shared links under /u/r/ need a signed-in user, so open them after login
						if (uri.toString().contains("://u/r/")&& !ClientMeService.getInstance().getSession().isSignedIn()){
							showLoginDialog(false);
							pendingAction = new Runnable() {
								@Override
								public void run() {
									AudioActions.openContent(uri.toString(), null,0, AppConfig.getInstance().getCurrentActivity(),0,false);
								}
							};
						}else {
							AudioActions.openContent(uri.toString(), null, 0, AppConfig.getInstance().getCurrentActivity(), 0,false);
						}
					}
				} else {
					if (hasContentType) {
						AudioActions.openContent(uri.toString(), null, 0, AppConfig.getInstance().getCurrentActivity(),
								ContentType.parseType(urlSegments.get(0)).getIntValue(), false);
					} else if(host.equals("airpay.result")){
						handleAirpayResult(intent.getData().toString());
					} else {
						AudioActions.openContent(uri.toString(),
								null,0, AppConfig.getInstance().getCurrentActivity(),
								ContentType.MAGAZINE.getIntValue(), false);
					}
				}
			}
		} else {
			resetState();
		}
	}

	private void requestStoragePermission() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			if (!Environment.isExternalStorageManager()) {
				showAllFilesAccessDialog();
			}
		}else{
			ActivityCompat.requestPermissions(FragmentTabs.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},123321);
			AppPreferences.getInstance(this).setManageAccessFile(true);
		}
	}

	private void checkDownloadQueue() {
		AccountSettingsHelper.apply(this,
				ClientMeService.getInstance().getSession().getAccount().getUserPermission());

		if (AppEnvironment.getInstance().getLaunchActivity() == null) {
			restartApp();
			return;
		}
		ArrayMap<String, DownloadQueueCacheInfo> downloadQueue = AppPreferences.getDownloadQueue(
				FragmentTabs.this);
		if (!downloadQueue.isEmpty()) {
			enqueueDownloads(downloadQueue, true, false);
			String message = getString(R.string.download_queue_message_start) + " "
					+ downloadQueue.size() + " "
					+ getString(R.string.download_queue_message_items)
					+ " " + getString(R.string.download_queue_message_end);
			DialogUtils.show(this, DialogHelper.createConfirmDialog(this,
					true, getString(R.string.download_queue_title),
					message,
					getString(R.string.download_queue_open),
					getString(R.string.download_queue_later), true,true, new DialogHelper.OnConfirmListener() {
						@Override
						public void onConfirm() {
							DownloadQueueDialog d = new DownloadQueueDialog(FeatureFlags.DOWNLOAD_QUEUE_MODE, true);
							d.setPrimaryColor(ContextCompat.getColor(FragmentTabs.this, R.color.download_queue_primary));
							d.setSecondaryColor(ContextCompat.getColor(FragmentTabs.this, R.color.download_queue_secondary));
							d.show(getSupportFragmentManager(), "");
						}
					}, null, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					}));
		}
	}

    /**
     * Dispatches a returned result by request code. Each payment branch passes its channel key to
     * the shared success, removal and dialog helpers. Codes with no branch still reach the
     * fragment forwarding at the end.
     */
    private void handleActivityResult(final Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Only an extra equal to "key_audio" opens the player. A missing or different
                    // value goes to the generic link opener. Calling equals on the literal keeps a
                    // null extra from throwing.
                    if ("key_audio".equals(data.getStringExtra("key_url_type_link"))) {
                        AudioBookInfo obAudiobookInfo = new AudioBookInfo();
                        // The default AudioBookInfo is kept when no serialized extra is present,
                        // so openAudioBook never gets null from here.
                        if (data.getSerializableExtra("key_intent_put_extra_obaudiobookinfo") != null) {
                            obAudiobookInfo = (AudioBookInfo) data.getSerializableExtra("key_intent_put_extra_obaudiobookinfo");
                        }
                        //Go to audiobook
                        openAudioBook(data.getStringExtra("key_urllink"), "Search", obAudiobookInfo);
                    } else {
                        AudioActions.openLink(data.getStringExtra("key_urllink"), null, 0, MelnevexConfig.getInstance().getLinkSetting(), 0, false);
                    }
                }
            }
        } else if (requestCode == 101 || requestCode == 102) {
            if (data != null) {
                String dataResult = data.getExtras().getString("data_result");
                String inv = data.getExtras().getString("inv");
                if (dataResult != null) {
                    // The result prefix must match before the success, pending or failed keywords
                    // are checked. A failed result takes no action.
                    if (dataResult.contains("Melnevex Paymant Result: ")) {
                        if (dataResult.contains("Payment Success")) {
                            handlePaymentSuccess(context, "WEB_TH", inv);
                        } else if (dataResult.contains("Payment Pending")) {
                            removeDialogEntries("WEB_TH");
                            showSimpleDialog(
                                    context,
                                    getString(R.string.payment_dialog_title),
                                    getString(R.string.payment_pending_message));
                        } else if (dataResult.contains("Payment Failed")) {
                        }
                    } else if (dataResult.contains("data_noresult")) {
                        // "data_noresult" is only checked when the result prefix is absent.
                        showRemoveConfirmation(context, "WEB_TH");
                    }
                }
            }
        } else if (requestCode == 103) {
            if (data != null) {
                String dataResult = data.getExtras().getString("data_result");
                boolean isSuccess = data.getBooleanExtra("purchase_result", false);
                if (isSuccess) {
                    removeDialogEntries("COUNTER_SERVICE");
                    showSimpleDialog(
                            context,
                            getString(R.string.payment_dialog_title),
                            getString(R.string.payment_pending_message));
                } else {
                    if (!TextUtils.isEmpty(dataResult)) {
                        if (dataResult.contains("data_noresult")) {
                            showRemoveConfirmation(context, "COUNTER_SERVICE");
                        }
                    }
                }
            }
        } else if (requestCode == 107) {
            if (data != null) {
                boolean purchaseResult = data.getBooleanExtra("purchase_result", false);
                String inv = data.getStringExtra("inv");
                String resultCheck = data.getStringExtra("crc");
                String message = data.getStringExtra("purchase_message_result");

                if (purchaseResult) {
                    // A true purchase flag is not enough for this channel. The "crc" extra must
                    // also equal "00", compared ignoring case. A null or different code with a
                    // true flag does nothing here.
                    if (resultCheck != null && resultCheck.equalsIgnoreCase("00")) {
                        handlePaymentSuccess(context, "PAYPLUS", inv);
                    }
                } else {
                    if (message != null) {
                        Log.d("20210514", "FragmentTabs handleOnActivityResult THAI_PAYPLUS");

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 104) {
            if (data != null) {
                boolean purchaseResult = data.getBooleanExtra("purchase_result", false);
                String inv = data.getStringExtra("inv");
                if (purchaseResult) {
                    handlePaymentSuccess(context, "OMISE", inv);
                }
            }
        } else if (requestCode == 105) {
            if (data != null) {
                boolean purchaseResult = data.getBooleanExtra("purchase_result", false);
                String inv = data.getStringExtra("inv");
                String resultCheck = data.getStringExtra("crc");
                String message = data.getStringExtra("purchase_message_result");

                if (purchaseResult) {
                    // This channel's success code is "000", not the "00" checked for request code
                    // 107. A true flag with any other code shows the processing dialog instead of
                    // completing the purchase.
                    if (resultCheck.equalsIgnoreCase("000")) {
                        handlePaymentSuccess(context, "123_PAYMENT", inv);
                    } else {
                        removeDialogEntries("123_PAYMENT");
                        showSimpleDialog(
                                context,
                                getString(R.string.payment_dialog_title),
                                getString(R.string.payment_processing_message));
                    }
                } else {
                    if (message != null) {
                        Log.d("20210514", "FragmentTabs handleOnActivityResult THAI_123_PAYMENT");

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 151 || requestCode == 153 || requestCode == 154 || requestCode == 155) {
            if (data != null) {
                boolean purchaseResult = data.getBooleanExtra("purchase_result", false);
                String inv = data.getStringExtra("inv");
                String resultCheck = data.getStringExtra("crc");
                String message = data.getStringExtra("purchase_message_result");

                if (purchaseResult) {
                    if (resultCheck.equalsIgnoreCase("000")) {
                        handlePaymentSuccess(context, "MPAY", inv);
                    } else {
                        removeDialogEntries("MPAY");
                        showSimpleDialog(
                                context,
                                getString(R.string.payment_dialog_title),
                                getString(R.string.payment_processing_message));
                    }
                } else {
                    if (message != null) {
                        Log.d("20210514", "FragmentTabs handleOnActivityResult THAI_MPAY_MWALLET");

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 152) {
            if (data != null) {
                String dataResult = data.getExtras().getString("data_result");
                boolean isSuccess = data.getBooleanExtra("purchase_result", false);
                if (isSuccess) {
                    removeDialogEntries("MPAY");
                    showSimpleDialog(
                            context,
                            getString(R.string.payment_dialog_title),
                            getString(R.string.payment_processing_message));
                } else {
                    if (!TextUtils.isEmpty(dataResult)) {
                        if (dataResult.contains("data_noresult")) {
                            showRemoveConfirmation(context, "MPAY");
                        }
                    }
                }
            }
        } else if (requestCode == 203 || requestCode == 204 || requestCode == 205) {
            // In this branch the result code, not RESULT_OK, picks the flow. Results 207 and 208
            // both request a token and differ only in the last argument, false or true. Any other
            // result code falls through to the fragment forwarding below.
            if (resultCode == 207) {
                boolean purchaseResult = data.getExtras().getBoolean("purchase_result");
                String authrizeResult = data.getExtras().getString("authrize_result");
                String transactionId = data.getExtras().getString("transactionid_result");
                String purchaseMessgae = data.getExtras().getString("purchase_message_result");
                if (purchaseResult) {
                    requestAccessToken2(transactionId, authrizeResult, false);
                } else {
                    Log.d("20210514", "FragmentTabs handleOnActivityResult PHILIPPINE_SMARTAIRTIME");
                    Toast.makeText(getApplicationContext(), purchaseMessgae, Toast.LENGTH_LONG).show();
                }
                return;
            }
            if (resultCode == 208) {
                boolean purchaseResult = data.getExtras().getBoolean("purchase_result");
                String authrizeResult = data.getExtras().getString("authrize_result");
                String transactionId = data.getExtras().getString("transactionid_result");
                String purchaseMessgae = data.getExtras().getString("purchase_message_result");
                if (purchaseResult) {
                    requestAccessToken2(transactionId, authrizeResult, true);
                } else {
                    Log.d("20210514", "FragmentTabs handleOnActivityResult PHILIPPINE_SMARTAIRTIME_TYPE_SMART_ONECLICK");
                    Toast.makeText(getApplicationContext(), purchaseMessgae, Toast.LENGTH_LONG).show();
                }
                return;
            }
        } else if (requestCode == 202 || requestCode == 201 || requestCode == 206) {
            // Result codes 202 and 206 carry a finished card result and return early. Any other
            // result code is read through "data_result" instead.
            if (resultCode == 202 || resultCode == 206) {
                boolean purchaseResult = data.getExtras().getBoolean("purchase_result");
                String purchaseMessgae = data.getExtras().getString("purchase_message_result");
                String inv = data.getExtras().getString("inv");
                if (purchaseResult) {
                    handlePaymentSuccess(context, "WEB_PHP", inv);
                } else {
                    Log.d("20210514", "FragmentTabs handleOnActivityResult PHILIPPINE_CREDITCARD");

                    Toast.makeText(getApplicationContext(), purchaseMessgae, Toast.LENGTH_LONG).show();
                }
                return;
            }
            if (data != null) {
                String dataResult = data.getExtras().getString("data_result");

                if (dataResult != null) {
                    // The offline banking text is matched before "data_noresult". An offline
                    // transaction gets its own dialog instead of the removal prompt.
                    if (dataResult.contains("Dragonpay - Offline Banking Payment")) {
                        removeDialogEntries("WEB_PHP");
                        showSimpleDialog(
                                context,
                                "Transaction created successful.",
                                getString(R.string.dragonpay_offline_message));
                    } else if (dataResult.contains("data_noresult")) {
                        showRemoveConfirmation(context, "WEB_PHP");
                    }
                }
            }
        } else if (requestCode == 301) {
            // Only RESULT_OK is handled. A false purchase flag shows nothing.
            if (resultCode == RESULT_OK) {
                boolean isSuccess = data.getBooleanExtra("purchase_result", false);
                String orderId = data.getStringExtra("inv");

                if (isSuccess) {
                    handlePaymentSuccess(context, "WEB_VN", orderId);
                }
            }
        } else if (requestCode == 403) {
            // Reports under the same "WEB_PHP" key as the card branch above and always returns
            // before the fragment forwarding.
            boolean isComplete = data.getExtras().getBoolean("purchase_result");
            String purchaseMessgae = data.getExtras().getString("purchase_message_result");
            String inv = data.getExtras().getString("inv");

            if (isComplete) {
                handlePaymentSuccess(context, "WEB_PHP", inv);
            } else {
                Log.d("20210514", "FragmentTabs handleOnActivityResult MALAYSIA_IPAY");
                Toast.makeText(getApplicationContext(), purchaseMessgae, Toast.LENGTH_LONG).show();
            }
            return;
        } else if (requestCode == 106 && data != null) {
            String mResultInfo = data.getStringExtra("result");

            // Only the exact value "play" counts. A null or any other result goes to
            // onOtherResult.
            if (mResultInfo != null && mResultInfo.equals("play")) {
                PurchaseActionHandler.getInstance().onPlayResult(this);
            } else {
                PurchaseActionHandler.getInstance().onOtherResult(this);
            }
        }

        // Let the profile and quick setting fragments handle the result too.
        try {
            // Forwarding runs for every request code except the branches above that return early.
            // Each fragment has its own try, so a failure in the profile fragment still lets the
            // quick setting fragment get the result.
            Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("USER_PROFILE_DIALOG_FRAGMENT_TAG");
            if (dialogFragment != null) {
                dialogFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
        try {
            Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_QUICK_SETTING_TAG");
            if (dialogFragment != null) {
                dialogFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
    }

    private void subscribeAccountChanges(final AuthorInfo authorInfo) {
        UserProfileRequest.create().fetchUserProfile(this, new UserProfileRequest.UserProfileListener() {
            @Override
            public void onSuccess(SettingsRequest result) {

            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }

    /**
     * PUBLIC METHOD
     */
    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    public void hideSecondaryLayout() {
        bottomBar2.setVisibility(View.GONE);
    }

    public void hideTitleText() {
        titleText.setVisibility(View.GONE);
    }

    /**
     * extraTabKeys acts as a stack of subtitle keys, and an empty key marks the base level. With
     * two or more entries, the entry below the top is shown and the top is removed. With fewer, or
     * when that entry is empty, the title is restored and the whole stack cleared. Example: ["",
     * "A", "B"] shows "A" and leaves ["", "A"]; the next pop finds "" and clears the stack.
     */
    public void popTab() {
        try {
            int lastTabIndex = extraTabKeys.size();
            if (lastTabIndex > 1) {
                String titleKey = extraTabKeys.get(lastTabIndex - 2);
                if (titleKey.equals("")) {
                    restoreTitle();
                    extraTabKeys.clear();
                } else {
                    showSubtitle(titleKey);
                    extraTabKeys.remove(lastTabIndex - 1);
                }
            } else {
                restoreTitle();
                extraTabKeys.clear();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            restoreTitle();
            extraTabKeys.clear();
        }
    }

    /**
     * Tapping the bottom bar opens the country picker. With no catalog loaded, the Thai flag is
     * shown.
     */
    public void showCountrySelector(final DialogInterface.OnClickListener listener) {
        titleText.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTabs.this.showCountryPicker(listener);
            }
        });


        CatalogInfo catalogInfo = CatalogState.getInstance().getCatalog();
        if (catalogInfo != null) {
            String cc = catalogInfo.getCountryCode();
            setCountryFlag(cc);
        } else {
            setCountryFlag("th");
        }
    }

    /**
     * Clearing the reference after dismissing makes repeated calls no-ops.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * The library tab requires a login. Without one, the bar is refreshed, login is flagged as
     * required and currentNavTab keeps its old value. The drawer is refreshed at the end in every
     * case, including that one. Only the first subtitle is ever used for tracking.
     */
    public void selectTab(int tabPosition, boolean hardRefresh) {
        if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_LIBRARY) {
            if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
                Toast.makeText(this, "Please Login first.", Toast.LENGTH_SHORT).show();
                refreshBottomNavTabs();
                buffetListener.setLoginRequired(true);
            } else {
                currentNavTab = customView.getItem(tabPosition).getNavTab();
                setCurrentMainTab(getString(R.string.myLibraryTag), "");
                setTitleText(getString(R.string.title_my_library));
                String subTitle = "";
                if (customView.getSubTitles() != null && customView.getSubTitles().length > 0) {
                    subTitle = customView.getSubTitles()[0].toString();
                }
                if (!TextUtils.isEmpty(subTitle)) {
                    // A subtitle equal to the library screen name is tracked as the whole library.
                    // Any other subtitle is tracked as a section.
                    if (subTitle.equals(getString(R.string.screen_my_library))) {
                        buffetListener.trackScreen(subTitle, getString(R.string.screen_library_all));
                    } else {
                        buffetListener.trackScreen(subTitle, getString(R.string.screen_library_section));
                    }
                } else {
                    drawerController.setSelectedId(99044);
                    buffetListener.trackScreen(getResources().getString(R.string.screen_my_library), getString(R.string.screen_library_all));
                }

            }
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_TOPCHART) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            drawerController.setSelectedId(99023);
            setCurrentMainTab(getString(R.string.section_top_charts), "");
            setTitleText(getString(R.string.title_top_chart));
            String subTitle = "";
            if (customView.getSubTitles() != null && customView.getSubTitles().length > 0) {
                subTitle = customView.getSubTitles()[0].toString();
            }
            buffetListener.trackScreen(getResources().getString(R.string.screen_top_chart), subTitle);
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_NEWS_FEED) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            setCurrentMainTab(getString(R.string.tab_my_self), "");
            setTitleText(getString(R.string.title_news_feed));
            String subTitle = "";
            if (customView.getSubTitles() != null && customView.getSubTitles().length > 0) {
                subTitle = customView.getSubTitles()[0].toString();
            }
            buffetListener.trackScreen(getResources().getString(R.string.screen_news_feed), subTitle);
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_STORE) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            setTitleText("");
            setCurrentMainTab(getString(R.string.store_menu_page), "");
            // The store screen id depends on the switch position. setSwitchCompat must already
            // have been called, because this reads switchCompat directly, unlike
            // getSwitchPosition.
            if (switchCompat.getCurrentPosition() == 0) {
                drawerController.setSelectedId(99058);
            } else {
                drawerController.setSelectedId(99057);
            }
            buffetListener.trackScreen(getResources().getString(R.string.screen_store), "");
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_FREE) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            setTitleText(getString(R.string.title_free));
            // A refresh needs both a hard-refresh request and the tab's "new" badge flag. The flag
            // is cleared before refreshing, so each badge triggers at most one refresh.
            if (hardRefresh && AppPreferences.isShowFreeBadge(this)) {
                AppPreferences.setShowFreeBadge(this, false);
                selectFreeTab();
            }
            drawerController.setSelectedId(99065);
            buffetListener.trackScreen(getResources().getString(R.string.screen_free), "");
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_FREEMIUM) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            // Same rule as the free tab, but here the refresh runs before the title is set.
            if (hardRefresh && AppPreferences.isShowFreemiumBadge(this)) {
                AppPreferences.setShowFreemiumBadge(this, false);
                selectFreemiumTab();
            }
            setTitleText(getString(R.string.title_freemium));
            drawerController.setSelectedId(99064);
            buffetListener.trackScreen(getResources().getString(R.string.screen_freemium), "");
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_CATEGORY) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
            setTitleText(getString(R.string.title_category));
            drawerController.setSelectedId(99039);
            buffetListener.trackScreen(getResources().getString(R.string.screen_category), "");
        } else if (customView.getItem(tabPosition).getNavTab() == MenuView.MenuItemView.NAV_TAB_NONE) {
            currentNavTab = customView.getItem(tabPosition).getNavTab();
        }

        drawerController.refreshMenuAdapter();
    }

    /**
     * switchCompat must be set first. All sizes, drawables and colours are applied before the
     * switch is bound to the pager.
     */
    public void setupSwitch(ViewPager pager) {
        switchCompat.setThumbWidth((int) getResources().getDimension(R.dimen.measurement_pixel_38dp));
        switchCompat.setTrackHeight((int) getResources().getDimension(R.dimen.measurement_pixel_32dp));
        switchCompat.setThumbHeight((int) getResources().getDimension(R.dimen.measurement_pixel_28dp));
        switchCompat.setTitleTextSize((int) getResources().getDimension(R.dimen.text_size_pixel_22sp));
        switchCompat.setThumbDrawable(ContextCompat.getDrawable(this, R.drawable.icon_thumb));
        switchCompat.setThumbTextColor(ContextCompat.getColor(this, R.color.black));
        switchCompat.setTrackTextColor(ContextCompat.getColor(this, R.color.white));
        switchCompat.setTrackDrawable(ContextCompat.getDrawable(this, R.drawable.switch_background));
        switchCompat.setupWithViewPager(pager);
    }

    /**
     * The selection is posted to the navigation bar's queue instead of running immediately. It is
     * skipped when the tab is already current, so the current subtitle is not overwritten. A
     * NullPointerException, such as from a view not yet set, makes the call a no-op.
     */
    public void selectTabLater(final MenuView.MenuItemView tab, final String subtitle) {
        bottomNavBar.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (currentNavTab != tab) {
                        customView.setSubTitle(subtitle);
                        customView.selectNavTab(tab);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isLoading() {
        return isActive;
    }

    /**
     * Lowercasing lets "PH" and "ph" both match. Any unknown code shows the Thai flag. cc must not
     * be null.
     */
    public void setCountryFlag(String cc) {
        String cc_lc = cc.toLowerCase();
        switch (cc_lc) {
            case "th": {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_thai));
                break;
            }
            case "ph": {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_philippine));
                break;
            }
            case "sg": {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_singapore));
                break;
            }
            case "my": {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_malaysia));
                break;
            }
            case "vn": {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_vietnam));
                break;
            }
            default: {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.flag_thai));
                break;
            }
        }
    }

    public void setSwitchCompat(ObSwitchCompat switchCompat) {
        this.switchCompat = switchCompat;
    }

    /**
     * All four values, revenue included, are sent as strings under AppsFlyer's standard keys in a
     * "Purchase" event.
     */
    public void logAppsFlyerPurchase(String af_content_id, String af_content_type, String af_revenue, String af_currency) {
        Log.d("20210514", "FragmentTabs logAppsFlyer AppsFlyerLib Purchase");

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", af_content_id);
        eventValue.put("af_content_type", af_content_type);
        eventValue.put("af_revenue", af_revenue);
        eventValue.put("af_currency", af_currency);
        AppsFlyerLib.getInstance().logEvent(this, "Purchase", eventValue);
    }

    public void setNavigationBar(CustomButtonNavigationBar navigationBar) {
        this.bottomNavBar = navigationBar;
    }

    /**
     * Deletes the app's whole data directory under the fixed /data/data path, including stored
     * preferences and databases, before restarting.
     */
    protected void clearAppData() {
        File dataDir = new File("/data/data/" + getPackageName());
        ImageUtils.deleteRecursively(dataDir);
        restartApp();
    }

    /**
     * Returns 0 when no switch is set, the same value as the first position.
     */
    public int getSwitchPosition() {
        if (switchCompat != null) {
            return switchCompat.getCurrentPosition();
        }
        return 0;
    }

    public void openAudioBook(String bookCode, String from, AudioBookInfo obAudiobookInfo) {
        AudioActions resumeAudiobook = new AudioActions(this);
        resumeAudiobook.playAudiobook(obAudiobookInfo, from);
    }

    /**
     * For a logged-in user, the issue is looked up in that user's library database by issue code.
     * An existing entry opens with false and a newly built one with true. Both are marked as
     * coming from an action point. A user who is not logged in is asked to log in.
     */
    public void handleMagazineClick(MagazineInfo magazineInfo) {
        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
            OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(this, AccountManager.getInstance().getUserId());
            UserLibraryInfo userLibraryInfo = databaseManager.getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

            if (userLibraryInfo != null) {
                userLibraryInfo.setIsFromActionPoint(true);
                openUserLibraryInfo(userLibraryInfo, false);
            } else {
                // A new entry is always built with the AUDIO content format, whatever the magazine
                // is.
                userLibraryInfo = createUserLibraryInfo(magazineInfo, ContentType.AUDIO.getIntValue());
                userLibraryInfo.setIsFromActionPoint(true);
                openUserLibraryInfo(userLibraryInfo, true);
            }

        } else {
            SettingManager.getInstance().getFragmentArgs().showLogin(false);
        }
    }

    /**
     * This only shows the bar and never hides it. With no catalog loaded, the visibility is left
     * unchanged.
     */
    public void showBottomBarIfCatalog() {
        if (CatalogState.getInstance().getCatalog() != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public UserLibraryInfo createUserLibraryInfo(MagazineInfo magazineInfo, int contentFormat) {
        return new UserLibraryInfoFactory().create(this, magazineInfo, contentFormat);
    }

	/**
	 * Requires a signed-in user. An issue already in the user's library opens as that item (flag
	 * false). Otherwise a new item is built from the catalog info (flag true). When signed out,
	 * only access is revoked and no dialog opens.
	 */
	public void openIssueFromActionPoint(MagazineInfo info, int actionPoint) {
		if (ClientMeService.getInstance().getSession().isLoggedIn()) {
			UserLibraryInfo library = OrmUserLibraryDatabaseManager.getInstance(this, AccountManager.getInstance().getUserId()).getUserLibraryInfoByIssueCode(info.getIssueCode());
			if (library != null) {
				library.setIsFromActionPoint(true);
				showItemDialog(library, false);
			} else {
				UserLibraryInfo item = createUserLibraryInfo(info, actionPoint);
				item.setIsFromActionPoint(true);
				showItemDialog(item, true);
			}
		} else {
			SettingManager.getInstance().getSettings().setLoggedIn(false);
		}
	}

	/**
	 * Safe to call from any thread, because the view change is posted to the UI thread. A count of
	 * 0 or less hides the banner; a count of 7 shows "7".
	 */
	public void setBadgeCount(final int count) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(count > 0) {
					bannerLayout.setVisibility(View.VISIBLE);
					titleText2.setText(count +"");
				}else {
					bannerLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	  /**
	   * Once the stored press time is more than 4 hours old (4*1000*60*60 = 14,400,000 ms), the
	   * show flag is saved. From then on, every call takes the first branch.
	   */
	  public void showFreeTabPrompt() {

		  if (AppPreferences.isShowFreeBadge(this)) {
			  customView.setItemState("N", false, MenuView.MenuItemView.NAV_TAB_FREE);
			  customView.setVisible(false);
		  }else {
			  long last = AppPreferences.getPressFreeBadgeTime(this);
			  Date current =  new Date(System.currentTimeMillis());
			  long diff = current.getTime() - last;
				if (diff > 4*1000*60*60) {
					AppPreferences.setShowFreeBadge(this, true);
					customView.setItemState("N", false, MenuView.MenuItemView.NAV_TAB_FREE);
					customView.setVisible(false);
				}
		  }

	  }

	/**
	 * The purchase-synced flag is set only on a successful response. Errors leave it unchanged,
	 * and nothing is sent when signed out.
	 */
	public void syncAccountStatus() {
		  if (ClientMeService.getInstance().getSession().isLoggedIn()) {
			  UserPermissionsRequest.create().fetchUserPermissions(this, new UserPermissionsRequest.UserPermissionsListener() {
				  @Override
				  public void onSuccess(PermissionRequest request) {
					  if (request != null && request.isSuccess()) {
						  SettingManager.getInstance().getSettings().setPurchaseSynced(true);
					  }
				  }

				  @Override
				  public void onError(ApiError error) {

				  }
			  });
		  }
	}

	public void showFreemiumTabPrompt() {

		if (AppPreferences.isShowFreemiumBadge(this)) {
			customView.setItemState("N", false, MenuView.MenuItemView.NAV_TAB_FREEMIUM);
			customView.setVisible(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d("20210514", "FragmentTabs onActivityResult requestCode: " + requestCode);
		Log.d("20210514", "FragmentTabs onActivityResult resultCode: " + resultCode);
		int sdkInt = Build.VERSION.SDK_INT;
		Log.d("20210514", "FragmentTabs onActivityResult android.os.Build.VERSION.SDK_INT: " + sdkInt);
		Log.d("20210514", "FragmentTabs onActivityResult android.os.Build.VERSION_CODES.Q: 29");
		// Environment.isExternalStorageManager() exists only from API 30, so every call to it is
		// guarded by sdkInt > 29.
		if (sdkInt > 29) {
			Log.d("20210514",
					"FragmentTabs onActivityResult Environment.isExternalStorageManager(): "
					+ Environment.isExternalStorageManager());
		}
		// 2296: result of the all-files access settings screen
		if (resultCode == RESULT_OK && requestCode == 2296) {
			if (sdkInt > 29 && Environment.isExternalStorageManager()) {
				AppPreferences.getInstance(getApplicationContext()).setManageAccessFile(true);
			}
		} else {
			DialogManager manager = dialogManager;
			if (manager != null) {
				manager.onActivityResult(requestCode, resultCode, intent);
			}
			callbackManager.onActivityResult(requestCode, resultCode, intent);
			handleActivityResult(this, requestCode, resultCode, intent);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Back handling runs in a fixed order, and the first step that consumes the press ends it:
	 * close the open drawer, let the library or bookshelf tab take it (only when signed in), let
	 * the browse tab take it (phones only), then pop a tab. Only when the fragment back stack is
	 * empty does the press-again-to-exit check run.
	 */
	@Override
	public void onBackPressed() {
		if (isAutoDownloadTestEnabled) {
			AutoDownloadTester.sendCommand(AppContext.getInstance().getContext(), AutoDownloadService.Command.DOWNLOADER_PROGRESS_UPDATE);
		}
		DrawerLayout drawer = drawerLayout;
		if (drawer != null && drawer.isDrawerOpen(drawerList)) {
			drawerLayout.closeDrawers();
			return;
		}
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		if (getCurrentTabTag() != null) {
			String tabTag = getCurrentTabTag();
			Resources resources = getResources();
			int tagId = R.string.tag_library;
			if (tabTag.equals(resources.getString(tagId)) && ClientMeService.getInstance().getSession().isLoggedIn()) {
				BaseFragment fragment = (AllMyLibraryFragment) supportFragmentManager.findFragmentByTag(getResources()
						.getString(tagId));
				if (fragment != null && fragment.consumeBackPress()) {
					return;
				}
			}
		}
		if (getCurrentTabTag() != null) {
			String tabTag = getCurrentTabTag();
			Resources resources = getResources();
			int tagId = R.string.tag_bookshelf;
			if (tabTag.equals(resources.getString(tagId)) && ClientMeService.getInstance().getSession().isLoggedIn()) {
				BaseFragment fragment = (CacheMyLibraryFragment) supportFragmentManager.findFragmentByTag(getResources()
						.getString(tagId));
				if (fragment != null && fragment.consumeBackPress()) {
					return;
				}
			}
		}
		if (getCurrentTabTag() != null) {
			String tabTag = getCurrentTabTag();
			Resources resources = getResources();
			int tagId = R.string.tag_browse;
			if (tabTag.equals(resources.getString(tagId)) && !FeatureFlags.IS_TABLET) {
				BrowseFragment fragment = (BrowseFragment) supportFragmentManager.findFragmentByTag(getResources()
						.getString(tagId));
				if (fragment != null && fragment.handleBackPress()) {
					return;
				}
			}
		}
		popTab();
		if (supportFragmentManager.getBackStackEntryCount() == 0) {
			// A second back press within two seconds leaves the app.
			if (this.isBusy) {
				AccountService.getInstance().release();
				clearDialogCaches();
				if (MusicService.getInstance() != null) {
					MusicService.getInstance().onDestroy();
				}
				if (isAnalyticsReporting) {
					GoogleAnalytics.getInstance(this).reportActivityStop(this);
					isAnalyticsReporting = false;
				}
				TaskManager.getInstance().cancelAll();
				super.onBackPressed();
				return;
			}
			// The first press on an empty back stack only arms the exit. A second press while this
			// flag is still set releases services, stops music and analytics, cancels tasks and
			// closes the activity.
			this.isBusy = true;
			CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
			if (coordinatorLayout != null) {
				final Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.press_back_again_to_exit), Snackbar.LENGTH_LONG);
				View view = snackbar.getView();
				TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
				TextView actionView = (TextView) view.findViewById(R.id.snackbar_action);
				snackbar.setAction(getString(R.string.dismiss), new View.OnClickListener() {
					@Override
					public void onClick(View clicked) {
						snackbar.dismiss();
					}
				});
				view.setBackgroundColor(getResources().getColor(R.color.snackbar_background));
				snackbar.show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
			}
			// Disarms the exit after 2000 ms, so a press after that starts the check over. The
			// 2000 ms delay is separate from the snackbar's own display time.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FragmentTabs.this.isBusy = false;
				}
			}, 2000L);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		SignInDialog dialog = signInDialog;
		if (dialog != null) {
			dialog.initViews();
		}
	}

	/**
	 * Steps depend on order. Tabs are added once the drawer and the tab host exist, and the drawer
	 * must exist before the brought-to-front check. That check returns before any service, account or
	 * settings listener is registered.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		instance = this;
		AppPreferences.getInstance(getApplicationContext()).setMainScreenOpened(true);
		alertBuilder = new AlertDialog.Builder(this);
		Insider insider = Insider.Instance;
		insider.init(getApplication(), "YOUR_INSIDER_PARTNER_NAME", "YOUR_INSIDER_APP_GROUP", FragmentTabs.class, false, 60);
		insider.setSplashActivity(Splashscreen.class);
		insider.setGDPRConsent(true);
		EventTracker.getInstance().logEvent(this, "app_launch");
		AppPreferences.setAppOpened(this, true);
		AppConfig.isAppLaunched = true;
		restoreUserSession();
		setContentView(R.layout.activity_fragment_tabs);
		AppContext.getInstance().setCurrentActivity(this);
		ExploreManager.getInstance().setCallback(exploreCallback);
		AnalyticsNotifier.getInstance().addObserver(this);
		DeepLinkRouter.setNotificationListener(notificationListener);
		if (ClientMeService.getInstance().getSession().isLoggedIn()) {
			AccountService.getInstance().refreshAccount();
		}
		AppPreferences.getInstance(getApplicationContext());
		FontManager.init(this);
		if (CrashReporter.Config.getMode(this) == 0) {
			Toast.makeText(this, "Disable Crashlytic Version. " + getApplicationContext().getPackageName(), Toast.LENGTH_SHORT).show();
		}
		setupDrawer();
		ResourceUtils.init(getApplicationContext());
		headSetReceiver = new HeadSetReceiver();
		callReceiver = new CallReceiver();
		// Brought to the front by a new launch: leave instead of building the screen again.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			super.onBackPressed();
			return;
		}
		ObServiceContext.getInstance().createInstance(this);
		AccountService.getInstance().register(this);
		SettingManager.getInstance().addListener(buffetListener);
		// New Relic starts only when a token is configured; an empty token skips it.
		if (!AppConfig.newRelicToken.isEmpty()) {
			NewRelic.withApplicationToken(AppConfig.newRelicToken).start(getApplication());
		}
		boolean debugEnabled = AppConfig.debugEnabled;
		// Sets the global tablet flag that later checks read, such as the browse back handling.
		// Phones are also locked to portrait.
		if (isTablet(this)) {
			FeatureFlags.IS_TABLET = true;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			FeatureFlags.IS_TABLET = false;
		}
		clearUsageStorage();
		if (isAutoDownloadTestEnabled) {
			AutoDownloadTester.start(AppContext.getInstance().getContext());
		}
		initFacebookLogin();
		resetState();
		initViews();
		setupDebugButton();
		addFeatureTabs();
		showBadgeImage();
		// A pending login is handled once: the flag is cleared, the sign-in dialog is shown, and
		// the rest of setup returns early. Deep links, the auto-download check and the settings
		// sync are skipped on this launch.
		if (FeatureFlags.PENDING_LOGIN) {
			drawerController.selectStoreSubMenu();
			FeatureFlags.PENDING_LOGIN = false;
			showLoginDialog(false);
			return;
		}
		if (ClientMeService.getInstance().getSession().isLoggedIn()) {
			if (!OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(), ClientMeService.getInstance().getSession().getProfile().getUserKey())
					.getAllUserLibraryInfoItems(false, ConfigChecker.isDownloadsOnly(getApplicationContext())).isEmpty()) {
				drawerController.selectLibrarySubMenu();
			}
		} else {
			drawerController.selectStoreSubMenu();
		}
		// A deep link held by Insider takes precedence over the launching intent. An empty or
		// missing value falls back to the intent.
		Object deepLinkData = insider.getDeepLinkData("ookbeedeeplink");
		if (deepLinkData != null && deepLinkData.toString().length() > 0) {
			handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkData.toString())));
		} else {
			handleIntent(getIntent());
		}
		if (isAutoDownloadTestEnabled) {
			AutoDownloadTester.sendCommand(AppContext.getInstance().getContext(), AutoDownloadService.Command.DO_AUTODOWNLOAD_CHECKER);
		}
		syncSetting(true);
		final Intent launchIntent = getIntent();
		Bundle extras = launchIntent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Log.d("FFCM", "Extras received at onCreate:  Key: " + key + " Value: " + extras.get(key));
			}
			String link = extras.getString("link");
			String linkExtra = launchIntent.getStringExtra("link");
			String title = launchIntent.getStringExtra("title");
			String body = launchIntent.getStringExtra("body");
			Log.d("FFCM", "Extras received at onCreate:  link: " + link + " Value: " + link);
			Log.d("FFCM", "Extras received at onCreate:  linkExtra: " + linkExtra + " Value: " + linkExtra);
			Log.d("FFCM", "Extras received at onCreate:  Title: " + title + " Value: " + title);
			Log.d("FFCM", "Extras received at onCreate:  Body: " + body + " Value: " + body);
			// Push extras are acted on 500 ms after setup, by which time the views and tabs built
			// above exist.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FragmentTabs.this.handleDeepLink(launchIntent);
				}
			}, 500L);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		TaskManager.getInstance().cancelAll();
		saveDownloadQueue();
		if (MusicService.getInstance() != null) {
			MusicService.getInstance().onDestroy();
		}
		// The static flag is cleared after reporting, so the stop is reported only once, even
		// though back-press exit and onDestroy both check it.
		if (isAnalyticsReporting) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
			isAnalyticsReporting = false;
		}
		AppEnvironment.getInstance().release();
		LibraryHelper.clearCache();
		if (isAutoDownloadTestEnabled) {
			AutoDownloadTester.sendCommand(AppContext.getInstance().getContext(), AutoDownloadService.Command.OPERATE_AUTO_DOWNLOAD);
		}
		// Removes only callbacks posted to this activity's own handler.
		handler.removeCallbacks(accountCheckRunnable);
		try {
			unregisterReceiver(headSetReceiver);
			unregisterReceiver(callReceiver);
		} catch (Exception e) {
			// Receivers may not have been registered.
		}
		AnalyticsNotifier.getInstance().deleteObservers();
		AppConfig.getInstance().deleteObserver(this);
		PurchaseSync.getInstance().unregister(this);
		SyncScheduler.from(this).setEnabled(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleDeepLink(intent);
		Object deepLinkData = Insider.Instance.getDeepLinkData("ookbeedeeplink");
		if (deepLinkData != null && deepLinkData.toString().length() > 0) {
			handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkData.toString())));
		} else {
			handleIntent(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
		ImageLoader.getInstance().pause();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle bundle) {
		super.onPostCreate(bundle);
		initPermissionCallbacks();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		StartupPrompt prompt = startupPrompt;
		// Shows the startup prompt at most once while it stays visible. A null prompt is skipped.
		if (prompt != null && !prompt.isShown()) {
			startupPrompt.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		AppEventsLogger.activateApp(this);
		ImageLoader.getInstance().resume();
		registerHeadsetReceiver();
		registerCallReceiver();
		SharedPreferences sharedPreferences = getSharedPreferences("my_prefs", 0);
		String scheme = sharedPreferences.getString("SCHEME_HISTORY", null);
		LogUtil.d("gcmactivity", "scheme " + scheme);
		// Open a scheme that was stored while the screen was not running.
		if (scheme != null) {
			AudioActions.openContent(scheme, null, 0, AppContext.getInstance().getCurrentActivity(), 0, false);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove("SCHEME_HISTORY");
			editor.apply();
		}
		showFreeTabPrompt();
		// The policy dialog is shown on every resume until the policy is accepted.
		if (!AppPreferences.getInstance(getApplicationContext()).isAppConsent()) {
			showPolicyDialog();
		}
	}

	@Override
	protected void onResumeFragments() {
		// isActive becomes true only if fragment resumption succeeds. An IllegalStateException
		// relaunches the app instead of crashing.
		try {
			super.onResumeFragments();
			isActive = true;
		} catch (IllegalStateException e) {
			relaunchApplication(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		// State is only saved on very old platform versions.
		if (Build.VERSION.SDK_INT < 11) {
			super.onSaveInstanceState(bundle);
		}
	}


    @Override
    public void onStart() {
        super.onStart();
        analyticsHelper.start(this);
        AppConfig.getInstance().addObserver(this);
        RemoteConfigCheck.register(analyticsHelper);
        sendUserDimensions();
        sendScreenView();
        if (!ApiConstants.DISABLE_STARTUP_PROMPT) {
            try {
                if (!isFinishing()) {
                    new StartupPrompt(this);
                    StartupPrompt.setIcon(R.drawable.prompt_icon);
                    StartupPrompt.setLaunchCount(3);
                    StartupPrompt.showIfNeeded();
                }
            } catch (Exception e) {

            }
        }

        // isInitialized is static, so this block runs once per process rather than once per
        // activity instance; a recreated activity skips the download queue check, the purchase log
        // sync and the analytics start report.
        if (!isInitialized) {
            checkDownloadQueue();
            syncPurchaseLogs();
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
            isInitialized = true;
        }


        ApiClient.Companion.getInstance().getCatalogApi().getDynamicStores(new ApiCallback<DynamicStoreCore>() {
            @Override
            public void onCachingBody(DynamicStoreCore response) {
                // Both the cached body and the network body are scanned, so a match in either sets
                // the flag. The loop stops as soon as the flag is set, and nothing here ever
                // clears it.
                for (int i = 0; i < response.getData().getList().size(); i++) {
                    if(AppConfig.getInstance().isStorePackageFound()){
                        break;
                    }
                    if(response.getData().getList().get(i).getPackageId().contains("dsny")){
                        AppConfig.getInstance().setStorePackageFound(true);
                    }
                }

            }

            @Override
            public void onComplete(DynamicStoreCore response) {
                for (int i = 0; i < response.getData().getList().size(); i++) {
                    if(AppConfig.getInstance().isStorePackageFound()){
                        break;
                    }
                    if(response.getData().getList().get(i).getPackageId().contains("dsny")){
                        AppConfig.getInstance().setStorePackageFound(true);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                LogUtil.d("test", error.getMessage());
            }

            @Override
            public void onTokenExpired(String message) {

            }
        });

        if (NetworkChecker.isNetworkAvailable(this)) {
            ConfigChecker.check(this);
        }


        Insider.Instance.tagEvent(this,"inapp_event_test");

        getTracker().setScreenName("Home");
        MediaPlayerHolder.getInstance().reset();

        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
            // A session marked logged in but holding no credential cannot make authenticated
            // calls, so it is logged out and the sign-in dialog is shown instead of loading the
            // account.
            if (ClientMeService.getInstance().getSession().getAccount().getToken() == null) {
                logout(false);
                showLoginDialog(false);
            } else {
                String token = ClientMeService.getInstance().getSession().getAccount().getToken().getAccessToken();
                // The sync state is reset to Idle before loadAccount so the load is not treated as
                // already running from an earlier start.
                AccountSyncManager.state = AccountSyncManager.SyncState.Idle;
                loadAccount(false);
            }
        } else {
            String currentLanguage = ApiConstants.LANGUAGE;
            loadMessageBadges();
        }

        if (ApiConstants.HAS_SHARE_CODE) {
            ShareSession.getInstance().setShare(ApiConstants.SHARE_CODE, "",ApiConstants.LANGUAGE);
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.request_audio_widget)) {
            requestAudioWidgetPackage();
        }

        refreshAccountInfo();
        syncUserLibraryIfNeeded();

        getTabHelper().register();

        downloadUserFiles();
        initAnalytics();
        SettingManager.getInstance().getSettings().setSyncing(true, false);
        syncAccountStatus();
        // The result is only acted on when the callback reports a logged-in user. While freemium
        // reading has not started, the badge flag is set and the prompt shown. Otherwise,
        // including when the config is null, the flag is cleared and the freemium tab is selected.
        FreemiumManager.getInstance().loadConfig(new CompletionListener() {
            @Override
            public void onComplete(boolean isLogin) {
                if(isLogin){
                    FreemiumConfig freemiumConfig = FreemiumManager.getInstance().getConfig();

                    if (freemiumConfig != null && !freemiumConfig.isStartedRead()) {
                        if (!AppPreferences.isShowFreemiumBadge(FragmentTabs.this)) {
                            AppPreferences.setShowFreemiumBadge(FragmentTabs.this, true);
                        }
                        showFreemiumTabPrompt();
                    } else {
                        if (AppPreferences.isShowFreemiumBadge(FragmentTabs.this)) {
                            AppPreferences.setShowFreemiumBadge(FragmentTabs.this, false);
                        }
                        selectFreemiumTab();
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        analyticsHelper.stop();

        // This drops any pending post of accountCheckRunnable so the periodic account check does
        // not fire while the activity is stopped.
        handler.removeCallbacks(accountCheckRunnable);
        ImageLoader.getInstance().clearMemoryCache();
        isActive = false;
    }

    /**
     * A null navigation bar makes this a no-op.
     */
    public void setBottomBarVisible(boolean visible) {
        if (bottomNavBar != null) {
            if (visible) {
                bottomNavBar.show(true);
            } else {
                bottomNavBar.hide(true);
            }
        }
    }

    public ObSwitchCompat getSwitchCompat(){
        return switchCompat;
    }

    public void openMagazineIssue(MagazineInfo magazineInfo, ContentType contentType) {

        // An empty code returns before the loading dialog is shown, so no dialog is left open.
        if (TextUtils.isEmpty(magazineInfo.getCode())) {
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(FragmentTabs.this);
        loadingDialog.showLoading(true, getString(R.string.loading));
        SampleActionHelper.newInstance(this, contentType).requestMagazineIssueInfo2(magazineInfo.getIssueCode(), new ResultCallback<MagazineIssueRequestResult>() {
            @Override
            public void onResult(MagazineIssueRequestResult result) {
                // The dialog is hidden before the result is checked, so it closes on a null or
                // empty result as well.
                loadingDialog.hideLoading();
                if (result == null || result.getResult().isEmpty()) {
                    return;
                }

                // Only the first book in the result is opened.
                BookInfo bookInfo = result.getResult().get(0);

                SampleActionHelper.newInstance(FragmentTabs.this, contentType).showBookDialog(bookInfo);

            }
        });
    }

    public void registerHelpShiftNotification(String regis){
        Log.d("ASAS", regis);
        NewObService.Companion.getInstance().getHelpShiftAPI().requestRegisterNotification(regis, new ApiCallback<ResponseBody>() {
            @Override
            public void onCachingBody(ResponseBody response) {

            }

            @Override
            public void onComplete(ResponseBody response) {
                Log.d("ASAS", "Register success");
            }

            @Override
            public void onError(@NotNull ApiError error) {
                Log.d("ASAS", "Register failure");
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
                Log.d("ASAS", "Register token expired");
            }
        });
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return super.registerReceiver(receiver, filter);

    }



    public void selectFreeTab() {
        if (AppPreferences.isShowFreeBadge(this)) {
            AppPreferences.setShowFreeBadge(this, false);
        }

        customView.refreshTab(MenuView.MenuItemView.NAV_TAB_FREE);
        customView.setHighlight(false);
        // new Date(System.currentTimeMillis()).getTime() is just the current time in milliseconds
        // since the epoch.
        AppPreferences.setPressFreeBadgeTime(this, new Date(System.currentTimeMillis()).getTime());
    }

    public void showBottomLayout() {
        bottomBar2.setVisibility(View.VISIBLE);
    }


    @Override
    public void update(Observable observable, Object data) {
        // Events arrive from the observed AppConfig. Only AnalyticEvent payloads are handled, and
        // any other data is ignored.
        if (data instanceof AnalyticEvent) {
            AnalyticEvent event = (AnalyticEvent) data;
            if (event.getType() == AnalyticEvent.ACCOUNT_UPDATED) {
                updateAccountButton(AppConfig.getInstance().getContext());
            } else if(event.getType() == AnalyticEvent.BADGE_COUNT){
                // For BADGE_COUNT the payload must be an Integer. Any other type throws
                // ClassCastException here.
                int count = (int)((AnalyticEvent) data).getData();
                setBadgeCount(count);
            } else if(event.getType() == 13){
                // Pending actions run only when the manager reports some for this activity.
                if(PendingActionManager.getInstance().hasPending(this)){
                    PendingActionManager.getInstance().runPending(this);
                }
            } else if(event.getType() == 16){
                try {
                    // data holds the arguments of an activity result: context, request code, result code, intent
                    List list = (List) event.getData();

                    // The list must hold exactly these four items in this order. Any shape or type
                    // mismatch is recorded to Crashlytics and otherwise ignored.
                    handleActivityResult((Context) list.get(0), (Integer) list.get(1), (Integer) list.get(2), (Intent) list.get(3));

                } catch (Exception ex){
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

            }
        }
    }

    public void selectFreemiumTab() {
        if (AppPreferences.isShowFreemiumBadge(this)) {
            AppPreferences.setShowFreemiumBadge(this, false);
        }
        customView.refreshTab(MenuView.MenuItemView.NAV_TAB_FREEMIUM);
        customView.setHighlight(false);

    }


    public CustomButtonNavigationBar getNavigationBar() {
        return bottomNavBar;
    }

    /** Drawer 909 (the promotion section's code row): a code is redeemed for the signed-in account. */
    private void showProfile() {
        if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
            showLoginDialog(false);
            return;
        }
        new melnevex.libv3.ui.base.dialog.PromotionCodeDialog(this).show();
    }

    /** The signed-in user's profile; a guest is asked to sign in first. */
    private void showUserProfile() {
        if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
            showLoginDialog(false);
            return;
        }
        new UserProfileDialog(FragmentTabs.this, buffetListener, isTablet(FragmentTabs.this))
                .show(getSupportFragmentManager(), "USER_PROFILE_DIALOG_FRAGMENT_TAG");
    }

    /** Drawer 914 (the drawer's profile row): the e-mail address is edited in the profile. */
    private void changeEmail() {
        showUserProfile();
    }

    /** Drawer 915: the password is changed in the profile as well. */
    private void changePassword() {
        showUserProfile();
    }

    /** Drawer 912: the settings sheet at its first page. */
    private void showSettings() {
        showQuickSettings("");
    }

    /** Drawer 911: the about page over the main screen. */
    private void showAbout() {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AboutFragment()).addToBackStack("ABOUT").commit();
    }

    /** Drawer 920: the free-trial screen. */
    private void showFreeTrial() {
        buffetListener.onOpenFreeTrial();
    }

    /** Drawer 918: shares the app's store page; a non-empty text goes before the link. */
    private void shareApp(String text) {
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? link : text + " " + link);
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    /**
     * Drawer 907 and FragmentArgs.onShowLibrary: the library, with the bar's My Library item and
     * its title as selectTab shows them; a guest gets the sign-in dialog.
     */
    private void showMyLibrary(boolean isFreemium, boolean isAlert) {
        if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
            showLoginDialog(isFreemium, isAlert);
            return;
        }
        currentNavTab = MenuView.MenuItemView.NAV_TAB_LIBRARY;
        customView.setSelectedTab(currentNavTab);
        setCurrentMainTab(getString(R.string.myLibraryTag), "");
        setTitleText(getString(R.string.title_my_library));
    }

    /** Drawer 904 and FragmentArgs.onOpenAllItems: the library at its list of all items. */
    private void openAllItems() {
        if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
            showLoginDialog(false);
            return;
        }
        setCurrentMainTab(getString(R.string.myLibraryTag), getString(R.string.tag_all_library));
    }

    /** FragmentArgs.onOpenCategory: the categories page at the named category. */
    private void openCategory(String categoryName) {
        setCurrentMainTab(getString(R.string.categoryTxt), categoryName == null ? "" : categoryName);
    }

    /** CatalogFeedView.onRead: opens the issue in the reader. */
    private void readMagazine(MagazineInfo magazineInfo) {
        AudioActions.openIssue(magazineInfo.getIssueCode(), null, 0, this, ContentType.MAGAZINE.getIntValue(), false);
    }

    /** CatalogFeedView.onRead for content type 101: plays the audiobook. */
    private void playAudio(MagazineInfo magazineInfo, int contentType) {
        AudioActions.playAudio(magazineInfo.getIssueCode(), null, 0, this, contentType, false);
    }

    /** After sign-in, when the library is not opened instead. */
    private void showHomeTab() {
        setCurrentMainTab(getString(R.string.homeTxt), "");
    }

    /** The account was loaded or checked: the header button and the drawer's profile show it. */
    private void updateUserInfo() {
        updateAccountButton(this);
        drawerController.refreshSectionAdapter();
    }

    /** More than one buffet package: My packages opens as tabs (HomeTabsFragment). */
    private boolean hasManyBuffetTabs() {
        return ClientMeService.getInstance().getSession().isLoggedIn()
                && ClientMeService.getInstance().getSession().getUser().getBuffetCount() > 1;
    }

    private boolean isCorporateMember() {
        return ClientMeService.getInstance().getSession().isLoggedIn()
                && ClientMeService.getInstance().getSession().getUser().isCorporate();
    }

    /** A gang member has a gang with a package (its page is shown as My packages). */
    private boolean isGangMember() {
        return ClientMeService.getInstance().getSession().isLoggedIn()
                && ClientMeService.getInstance().getSession().getUser().getCorporateInfo() != null
                && ClientMeService.getInstance().getSession().getUser().getCorporateInfo().getCorporateGang() != null
                && !TextUtils.isEmpty(ClientMeService.getInstance().getSession().getUser().getCorporateInfo().getCorporateGang().getDashboardUrl());
    }

    /** After sign-in: the signed-in account's settings are applied (as before the download queue resumes). */
    private void applySettings(Context context) {
        AccountSettingsHelper.apply(context, ClientMeService.getInstance().getSession().getAccount().getUserPermission());
    }

    /** The audiobook player (the music service) that plays the user's audiobooks. */
    private MusicService getAudioController() {
        return MusicService.getInstance();
    }

    /** After sign-in with the library open: the drawer marks the library and its lists reload. */
    private void restoreLibraryState() {
        drawerController.selectLibrarySubMenu();
        updateFragments(false, false);
    }

    /** The library lists of a signed-in user are filled from the library on the device. */
    private void initLibraryList() {
        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
            updateFragments(false, false);
        }
    }

    /** After sign-in: an open promotion page is reloaded for the signed-in user. */
    private void loadPromotions() {
        Fragment fragment = findFragmentByTag(getString(R.string.tab_promotion));
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
        }
    }

    /** Drawer 905: the promotion banners' page. */
    private void openBanner() {
        setCurrentMainTab(getString(R.string.tab_promotion), "");
    }

    /**
     * Drawer 903: asks for the user's age; an age under ConfigChecker.MATURE_AGE hides mature
     * content. An empty answer clears the stored age.
     */
    private void showAgeSetting() {
        final EditText ageInput = new EditText(this);
        ageInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        String ageRating = MelnevexConfig.getInstance().getAgeRating();
        if (ageRating != null) {
            ageInput.setText(ageRating);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.mature_content_title)
                .setView(ageInput)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MelnevexConfig.getInstance().setAgeRating(ageInput.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** CatalogFeedView.isMagazineDownloaded: the issue is in the user's library with its content on the device. */
    private boolean isDownloaded(MagazineInfo magazineInfo) {
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(this,
                AccountManager.getInstance().getUserId());
        UserLibraryInfo userIssue = manager.getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());
        return userIssue != null && userIssue.isDownloadedContent();
    }

    /** CatalogFeedView.isInLibrary for audio: the audiobook is in the user's library. */
    private boolean isAudioInLibrary(String issueCode) {
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(this,
                AccountManager.getInstance().getUserId());
        UserLibraryInfo userIssue = manager.getUserLibraryInfoByIssueCode(issueCode);
        return userIssue != null && userIssue.isAudioType();
    }

    /**
     * CatalogFeedView.onDownload: queues the issue's download. Only an issue of the user's library
     * is queued (enqueueDownloads looks it up there); the queue's listeners redraw the row.
     */
    private void downloadMagazine(MagazineInfo mag, int position) {
        DownloadQueueCacheInfo queued = new DownloadQueueCacheInfo();
        queued.setIssueCode(mag.getIssueCode());
        queued.setContentType(ContentType.MAGAZINE);
        queued.setDownloadQueueStatus(DownloadQueueStatus.Queue);
        ArrayMap<String, DownloadQueueCacheInfo> queue = new ArrayMap<>();
        queue.put(mag.getIssueCode(), queued);
        enqueueDownloads(queue, ApiConstants.isWifiOnly, false);
    }

    /**
     * CatalogFeedView.onShowOptions: the item's options - add to or remove from the library,
     * subscribe to a magazine not subscribed yet, and listen to the audio sample when there is
     * one. The adapter redraws the row after a choice.
     */
    private void showMagazineOptions(final MagazineInfo magazineInfo, final BaseAdapter adapter) {
        final List<Runnable> actions = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        labels.add(getString(isIssueInLibrary(magazineInfo.getIssueCode()) ? R.string.m5 : R.string.add_to_library));
        actions.add(new Runnable() {
            @Override
            public void run() {
                toggleLibraryItem(magazineInfo, ContentType.MAGAZINE.getIntValue());
            }
        });
        if (!isMagazinePurchased(magazineInfo)) {
            labels.add(getString(R.string.buffet_subscribe));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    toggleSubscription(magazineInfo);
                }
            });
        }
        if (!TextUtils.isEmpty(magazineInfo.getAudioSampleUrl())) {
            labels.add(getString(R.string.sample_audio));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    playAudioSample(magazineInfo, adapter);
                }
            });
        }
        new AlertDialog.Builder(this)
                .setTitle(magazineInfo.getTitle())
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actions.get(which).run();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The issue leaves the device: its download stops and its record leaves the library on the device. */
    private void removeIssue(String issueCode) {
        EventBus.getInstance().cancel(issueCode);
        String userKey = AccountManager.getInstance().getUserId();
        OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(this, userKey);
        LibraryHelper.deleteFromLibrary(this, manager.getUserLibraryInfoByIssueCode(issueCode), userKey);
        updateFragments(false, false);
    }

    /**
     * The freemium (free reading) state changed: on, the freemium tab prompts while reading has not
     * started; off, the freemium state is cleared and the tab redrawn.
     */
    private void updateFreemiumState(boolean isFreemium) {
        if (isFreemium) {
            showFreemiumIfNeeded();
        } else {
            FreemiumManager.reset();
            if (customView != null) {
                customView.refreshTab(MenuView.MenuItemView.NAV_TAB_FREEMIUM);
            }
        }
    }

    /** The main activity while it exists (set in onCreate, cleared in onDestroy), else null. */
    public static FragmentTabs getInstance() {
        return instance;
    }

    /** Moves the bottom navigation bar out of the way while the screens' lists scroll. */
    public static RecyclerHelper getRecyclerHelper() {
        return recyclerHelper;
    }

    public void showTitleView() {
        titleText.setVisibility(View.VISIBLE);
    }

    public void showLoginDialog(boolean from_app) {
        showLoginDialog(from_app, true);
    }

    /**
     * canEndTouchOutSide is only stored in hasLoginDialog. The dialog itself is always created
     * with outside touches not cancelling it.
     */
    public void showLoginDialog(boolean from_app, boolean canEndTouchOutSide) {
        hasLoginDialog = canEndTouchOutSide;
        dialog = new SignInDialog(this, loginListener, from_app);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected void logout(boolean isShowAlert) {
        SupportInfo supportInfo = new SupportInfo();

        // The push token is unregistered only when one exists. clearUserSession is called on every
        // outcome, whether cached body, completion, error or expired token, so it can run more
        // than once for one logout. The rest of logout does not wait for this call.
        if(FirebaseInstanceId.getInstance().getToken() != null){
            supportInfo.setToken(FirebaseInstanceId.getInstance().getToken());
            NewObService.Companion.getInstance().getHelpShiftAPI().requestUnregisterNotification(supportInfo.getToken(), new ApiCallback<ResponseBody>() {
                @Override
                public void onCachingBody(ResponseBody response) {
                    clearUserSession();
                }

                @Override
                public void onComplete(ResponseBody response) {
                    clearUserSession();
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    clearUserSession();
                }

                @Override
                public void onTokenExpired(@NotNull String message) {
                    clearUserSession();
                }
            });
        }

        ApiClient.Companion.getInstance().getCatalogApi().getDynamicStores(new ApiCallback<DynamicStoreCore>() {
            @Override
            public void onCachingBody(DynamicStoreCore response) {
                for (int i = 0; i < response.getData().getList().size(); i++) {
                    if(AppConfig.getInstance().isStorePackageFound()){
                        break;
                    }
                    if(response.getData().getList().get(i).getPackageId().contains("dsny")){
                        AppConfig.getInstance().setStorePackageFound(true);
                    }
                }


            }

            @Override
            public void onComplete(DynamicStoreCore response) {
                for (int i = 0; i < response.getData().getList().size(); i++) {
                    if(AppConfig.getInstance().isStorePackageFound()){
                        break;
                    }
                    if(response.getData().getList().get(i).getPackageId().contains("dsny")){
                        AppConfig.getInstance().setStorePackageFound(true);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                LogUtil.d("test", error.getMessage());
            }

            @Override
            public void onTokenExpired(String message) {

            }
        });


        // The remaining steps run in this order: stop playback, then clear the user caches and
        // event bus, and only then refresh the libraries, badges, drawer and tabs for the
        // logged-out state.
        fetchUserAccount();
        MusicService.stopPlayback();
        UserCache.getInstance().clear();
        saveDownloadQueue();
        EventBus.getInstance().clear();
        sendUserDimensions();
        if (isShowAlert) {
            Toast.makeText(getApplicationContext(), "You now logged out.", Toast.LENGTH_LONG).show();
        }
        drawerController.applyLoggedOutVisibility();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The library fragments are reloaded only if they are currently attached under their tags.
        // A missing fragment is skipped.
        AllMyLibraryFragment allMyLibraryFragment = (AllMyLibraryFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_all_library));
        if (allMyLibraryFragment != null) {
            allMyLibraryFragment.loadFromDatabase();
        }

        if (fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_cache_library)) != null) {
            CacheMyLibraryFragment cacheLibraryFragment = (CacheMyLibraryFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_cache_library));
            if (cacheLibraryFragment != null) {
                cacheLibraryFragment.refreshWithLoading(false);
            }
        }

        // Whether the message and notification badges reset on logout depends on resource
        // booleans, so the behaviour can differ per build.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.reset_message_badge)) {
            drawerController.setPrimaryCount("0");
        }
        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.reset_notification_badge)) {
            drawerController.setSecondaryCount("0");
        }

        resetState();

        AccountService.getInstance().clear();

        clearDialogCaches();

        loadMessageBadges();
        AnalyticsNotifier.getInstance().post(new AnalyticEvent(AnalyticEvent.LOGGED_OUT, null));

        getTracker().clearUserId();

        logOutFacebook();

        drawerController.refreshSectionAdapter();
        drawerController.refreshMenuAdapter();

        FreemiumManager.getInstance();
        FreemiumManager.reset();

        // A user on the category or library tab is moved to the freemium tab. Any other tab is
        // reselected as it was.
        if (customView != null) {
            if (currentNavTab == MenuView.MenuItemView.NAV_TAB_CATEGORY) {
                currentNavTab = MenuView.MenuItemView.NAV_TAB_FREEMIUM;
            } else if (currentNavTab == MenuView.MenuItemView.NAV_TAB_LIBRARY){
                currentNavTab = MenuView.MenuItemView.NAV_TAB_FREEMIUM;
            }
            customView.selectTab(currentNavTab);
        }
    }

    @Deprecated
    private void resetState() {

    }

    public static void setNotificationsEnabled(boolean enabled) {
    }


    /**
     * Any code not listed, such as 0, 4, 6 or 7, maps to "Magazine".
     */
    private String getContentTypeName(int contentType) {
        String typeName;
        switch (contentType) {
            case 3:
                typeName = "Audio";
                break;
            case 5:
                typeName = "Disney";
                break;
            case 2:
                typeName = "Newspaper";
                break;
            case 1:
                typeName = "Book";
                break;
            case 8:
                typeName = "Skilllane";
                break;
            default:
                typeName = "Magazine";
                break;
        }
        return typeName;
    }

    /**
     * An empty screen name is returned here. The home screen name is set on the tracker in onStart
     * instead.
     */
    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "";
    }

    @Override
    protected void restoreCore() {

    }


    // Registers the device for push messages and keeps the registration id per app version.
    private class GcmRegistrar {
        private GoogleCloudMessaging gcm;
        private String registrationId;
        private Activity activity;

        public GcmRegistrar(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns false whenever Play Services is unavailable. If the problem is resolvable, the
         * platform error dialog is shown with request code 9000. If it is not resolvable, the
         * activity is finished.
         */
        private boolean checkPlayServices() {

            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(FragmentTabs.this);

            if (resultCode != ConnectionResult.SUCCESS) {
                if (apiAvailability.isUserResolvableError(resultCode)) {
                    apiAvailability.getErrorDialog(FragmentTabs.this, resultCode, 9000).show();
                } else {
                    Log.i(GCM_LOG_TAG, "This device is not supported.");
                    FragmentTabs.this.finish();
                }
                return false;
            }
            return true;
        }


        /**
         * The app always finds its own package, so NameNotFoundException is not expected. If it
         * does occur, it is rethrown unchecked.
         */
        private int getAppVersion(Context context) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Could not get package name: " + e);
            }
        }

        /**
         * Returns "" when no id is stored, or when the id was saved under a different versionCode,
         * so callers register again after an app upgrade.
         */
        private String getStoredRegistrationId(Context context) {
            SharedPreferences prefs = UserPreferences.getDefault(context);
            String registrationId = prefs.getString(REGISTRATION_ID_KEY, "");
            if (registrationId.isEmpty()) {
                Log.i(GCM_LOG_TAG, "Registration not found.");
                return "";
            }

            // A missing stored version reads as Integer.MIN_VALUE, which differs from any ordinary
            // versionCode, so an id saved without a version is treated as stale.
            int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Log.i(GCM_LOG_TAG, "App version changed.");
                // The stored id is kept in preferences until storeRegistrationId overwrites it.
                // Only the returned value is cleared.
                return "";
            }
            return registrationId;
        }

        /**
         * gcm.register is a blocking network call, so it runs on a background thread. The server
         * send happens before the id is stored locally. On IOException nothing is stored, so the
         * next register() tries again.
         */
        private void registerInBackground() {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String msg = "";
                    try {
                        // The client is created lazily here in case register() has not set it
                        // first.
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(FragmentTabs.this);
                        }
                        registrationId = gcm.register(FIREBASE_SENDER_ID);
                        msg = "Device registered, registration ID=" + registrationId;
                        sendRegistrationId(registrationId);
                        storeRegistrationId(FragmentTabs.this, registrationId);
                    } catch (IOException ex) {
                        msg = "Error :" + ex.getMessage();
                    }
                    LogUtil.d("gcm", "" + msg);
                    return msg;
                }

                @Override
                protected void onPostExecute(String msg) {

                }
            }.execute(null, null, null);
        }

        /**
         * Register only when no valid id is stored for the current app version. Otherwise the
         * stored id is sent to the server again.
         */
        private void register() {
            if (!checkPlayServices()) {
                if (!ClientMeService.getInstance().getSession().isLoggedIn()) {
                    return;
                }
            }
            gcm = GoogleCloudMessaging.getInstance(activity);
            registrationId = getStoredRegistrationId(getApplicationContext());
            LogUtil.d("exampleNoti", registrationId + "");
            if (registrationId.isEmpty()) {
                registerInBackground();
            } else {
                sendRegistrationId(registrationId);
            }
        }

        /**
         * A push profile is created if the account has none, even when the server call below is
         * skipped.
         */
        private void sendRegistrationToServer(final String registrationId) {
            if (ClientMeService.getInstance().getSession().getAccount().getPushProfile() == null) {
                PushProfile pushProfile = new PushProfile(registrationId);
                ClientMeService.getInstance().getSession().getAccount().setPushProfile(pushProfile);
            }

            AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getAccount().getToken();
            // User ids -1 and 0 are treated as having no real user, so nothing is sent.
            if (authorInfo.getUserId() == -1 || authorInfo.getUserId() == 0) {
                return;
            }

            ApiClient.Companion.getInstance().getPushApi().registerDevice(authorInfo, registrationId, AppConfig.getInstance().getAppCode(), new ApiCallback<SuccessResponse>() {
                @Override
                public void onCachingBody(SuccessResponse response) {
                    // The register date is stored as two-digit day, two-digit month and four-digit
                    // year joined by dashes, in the default locale and time zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    PushProfile pushProfile = ClientMeService.getInstance().getSession().getAccount().getPushProfile();
                    // The profile may have been removed between the request and this callback, so
                    // the result is dropped in that case.
                    if (pushProfile == null) {
                        return;
                    }
                    pushProfile.setDeviceToken(registrationId);
                    pushProfile.setRegisterDate(dateFormat.format(Calendar.getInstance().getTime()));
                    saveCurrentUserId();
                }

                @Override
                public void onComplete(SuccessResponse response) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    PushProfile pushProfile = ClientMeService.getInstance().getSession().getAccount().getPushProfile();
                    if (pushProfile == null) {
                        return;
                    }
                    pushProfile.setDeviceToken(registrationId);
                    pushProfile.setRegisterDate(dateFormat.format(Calendar.getInstance().getTime()));
                    saveCurrentUserId();
                }

                // Errors and expired tokens leave the push profile as it was, with any earlier
                // token and date unchanged.
                @Override
                public void onError(@NotNull ApiError error) {
                }

                @Override
                public void onTokenExpired(@NotNull String message) {
                }
            });
        }

        private void sendRegistrationId(String id) {
            sendRegistrationToServer(id);
        }

        /**
         * The id is saved together with the current versionCode so getStoredRegistrationId can
         * discard it after an upgrade. apply() writes asynchronously without reporting failure.
         */
        private void storeRegistrationId(Context context, String regId) {
            SharedPreferences prefs = UserPreferences.getDefault(context);
            int appVersion = getAppVersion(context);
            Log.i(GCM_LOG_TAG, "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(REGISTRATION_ID_KEY, regId);
            editor.putInt("appVersion", appVersion);
            editor.apply();
        }

    }
}
