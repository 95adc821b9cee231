package melnevex.libv3.ui.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.collection.ArrayMap;
import androidx.drawerlayout.widget.DrawerLayout;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;
import org.jetbrains.annotations.NotNull;
import config.feature.FeatureFlags;
import logger.LogUtil;
import melnevex.lib.AppEnvironment;
import melnevex.lib.BaseViewerController;
import melnevex.lib.EventBus;
import melnevex.lib.ImageUtils;
import melnevex.lib.TimeUtils;
import melnevex.lib.UserPreferences;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.AccountState;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.common.ApiConstants;
import melnevex.lib.content.audio.AudioDownloadController;
import melnevex.lib.content.audio.AudioDownloadListener;
import melnevex.lib.content.audio.AudioItem;
import melnevex.lib.content.config.MelnevexConfig;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.download.ContentType2;
import melnevex.lib.download.DownloadRequest;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueCacheInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.DownloadQueueStatus;
import melnevex.lib.ookbeeme.services.message.GetMessageCore;
import melnevex.lib.ookbeeme.services.message.ListNotificationInfo;
import melnevex.lib.ookbeeme.services.message.MessageInfo;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.service.api.callback.ApiCallback;
import melnevex.lib.service.api.error.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.permission.PermissionDetails;
import melnevex.lib.api.permission.PermissionDetailsResponse;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.lib.utils.DateUtils;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.BuffetState;
import melnevex.libv3.HeadSetReceiver;
import melnevex.libv3.notification.NotificationListener;
import melnevex.libv3.reader.controller.EpubViewerController;
import melnevex.libv3.magazine.ViewerMagazineController;
import melnevex.libv3.service.session.ServiceObserveManager;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.dialog.AlertDialogHelper;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.DialogManager;
import melnevex.libv3.ui.base.dialog.EventDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.ui.custom.CustomButtonNavigationBar;
import melnevex.libv3.ui.custom.MenuView;
import melnevex.libv3.ui.custom.switch_compat.ObSwitchCompat;
import melnevex.libv3.utilities.AlertHelper;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.ResourceUtils;

public class FragmentTabs extends ObAppCompatActivity implements Observer {
    public static final int REQUEST_CODE_ACTIVITY = 0x462;
    public static final int TAB_FIRST = 0;
    /**
     * Static and public, so it is shared across instances.
     */
    public static String currentTabTag;
    private static final String SENDER_ID = "YOUR_SENDER_ID";
    /**
     * Static, so it is shared by all instances and outlives this activity until clearPendingTags()
     * runs.
     */
    private static ArrayList<String> extraTabKeys = new ArrayList<>();
    private ObSwitchCompat switchCompat;
    private AlertDialogHelper confirmDialog;
    private CustomButtonNavigationBar bottomNavBar;
    private MenuView customView;
    public TabManager tabManager;
    private boolean isPaused;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private LeftSlidingMenu drawerController;
    private ListNotificationInfo notificationInfo;
    private HeadSetReceiver headSetReceiver;
    private LinearLayout bottomBar;
    private DialogManager loadingDialog;
    private TextView titleText;
    private boolean isBusy = false;
    // 15 minutes in milliseconds
    private long refreshIntervalMs = 900000L;
    private Handler mainHandler = new Handler();
    private String currentCountry = "n";
    private boolean hasNewMessage = false;
    private boolean isResumed = false;
    private String lastQuery = "";
    private final int defaultTab;
    private MenuView.MenuItemView currentNavTab;
    private NotificationListener notificationListener;
    private final Handler uiHandler;

    /**
     * The guest lookup uses the first entry of the first list. The member lookup also needs a
     * signed-in user, an unpaused activity and a non-empty second list.
     */
    private void loadLatestMessages() {
        List<MessageInfo> messages = loadMessages(true);
        List<MessageInfo> messagesNotUnread = loadMessages(false);
        if (messages.size() > 0) {

            String messageId = "" + messages.get(0).getId();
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
        SharedPreferences clientSetting = UserPreferences.get(this, ClientMeService.getInstance().getSessionManager().getCurrentSession().getUserId());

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
        AccountManager.getInstance().getStorage().clear();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().putBoolean("d", false);
                AccountManager.getInstance().getAccountState().setLoginType(AccountState.LoginType.Empty);
                ApiConstants.setLoggedIn(false);

                new File(ApiConstants.getStorageDirectory(), "user.txt").delete();
                new File(ApiConstants.getStorageDirectory(), "token.txt").delete();

                new File(getFilesDir(), "token.ob").delete();
                sendUserTracking();

                // Fall back to a guest session
                ClientMeService.getInstance().login(new UserSession("Guest"), new AuthorInfo(),
                    false);
                ClientMeService.getInstance().getSessionManager().getCurrentSession().getSettings().setEnabled(false);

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
            .hasPurchased(magazine.getCode().toUpperCase());
    }

    // Schedules the splash screen to start again in one second, then ends this process
    private void restartApp() {
        // The launch intent is copied only when it carries the app scheme, so its data and extras
        // reach the splash screen after the restart.
        AlarmManager alarmManager = (AlarmManager) getApplication().getSystemService(ALARM_SERVICE);
        Intent intent;
        if (hasScheme(ResourceUtils.getString(this, AppResources.LocalizedStrings.appScheme), getIntent())) {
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
                bottomNavBar.s(customView.getItem(currentNavTab).getTab().getNavItem());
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

                getBaseInstance().attachNavigationBar(FragmentTabs.this, bottomNavBar);
                updateNavigationBarVisibility();
            }
        });
        bottomNavBar.I(new BottomNavigationBar.f_2() {
            @Override
            public void a(final int position, boolean isFromUser) {
                // Tab switches are deferred by 180 ms rather than run inside the bar's callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectNavTab(position);
                    }
                }, 180);

            }

            @Override
            public void b(final int position, final boolean arg1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectTab(position, arg1);
                    }
                }, 180);
            }

            @Override
            public void c(int arg0) {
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

        OrmUserLibraryDatabaseManager ormManager = OrmUserLibraryDatabaseManager.getInstance(this, ClientMeService.getInstance().getSessionManager().getCurrentSession().getUserId());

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
                        .getLibraryListener().refresh(true, false);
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
                        SettingManager.getInstance().getLibraryListener()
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
                        SettingManager.getInstance().getLibraryListener()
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
        setCurrentMainTab(getResources().getString(AppResources.LocalizedStrings.mainTabId),
            getResources().getString(AppResources.LocalizedStrings.mainTabTitle));
        FirebaseInstanceId.e().d();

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
        AlertHelper alerted = new AlertHelper(this);
        alerted.show(content);
    }
}
