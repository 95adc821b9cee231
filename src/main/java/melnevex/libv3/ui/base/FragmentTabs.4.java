package melnevex.libv3.ui.base;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import app.config.FeatureFlags;
import melnevex.lib.EventBus;
import melnevex.lib.UserPreferences;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.auth.AccountManager;
import melnevex.lib.build.BuildInfo;
import melnevex.lib.core.runtime.AppRuntime;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.core.util.UsageStorage;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ui.dialog.AccountDialog;
import melnevex.lib.ui.downloadqueue.DownloadQueueDialog;
import melnevex.lib.utils.DeviceUtils;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.libv3.R;
import melnevex.libv3.tabs.fragment.ArticleTabFragment;
import melnevex.libv3.log.WebLog;
import melnevex.libv3.module.stand.ChallengeFragment;
import melnevex.libv3.module.stand.HotStandFragment;
import melnevex.libv3.ui.base.dialog.DialogManager;
import melnevex.libv3.ui.base.dialog.LogDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.tabs.AudioShopFragment;
import melnevex.libv3.ui.base.tabs.AwardFragment;
import melnevex.libv3.ui.base.tabs.ComicShopFragment;
import melnevex.libv3.ui.base.tabs.FragmentArgs;
import melnevex.libv3.ui.base.tabs.MagazineShopFragment;
import melnevex.libv3.ui.base.tabs.MoreFragment;
import melnevex.libv3.ui.base.tabs.NewStandFragment;
import melnevex.libv3.ui.base.tabs.NovelShopFragment;
import melnevex.libv3.ui.base.tabs.QrFragment;
import melnevex.libv3.ui.base.tabs.SearchFragment;
import melnevex.libv3.ui.base.tabs.SpecialStandFragment;
import melnevex.libv3.ui.base.tabs.StaffPickFragment;
import melnevex.libv3.ui.base.tabs.TvSpecialStandFragment;
import melnevex.libv3.ui.base.tabs.WebFragment;
import melnevex.libv3.ui.base.download.AllMyLibraryFragment;
import melnevex.libv3.ui.base.download.CacheMyLibraryFragment;
import melnevex.libv3.ui.base.download.ShopTabsFragment;
import melnevex.libv3.ui.browse.BrowseFragment;
import melnevex.libv3.ui.feature.audio.ShopStandFragment;
import melnevex.libv3.ui.promotion.PromotionFragment;
import melnevex.libv3.ui.v4.newsfeed.NewsFeedFragment;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.SettingsActivity;

/**
 * This activity hosts the main tabs, the left drawer and the header buttons, and observes updates
 * through Observer.
 */
public class FragmentTabs extends ObAppCompatActivity implements Observer {
    private List<AnalyticsEvent> analyticsEvents;

    /**
     * This list is static and shared across instances. It grows with each addExtraTab call and
     * keeps duplicates.
     */
    private static ArrayList<String> extraTabKeys = new ArrayList<String>();
    /**
     * This field is static, so it is shared by every instance of the activity, not owned by one.
     */
    private static TextView titleText;
    private TextView titleText2;
    public static boolean isActive;

    private RelativeLayout bannerLayout;

    private ListView drawerList;   // left slide bar
    private ProgressDialog progressDialog;
    private DrawerLayout drawerLayout;  // left slide bar

    private LeftSlidingMenu drawerController;    // left slide bar

    private ImageButton menuButton;
    private ImageButton backButton;
    private ImageView avatarImage;

    AlertDialog.Builder alertDialogBuilder;
    private boolean doubleBackToExitPressedOnce = false;

    public UserInfoLoader alertHelper;
    private DialogManager loadingDialog;

    private SignInDialog dialog;
    private CallbackManager callbackManager;

    private Handler handler = new Handler();
    /**
     * 15 minutes = 900000 ms.
     */
    private long refreshPeriod = TimeUnit.MINUTES.toMillis(15);

    private String currentCountry = "n";
    private ListNotificationInfo notificationInfo;

    private String badgeCount = "0";
    private boolean hasNewMessage = false;

    private boolean isResumed = false;

    private int appMessageCount = 0;

    private NavigationListener drawerMenu;
    private FragmentArgs buffetListener;

    private CoordinatorLayout coordinatorLayout;

