package melnevex.libv3.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import common.config.FeatureFlags;
import common.task.async.AsyncJob;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import logger.LogUtil;
import melnevex.lib.PreferenceUtils;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.IssueListResult;
import melnevex.lib.analytic.AnalyticsEvent;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.client.response.ApiError;
import melnevex.lib.api.client.response.BookLibraryResponse;
import melnevex.lib.api.client.response.MagazineLibraryResponse;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.BookMetadata;
import melnevex.lib.api.model.data.http.HttpMethod;
import melnevex.lib.constant.ApiConstants;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.core.library.DownloadHelper;
import melnevex.lib.core.library.LibrarySyncFlag;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.ookbeeme.services.message.NotificationsInfo;
import melnevex.lib.share.FacebookShareHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.dialog.PopupDialog;
import melnevex.lib.v3.audio.util.CallReceiver;
import melnevex.lib.v3.data.adapter.facebookshare.PromotionFacebookShareInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.R;
import melnevex.libv3.detailloader.ContentDetailLoader;
import melnevex.libv3.network.handler.MagazineSelection;
import melnevex.libv3.network.library.UserLibraryOpener;
import melnevex.libv3.cache.CatalogManager;
import melnevex.libv3.service.message.MessageService;
import melnevex.libv3.ui.base.dialog.DialogManager;
import melnevex.libv3.ui.base.dialog.RegisterDialog;
import melnevex.libv3.ui.base.dialog.SignInDialog;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.base.fragment.FreemiumFragment;
import melnevex.libv3.ui.base.download.AllMyLibraryFragment;
import melnevex.libv3.ui.base.setting.QuickSettingFragment;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.custom.MenuView;
import melnevex.libv3.ui.message.MessageDialog;
import melnevex.libv3.ui.message.MessageListDialog;
import melnevex.libv3.ui.message.MessageListener;
import melnevex.libv3.ui.skilllane.SkillLaneDetailActivity;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.DeepLinkRouter;
import melnevex.libv3.utilities.SchemeCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Main activity that hosts the tab fragments, the side drawer and the header bar. The header views
 * are static so the static title helpers can reach them, and those helpers require the views to be
 * assigned before use.
 */
public class FragmentTabs extends ObAppCompatActivity implements Observer {

    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    private static final int DEFAULT_TAB = TAB_FIRST;
    public static final int REQUEST_CODE_ACTIVITY = 1122;
    public static boolean isActive2 = false;
    /**
     * Upper-cased copy of the last title passed to setTitleText, read back by restoreTitle. It
     * stays empty until the first setTitleText call, and restoreTitle then hides the title.
     */
    private static String cachedKey = "";
    public static String TAG_TAB_BROWSE_VALUE = "TAG_TAB_BROWSE";
    private static ArrayList<String> extraTabKeys = new ArrayList<>();

    private static ImageView headerLogo;
    private static ImageView badgeImage;
    private static ImageView avatarView;
    private static TextView headerTitleText;
    private static TextView titleText;
    private TextView titleText2;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private LeftSlidingMenu drawerController;
    public UserInfoLoader alertHelper;
    private DialogManager loadingDialog;
    private boolean isBusy = false;
    private MenuView customView;
    private CallbackManager callbackManager;
    private SignInDialog dialog;
    private boolean isPaused;
    /**
     * 15 * 60 * 1000 = 900000 ms, which is 15 minutes.
     */
    private long refreshIntervalMs = 15 * 60 * 1000;
    private HeadSetReceiver headSetReceiver;
    private CallReceiver callReceiver;
    private Handler handler = new Handler();
    private String currentCountry = "n";
    private String badgeCount = "0";
    private boolean hasNewMessage = false;
    private boolean isResumed = false;
    private int messageCountA = 0;
    private int appMessageCount = 0;
    private ListNotificationInfo notificationInfo;
    private MessageListener messageList;
    private FragmentArgs buffetListener;
    private SharedPreferences preferences;

    /**
     * Splits the url at the first occurrence of tabName. The category is the text before it, and
     * the action runs from tabName up to the first '&' or to the end. For example, "shop/TAB&x=1"
     * with tabName "TAB" gives category "shop/" and action "TAB". The url is expected to contain
     * tabName, with any '&' after it. A null or empty url returns an event with neither field set.
     */
    private AnalyticsEvent parseTabUrl(String url, String tabName) {
        final AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        if (url != null && !url.isEmpty()) {
            int index = url.indexOf(tabName);
            analyticsEvent.setCategory(url.substring(0, index));
            if (url.contains("&")) {
                int andIndex = url.indexOf("&");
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
        drawerController.refreshHeader();
        drawerController.refreshMenu();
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
        RegisterDialog loadingDialog = new RegisterDialog(this);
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
        int unreadMessageCount = meService.getSession().getUser().getMessageBadge().getCount();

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
        new CatalogManager().with(this).setHandler(magazineSelection).execute(false);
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

        String raw = PreferenceUtils.getDefault(this).getString("key_app_message", "");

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
                IssueListResult magazineResult = AccountManager.getInstance().getLibraryRepository()
                        .getDownloadedIssues(ContentType.MAGAZINE.getIntValue());
                IssueListResult bookResult = AccountManager.getInstance().getLibraryRepository()
                        .getDownloadedIssues(ContentType.BOOK.getIntValue());
                IssueListResult audioResult = AccountManager.getInstance().getLibraryRepository()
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
                        ClientMeService.getInstance().getSession().getUser().getUserId());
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
                SettingManager.getInstance().getLibraryCallback().refresh(true, false);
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
        preferences = PreferenceUtils.getDefault(this);
        preferences = PreferenceUtils.getForUser(this, ClientMeService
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
        DeepLinkRouter.instance.handle(intent, new SchemeCallback() {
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
                    .updateBookLibrary(info, HttpMethod.PUT, contentID, contentType, new ApiCallback<BookLibraryResponse>() {
                        @Override
                        public void onComplete(BookLibraryResponse response) {
                            Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                            SettingManager.getInstance().getLibraryCallback().refresh(false, false);
                        }

                        // A cached body is handled the same way as a completed request.
                        @Override
                        public void onCachingBody(BookLibraryResponse response) {
                            Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                            SettingManager.getInstance().getLibraryCallback().refresh(false, false);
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
                    .updateMagazineLibrary(info, HttpMethod.PUT, contentID, contentType, new ApiCallback<MagazineLibraryResponse>() {
                        @Override
                        public void onComplete(MagazineLibraryResponse response) {
                            Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                            SettingManager.getInstance().getLibraryCallback().refresh(false, false);
                        }

                        @Override
                        public void onCachingBody(MagazineLibraryResponse response) {
                            Toast.makeText(FragmentTabs.this, "actionAdd success", Toast.LENGTH_SHORT).show();
                            SettingManager.getInstance().getLibraryCallback().refresh(false, false);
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
        new UserLibraryOpener(this).open(info, isTrialSubscription);
    }

    private void sharePromotionOnFacebook(BookMetadata item, final String code) {
        // The loading dialog is closed before the share flow starts.
        DialogUtils.dismiss(this, loadingDialog.getDialog());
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
}
