package melnevex.libv3.ui.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.PreferenceUtils;
import melnevex.lib.account.AccountManager;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.client.result.ApiDeleteItemResult;
import melnevex.lib.api.client.result.ApiDeleteResult;
import melnevex.lib.api.client.result.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.service.model.action.ItemAction;
import melnevex.lib.d0.c.o0.magazine.MagazineSubscriptionResultList;
import melnevex.lib.app.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.dialog.ResourceDialog;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ookbeeme.services.message.GetMessageCore;
import melnevex.lib.ookbeeme.services.message.ListMessageInfo;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.ookbeeme.services.message.NotificationsInfo;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.BuffetState;
import melnevex.libv3.R;
import melnevex.libv3.data.holder.SelectionHolder;
import melnevex.libv3.data.selection.MagazineSelection;
import melnevex.libv3.login.LoginListener;
import melnevex.libv3.service.account.SubscribeRequest;
import melnevex.libv3.service.config.ConfigService;
import melnevex.libv3.ui.base.dialog.AuthDialog;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;
import melnevex.libv3.ui.base.dialog.CartDialog;
import melnevex.libv3.ui.base.dialog.ItemDialog;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.base.tabs.FragmentArgs;
import melnevex.libv3.ui.base.download.AllMyLibraryFragment;
import melnevex.libv3.ui.base.download.CacheMyLibraryFragment;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.dialog.freemium_dialog.FreemiumFirstOpenDialog;
import melnevex.libv3.ui.message.MessageDialog;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.MediaPlayerHolder;
import melnevex.logging.LogUtil;

/**
 * Static fields here are shared by every instance of this activity.
 */
public class FragmentTabs extends ObAppCompatActivity implements Observer
{

	public static String TAG_TAB_BROWSE_VALUE = "TAG_TAB_BROWSE";

	private static ImageView headerLogo;
	private static TextView headerTitleText;
	private static TextView titleText;

	public static boolean isActive2;
	public static String lastUrl;
	public static String accessToken;

	private static final int PERMISSION_REQUEST_CODE = 9000;

	private static final String FIREBASE_SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static ArrayList<String> extraTabKeys = new ArrayList<>();
	private static boolean isInitialized = false;

	private LoadingDialog audioSampleDialog;

	private CustomButtonNavigationBar bottomNavBar;

	private BuffetState appSettings;

	private FreemiumFirstOpenDialog freemiumDialog;

	AlertDialog.Builder alertBuilder;

	private GcmRegistrar optionsHelper;

	private SharedPreferences preferences;

	public UserInfoLoader userInfoLoader;

	private boolean isPaused;

	private ListView drawerList;
	private DrawerLayout drawerLayout;

	private ListNotificationInfo notificationInfo;

	private RelativeLayout bannerLayout;

	private TextView titleText2;

	private boolean isBusy = false;
	/**
	 * 60 * 15 * 1000 = 900000 ms, which is 15 minutes.
	 */
	private long refreshIntervalMs = 60 * 15 * 1000;
	private Handler handler = new Handler();

	private String currentCountry = "n";
	private String badgeCount = "0";

	private boolean isBuffetActivation = false;
	private boolean shouldPushProfile = false;

	private int messageCountA = 0;
	private int messageCountB = 0;

	private MagazineSelection analyticsHelper = new MagazineSelection();

	private LoginListener loginListener;

	private FragmentArgs buffetListener;

	private void toggleLibraryItem(MagazineInfo itemInfo, int typeId)
	{

		OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager
				.getInstance(this, AccountManager.getInstance().getDatabase().getDbName());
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
		return userInfoLoader.getTabTag();
	}

	private void showCartDialog()
	{
		// An empty cart shows a toast and no dialog.
		if (CartDialog.CartManager.getItems().isEmpty()) {
			Toast.makeText(getApplication(), "Your Shopping Cart is empty.",
					Toast.LENGTH_SHORT).show();
			return;
		}
		CartDialog.newInstance().show(getSupportFragmentManager(), "");
	}

