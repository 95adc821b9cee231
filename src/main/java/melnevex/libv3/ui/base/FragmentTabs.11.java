package melnevex.libv3.ui.base;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import app.config.FeatureFlags;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.snackbar.Snackbar;
import com.newrelic.agent.android.NewRelic;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelteno.insider.Insider;
import java.util.Date;
import java.util.Observer;
import logging.DebugLog;
import melnevex.lib.AppEnvironment;
import melnevex.lib.TaskManager;
import melnevex.lib.account.AccountManager;
import melnevex.lib.analytic.AnalyticsNotifier;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.analytic.tracking.EventTracker;
import melnevex.lib.config.AppConfig;
import melnevex.lib.core.app.AppContext;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.core.prefs.LibraryPreferences;
import melnevex.lib.core.prefs.PreferenceHelper;
import melnevex.lib.crash.CrashReporter;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.service.api.error.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.PermissionRequest;
import melnevex.lib.ui.custom.font.FontManager;
import melnevex.lib.ui.fragment.BaseFragment;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.R;
import melnevex.libv3.StartupPrompt;
import melnevex.libv3.data.buffet.BuffetState;
import melnevex.libv3.data.explore.ExploreCallback;
import melnevex.libv3.data.sync.LibrarySync;
import melnevex.libv3.data.sync.PurchaseSync;
import melnevex.libv3.data.sync.SyncScheduler;
import melnevex.libv3.navigation.NotificationListener;
import melnevex.libv3.service.account.AccountService;
import melnevex.libv3.service.account.UserPermissionsRequest;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.test.AutoDownloadService;
import melnevex.libv3.test.AutoDownloadTester;
import melnevex.libv3.ui.base.dialog.AlertDialogHelper;
import melnevex.libv3.ui.base.dialog.DialogManager;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.explore.ExploreManager;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.base.tab.FragmentArgs;
import melnevex.libv3.ui.base.tab.library.BookshelfFragment;
import melnevex.libv3.ui.base.tab.library.LibraryFragment;
import melnevex.libv3.ui.browse.BrowseFragment;
import melnevex.libv3.ui.custom.MenuView;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import melnevex.libv3.utilities.CacheManager;
import melnevex.libv3.utilities.DeepLinkRouter;
import melnevex.libv3.utilities.ResourceUtils;

// Activity that hosts the main tabbed screen.
public class FragmentTabs extends ObAppCompatActivity implements Observer {

	private static ImageView headerLogo;
	private static TextView headerTitleText;
	public static boolean isActive2;
	public static String sharedText;

	private static final String FIREBASE_SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String REGISTRATION_ID_KEY = "registration_id";

	private static boolean isAnalyticsReporting = false;
	public static boolean isAutoDownloadTestEnabled = false;
	private Runnable pendingAction;
	private ImageView avatarImage;
	private LinearLayout bottomBar;
	private LoadingDialog loadingDialog;
	private DialogManager dialogManager;
	private boolean isActive;
	private MenuView customView;
	private StartupPrompt startupPrompt;
	private FreemiumFirstOpenDialog freemiumDialog;
	private boolean hasLoginDialog;
	AlertDialog.Builder dialogBuilder;
	public TabManager tabManager;
	private ListView drawerList;
	private DrawerLayout drawerLayout;
	private LeftSlidingMenu drawerController;
	private SignInDialog signInDialog;
	private HeadSetReceiver headSetReceiver;
	private CallReceiver callReceiver;
	private AlertDialogHelper confirmDialog;
	private RelativeLayout bannerLayout;
	private TextView titleText2;
	private CallbackManager callbackManager;

	private boolean isBusy = false;
	/**
	 * 15 * 60 * 1000 = 900,000 ms.
	 */
	private long refreshIntervalMs = 15 * 60 * 1000; //15min
	private Handler handler = new Handler();

	private String currentCountry = "n";
	private String badgeCount = "0";
	private boolean hasNewMessage = false, isResumed = false;
	private int messageCount = 0;
	private int appMessageCount = 0;
	private BuffetState buffetState = new BuffetState();
	private String searchQuery = "";
	private String lastQuery = "";
	private NotificationListener notificationListener;
	private ExploreCallback exploreCallback;
	public Runnable accountCheckRunnable;
	private FragmentArgs buffetListener;

