package melnevex.libv3.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import com.facebook.CallbackManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelteno.insider.Insider;
import http.RawResponse;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import logging.LogUtil;
import melnevex.lib.EventBus;
import melnevex.lib.PreferencesProvider;
import melnevex.lib.UserCache;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.PushProfile;
import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.data.model.share.link.ShareSession;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.client.error.ApiError;
import melnevex.lib.common.app.AppConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.BuffetState;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.R;
import melnevex.libv3.action.CompletionListener;
import melnevex.libv3.action.LoginListener;
import melnevex.libv3.shop.sample.SampleActionHelper;
import melnevex.libv3.feature.catalog.CatalogFeedView;
import melnevex.libv3.feature.magazine.MagazineSelection;
import melnevex.libv3.feature.pending.PendingActionManager;
import melnevex.libv3.helpshift.model.SupportInfo;
import melnevex.libv3.service.account.AccountCache;
import melnevex.libv3.service.account.AccountSyncManager;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.test.RemoteConfigCheck;
import melnevex.libv3.ui.base.dialog.AlertDialogHelper;
import melnevex.libv3.ui.base.dialog.DialogManager;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.page.BuffetListener;
import melnevex.libv3.ui.base.download.AllMyLibraryFragment;
import melnevex.libv3.ui.base.download.CacheMyLibraryFragment;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.MenuView;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.utilities.MediaPlayerHolder;
import support.prompt.launch.StartupPrompt;
import support.request.core.callback.ResultCallback;

public class FragmentTabs extends ObAppCompatActivity implements Observer {

    public static final String REGISTRATION_ID_KEY = "registration_id";
    /**
     * This value is passed as the sender id to gcm.register.
     */
    private static final String FIREBASE_SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final int DEFAULT_TAB = 0;

    private static final String GCM_LOG_TAG = "ExampleGCM";
    private static ImageView badgeImage;
    public static boolean isActive2;
    /**
     * isInitialized stays true for the life of the process. It is set in onStart and never reset
     * here.
     */
    private static boolean isInitialized = false;
    public static boolean isLoggedOutFlag = false;
    private CallbackManager callbackManager;
    private boolean isActive;
    private TextView titleText2;
    private LeftSlidingMenu drawerController;
    private LoadingDialog audioSampleDialog;
    private AlertDialogHelper confirmDialog;
    private boolean hasLoginDialog;
    AlertDialog.Builder alertBuilder;
    private CustomButtonNavigationBar bottomNavBar;
    private MenuView customView;
    private MenuView.MenuItemView currentNavTab;
    private CatalogFeedView contentTypeHelper;
    private HeadSetReceiver headSetReceiver;
    private SignInDialog dialog;

    private LoginListener loginListener;
    private static TextView titleText;
    private LinearLayout bottomBar;
    private SharedPreferences preferences;
    public UserInfoLoader userInfoLoader;
    private DialogManager loadingDialog;
    private ListView drawerList;
    private View.OnClickListener clickListener;
    private ImageView avatarImage;
    private BuffetState appSettings;
    private DrawerLayout drawerLayout;
    private ListNotificationInfo notificationInfo;
    private ImageButton backButton;
    private boolean isBusy = false;
    /**
     * 15 * 60 * 1000 = 900000 ms, which is fifteen minutes.
     */
    private long refreshIntervalMs = 15 * 60 * 1000;
    private Handler handler = new Handler();
    public Runnable accountCheckRunnable;
    private String currentCountry = "n";
    private String badgeCount = "0";
    private boolean hasNewMessage = false;
    private boolean isResumed = false;
    private int messageCountA = 0;
    private int appMessageCount = 0;
    private MagazineSelection analyticsHelper = new MagazineSelection();
    private String lastQuery = "";
    private final int defaultTab;
    /**
     * cachedKey is static, so it is shared by every instance in the process.
     */
    private static String cachedKey = "";
    private LinearLayout bottomBar2;
    private BuffetListener buffetListener;
    private ObSwitchCompat switchCompat;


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

        if (NetworkChecker.isAvailable(this)) {
            ConfigChecker.check(this);
        }


        Insider.Instance.tagEvent(this,"inapp_event_test");

        getTracker().setScreenName("Home");
        MediaPlayerHolder.getInstance().reset();