    private String searchQuery = "";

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
        // toString needs a non-null user id, and the whole chain assumes a signed-in user.
        String id = ClientMeService.getInstance().getAccount().getUser().getUserId().toString();

        AppPreferences.saveUserId(AppRuntime.getInstance().getContext(), id);
    }


    private void createAppDirectory(String folderName) {
        String SDCard = AppRuntime.getInstance().getStoragePath();

        File directory = new File(SDCard + "/App/" + folderName + "/" + ClientMeService.getInstance().getAccount().getUser().getEmail());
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
        List<LogDialog.LogEntry> logs = LogDialog.CartManager.getLogs().get(logKey);

        // A missing key gives null from the map; both null and an empty list store nothing.
        if (logs == null || logs.isEmpty()) return;

        for (LogDialog.LogEntry log : logs) {
            // Each entry becomes its own WebLog carrying the current device info.
            WebLog weblog = new WebLog(log, DeviceUtils.getDeviceInfo());

            // store it
            AppPreferences.saveWebLog(this, ClientMeService.getInstance().getAccount().getUser().getEmail(),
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
                collectQueryParams(url);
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
            alertHelper.addTab(getResources().getString(R.string.tab_search), SearchFragment.class, null);
        } else {
            updateTabItem(99023, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_challenge)) {
            updateTabItem(99064, false);
            alertHelper.addTab(getResources().getString(R.string.tab_challenge), ChallengeFragment.class, null);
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
                alertHelper.addTab(getResources().getString(R.string.tab_shop_stand), MagazineShopFragment.class, null);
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
                alertHelper.addTab(getResources().getString(R.string.tab_shop_novel), NovelShopFragment.class, null);
            } else {
                alertHelper.addTab(getResources().getString(R.string.tab_shop_novel), ShopStandFragment.class, null);
            }
        } else {
            updateTabItem(99026, false);
        }
        if (AppRuntime.getInstance().getContext().getResources().getBoolean(R.bool.app_has_shopAudio)) {
            updateTabItem(99027, true);
            if (getResources().getInteger(R.integer.shop_audio_mode) == 0) {
                alertHelper.addTab(getResources().getString(R.string.tab_shop_audio), AudioShopFragment.class, null);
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
                alertHelper.addTab(getResources().getString(R.string.tab_new_stand), NewStandFragment.class, null);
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

        Bundle bundle = new Bundle();
        bundle.putSerializable("MODE", WebFragment.Mode.CURRENT_MODE);
        alertHelper.addTab(getResources().getString(R.string.tab_web), WebFragment.class, bundle);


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
            alertHelper.addTab(getResources().getString(R.string.tab_hot_stand), HotStandFragment.class, null);
        } else {
            updateTabItem(99052, false);
        }

        alertHelper.addTab(getResources().getString(R.string.tab_more), MoreFragment.class, null);
    }

    private void initFacebookLogin() {
        // The SDK is initialized before the CallbackManager and the login callback are created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Every outcome re-enables the sign-in dialog's buttons, but only success passes on the
        // login result. The null checks cover the case where no sign-in dialog is open.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // facebook login success
                        if (dialog != null) {
                            dialog.setButtonsEnabled(true);
                            dialog.onFacebookLogin(loginResult);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (dialog != null) {
                            dialog.setButtonsEnabled(true);
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (dialog != null) {
                            dialog.setButtonsEnabled(true);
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
        AudioUtils.clearUsageStorage(new UsageStorage.ClearListener() {
            @Override
            public void onItemCleared(UsageItemTarget usageItemTarget) {
                final SharedPreferences storage = UserPreferences.getPreferences(AppRuntime.getInstance().getContext(),
                        ClientMeService.getInstance().getAccount().getUser().getEmail());
                // These are two separate edits, and each apply writes asynchronously.
                storage.edit().remove(usageItemTarget.getPinKeyCode()).apply();
                storage.edit().remove(usageItemTarget.getCode()).apply();

                String userEmail = ClientMeService.getInstance().getAccount().getUser().getEmail();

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
                OrmUserLibraryDatabaseManager.getInstance(AppRuntime.getInstance().getContext(), AccountManager.getInstance().getCurrentUser().getEmail())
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

}