	private void toggleLibraryItemWithPermission(MagazineInfo itemInfo, int typeId)
	{

		if (AudioUtils.checkPermission(this, itemInfo.getPermissionLevel(), itemInfo.isDisney())) {
			OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager
					.getInstance(this, AccountManager.getInstance().getDatabase().getDbName());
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
		AuthorInfo author = ClientMeService.getInstance().getSession().getAccount().getAuthor();
		// Books, Disney books and audio are removed through deleteCacheItem. Every other type goes
		// through deleteLibraryItem.
		if (typeId == ContentType.BOOK.getIntValue() || typeId == ContentType.DISNEYBOOK.getIntValue()
				|| typeId == ContentType.AUDIO.getIntValue()) {
			ApiClient.api.service().memberApi().deleteCacheItem(author,
					ItemAction.DELETE, issueCode, typeId,
					new ApiCallback<ApiDeleteItemResult>() {
						// onCachingBody and onComplete do the same work, so either path alone
						// shows the toast and refreshes the settings.
						@Override
						public void onCachingBody(ApiDeleteItemResult result)
						{
							Toast.makeText(FragmentTabs.this, "actionRemove success",
									Toast.LENGTH_SHORT).show();
							SettingManager.getInstance().getSetting().refresh(false, false);
						}

						@Override
						public void onComplete(ApiDeleteItemResult result)
						{
							Toast.makeText(FragmentTabs.this, "actionRemove success",
									Toast.LENGTH_SHORT).show();
							SettingManager.getInstance().getSetting().refresh(false, false);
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
					ItemAction.DELETE, issueCode, typeId,
					new ApiCallback<ApiDeleteResult>() {
						@Override
						public void onCachingBody(ApiDeleteResult result)
						{
							Toast.makeText(FragmentTabs.this, "actionRemove success",
									Toast.LENGTH_SHORT).show();
							SettingManager.getInstance().getSetting().refresh(false, false);
						}

						@Override
						public void onComplete(ApiDeleteResult result)
						{
							Toast.makeText(FragmentTabs.this, "actionRemove success",
									Toast.LENGTH_SHORT).show();
							SettingManager.getInstance().getSetting().refresh(false, false);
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
			ItemDialog itemDialog = new ItemDialog(this);
			itemDialog.setCanceledOnTouchOutside(false);
			// The login check runs after access is granted but before any selection change.
			// Returning here leaves SelectionHolder untouched.
			if (!MelnevexConfig.getInstance().checkLogin(this, -1)) {
				return;
			}
			// In select mode the item is stored in SelectionHolder. Otherwise the holder is
			// cleared, so an earlier selection does not carry over into this dialog.
			if (isSelectMode) {
				SelectionHolder.getInstance().setSelectedItem(info);
			}
			else {
				SelectionHolder.getInstance().setSelectedItem(null);
			}
			itemDialog.setSelectMode(isSelectMode);
			itemDialog.showItem(MelnevexConfig.getInstance().getAppCode(), info, info.isMatureContent());
		}
		else if (ClientMeService.getInstance().getSession().getAccount().getSubscription() != null
				&& ClientMeService.getInstance().getSession().getAccount().getSubscription().isActive()) {
			ItemDialog itemDialog = new ItemDialog(this);
			itemDialog.setCanceledOnTouchOutside(false);
			itemDialog.showItem(MelnevexConfig.getInstance().getAppCode(), info, info.isMatureContent());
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
				AppPreferences.getInstance(FragmentTabs.this.getApplicationContext()).setPolicyAccepted(true);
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
				.getInstance(this, AccountManager.getInstance().getDatabase().getDbName());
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
		AuthorInfo author = ClientMeService.getInstance().getSession().getAccount().getAuthor();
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
		AuthorInfo author = ClientMeService.getInstance().getSession().getAccount().getAuthor();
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
		preferences = PreferenceUtils.getDefaultPreferences(this);
		String key;
		if (!isAppMessage) {
			preferences = PreferenceUtils.getUserPreferences(this,
					ClientMeService.getInstance().getSession().getAccount().getAuthor().getUserId());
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
		FreemiumConfig freemiumConfig = ConfigService.getInstance().getFreemiumConfig();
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
	}

	private List<NotificationsInfo> loadOfflineNotifications()
	{
		// Offline notifications are read from the current user's preferences, so a session with an
		// account is required.
		SharedPreferences userPreferences = PreferenceUtils.getUserPreferences(this,
				ClientMeService.getInstance().getSession().getAccount().getAuthor().getUserId());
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
				allMyLibraryFragment.handleRefreshState(isRefreshing);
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
		int isMember = ClientMeService.getInstance().getSession().getAccount().getSettings().getLevel();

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

}