        if (ClientMeService.getInstance().getSession().isLoggedIn()) {
            // A session marked logged in but holding no credential cannot make authenticated
            // calls, so it is logged out and the sign-in dialog is shown instead of loading the
            // account.
            if (ClientMeService.getInstance().getSession().getAccount().getCredential() == null) {
                logout(false);
                showLoginDialog(false);
            } else {
                String token = ClientMeService.getInstance().getSession().getAccount().getCredential().getToken();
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
        SettingManager.getInstance().getSettings().setRefreshRequired(true);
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
                        if (!AppPreferences.isFreemiumBadgeShown(FragmentTabs.this)) {
                            AppPreferences.setFreemiumBadgeShown(FragmentTabs.this, true);
                        }
                        showFreemiumTabPrompt();
                    } else {
                        if (AppPreferences.isFreemiumBadgeShown(FragmentTabs.this)) {
                            AppPreferences.setFreemiumBadgeShown(FragmentTabs.this, false);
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
                bottomNavBar.M(true);
            } else {
                bottomNavBar.k(true);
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
        SampleActionHelper.with(this, contentType).loadIssue(magazineInfo.getIssueCode(), new ResultCallback<MagazineIssueRequestResult>() {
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

                SampleActionHelper.with(FragmentTabs.this, contentType).openBook(bookInfo);

            }
        });
    }

    public void registerHelpShiftNotification(String regis){
        Log.d("ASAS", regis);
        NewObService.Companion.getInstance().getHelpShiftAPI().requestRegisterNotification(regis, new ApiCallback<RawResponse>() {
            @Override
            public void onCachingBody(RawResponse response) {

            }

            @Override
            public void onComplete(RawResponse response) {
                Log.d("ASAS", "Register success");
            }

            @Override
            public void onError(@t.g.a.d_2 ApiError error) {
                Log.d("ASAS", "Register failure");
            }

            @Override
            public void onTokenExpired(@t.g.a.d_2 String message) {
                Log.d("ASAS", "Register token expired");
            }
        });
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return super.registerReceiver(receiver, filter);

    }



    public void selectFreeTab() {
        if (AppPreferences.isFreeBadgeShown(this)) {
            AppPreferences.setFreeBadgeShown(this, false);
        }

        customView.refreshTab(MenuView.MenuItemView.NAV_TAB_FREE);
        customView.setHighlight(false);
        // new Date(System.currentTimeMillis()).getTime() is just the current time in milliseconds
        // since the epoch.
        AppPreferences.setFreeTabVisitTime(this, new Date(System.currentTimeMillis()).getTime());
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
        if (AppPreferences.isFreemiumBadgeShown(this)) {
            AppPreferences.setFreemiumBadgeShown(this, false);
        }
        customView.refreshTab(MenuView.MenuItemView.NAV_TAB_FREEMIUM);
        customView.setHighlight(false);

    }


    public CustomButtonNavigationBar getNavigationBar() {
        return bottomNavBar;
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
            NewObService.Companion.getInstance().getHelpShiftAPI().requestUnregisterNotification(supportInfo.getToken(), new ApiCallback<RawResponse>() {
                @Override
                public void onCachingBody(RawResponse response) {
                    clearUserSession();
                }

                @Override
                public void onComplete(RawResponse response) {
                    clearUserSession();
                }

                @Override
                public void onError(@t.g.a.d_2 ApiError error) {
                    clearUserSession();
                }

                @Override
                public void onTokenExpired(@t.g.a.d_2 String message) {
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
        drawerController.resetUser();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The library fragments are reloaded only if they are currently attached under their tags.
        // A missing fragment is skipped.
        AllMyLibraryFragment allMyLibraryFragment = (AllMyLibraryFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_all_library));
        if (allMyLibraryFragment != null) {
            allMyLibraryFragment.reload();
        }

        if (fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_cache_library)) != null) {
            CacheMyLibraryFragment cacheLibraryFragment = (CacheMyLibraryFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_cache_library));
            if (cacheLibraryFragment != null) {
                cacheLibraryFragment.reload();
            }
        }

        // Whether the message and notification badges reset on logout depends on resource
        // booleans, so the behaviour can differ per build.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.reset_message_badge)) {
            drawerController.setMessageBadge("0");
        }
        if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.reset_notification_badge)) {
            drawerController.setNotificationBadge("0");
        }

        resetState();

        AccountCache.getInstance().clear();

        clearDialogCaches();

        loadMessageBadges();
        AnalyticsEvent.getInstance().post(new AnalyticEvent(AnalyticEvent.LOGGED_OUT, null));

        getTracker().clearUserId();

        logOutFacebook();

        drawerController.refreshHeader();
        drawerController.refreshItems();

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
            SharedPreferences prefs = PreferencesProvider.getPreferences(context);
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

            AuthorInfo authorInfo = ClientMeService.getInstance().getSession().getAccount().getUserInfo();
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
                public void onError(@t.g.a.d_2 ApiError error) {
                }

                @Override
                public void onTokenExpired(@t.g.a.d_2 String message) {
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
            SharedPreferences prefs = PreferencesProvider.getPreferences(context);
            int appVersion = getAppVersion(context);
            Log.i(GCM_LOG_TAG, "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(REGISTRATION_ID_KEY, regId);
            editor.putInt("appVersion", appVersion);
            editor.apply();
        }

    }
}