	/**
	 * Requires a signed-in user. An issue already in the user's library opens as that item (flag
	 * false). Otherwise a new item is built from the catalog info (flag true). When signed out,
	 * only access is revoked and no dialog opens.
	 */
	public void openIssueFromActionPoint(MagazineInfo info, int actionPoint) {
		if (ClientMeService.getInstance().getSession().isLoggedIn()) {
			UserLibraryInfo library = OrmUserLibraryDatabaseManager.getInstance(this, AccountManager.getInstance().getAccount().getUserId()).getUserLibraryInfoByIssueCode(info.getIssueCode());
			if (library != null) {
				library.setIsFromActionPoint(true);
				showItemDialog(library, false);
			} else {
				UserLibraryInfo item = createUserLibraryInfo(info, actionPoint);
				item.setIsFromActionPoint(true);
				showItemDialog(item, true);
			}
		} else {
			SettingManager.getInstance().getSettings().setAccessAllowed(false);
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
				AppPreferences.getInstance(getApplicationContext()).setAllFilesAccessGranted(true);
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
				BaseFragment fragment = (LibraryFragment) supportFragmentManager.findFragmentByTag(getResources()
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
				BaseFragment fragment = (BookshelfFragment) supportFragmentManager.findFragmentByTag(getResources()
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
			dialog.refreshLayout();
		}
	}

	/**
	 * Steps depend on order. Tabs are added before the content view is set, and the drawer must
	 * exist before the brought-to-front check. That check returns before any service, account or
	 * settings listener is registered.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		AppPreferences.getInstance(getApplicationContext()).setMainScreenOpened(true);
		dialogBuilder = new AlertDialog.Builder(this);
		Insider insider = Insider.Instance;
		insider.init(getApplication(), "YOUR_INSIDER_PARTNER_NAME", "YOUR_INSIDER_APP_GROUP", FragmentTabs.class, false, 60);
		insider.setSplashActivity(Splashscreen.class);
		insider.setGDPRConsent(true);
		EventTracker.getInstance().logEvent(this, "app_launch");
		AppPreferences.setAppOpened(this, true);
		AppConfig.isAppLaunched = true;
		restoreUserSession();
		addFeatureTabs();
		setContentView(R.layout.activity_fragment_tabs);
		AppContext.getInstance().setCurrentActivity(this);
		ExploreManager.getInstance().setCallback(exploreCallback);
		AnalyticsNotifier.getInstance().addObserver(this);
		DeepLinkRouter.setNotificationListener(notificationListener);
		if (ClientMeService.getInstance().getSession().isLoggedIn()) {
			AccountService.getInstance().refreshAccount();
		}
		PreferenceHelper.init(this);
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
		setupBottomNavigation();
		initViews();
		showBadgeImage();
		// A pending login is handled once: the flag is cleared, the sign-in dialog is shown, and
		// the rest of setup returns early. Deep links, the auto-download check and the settings
		// sync are skipped on this launch.
		if (FeatureFlags.PENDING_LOGIN) {
			drawerController.showDefaultMenu();
			FeatureFlags.PENDING_LOGIN = false;
			showLoginDialog(false);
			return;
		}
		if (ClientMeService.getInstance().getSession().isLoggedIn()) {
			if (!OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(), ClientMeService.getInstance().getSession().getProfile().getUserId())
					.getAllUserLibraryInfoItems(false, LibraryPreferences.getSortType(getApplicationContext())).isEmpty()) {
				drawerController.showLibraryMenu();
			}
		} else {
			drawerController.showDefaultMenu();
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
		CacheManager.getInstance().release();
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
		LibrarySync.getInstance().unregister(this);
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
		AppEventsLogger.activateApp(this);
		ImageLoader.getInstance().resume();
		registerHeadsetReceiver();
		registerCallReceiver();
		SharedPreferences sharedPreferences = getSharedPreferences("my_prefs", 0);
		String scheme = sharedPreferences.getString("SCHEME_HISTORY", null);
		DebugLog.d("gcmactivity", "scheme " + scheme);
		// Open a scheme that was stored while the screen was not running.
		if (scheme != null) {
			DeepLinkRouter.openScheme(scheme, null, 0, AppContext.getInstance().getCurrentActivity(), 0, false);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove("SCHEME_HISTORY");
			editor.apply();
		}
		showFreeTabPrompt();
		// The policy dialog is shown on every resume until the policy is accepted.
		if (!AppPreferences.getInstance(getApplicationContext()).isPolicyAccepted()) {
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

}
