package melnevex.libv3.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import common.util.callback.Callbacks.ResultCallback;
import melnevex.lib.BaseViewerController;
import melnevex.lib.EventBus;
import melnevex.lib.account.AccountManager;
import melnevex.lib.api.permission.PermissionDetails;
import melnevex.lib.api.permission.PermissionDetailsResponse;
import melnevex.lib.api.model.OfflineAccess;
import melnevex.lib.audio.usage.UsageStorageManager;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.UserSession;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.download.DownloadRequest;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.preferences.NetworkChecker;
import melnevex.lib.service.UrlService;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.MeUsageItem;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;
import melnevex.libv3.R;
import melnevex.libv3.magazine.ViewerFactory;
import melnevex.libv3.service.account.UserCorporateRequest;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;

/**
 * Access, ownership and download helpers shared by the shop, library and audio screens.
 *
 * Buffet (subscription) access: content carries a permission level (0 Free, 1 Value, 2 Basic,
 * 3 Premium); a signed-in user may open it when the level of the user's current permission is at
 * least the content's, Disney content also needs the user's Disney access, and reading also needs
 * a plan that has not ended. Ownership: the item is in the user's library database, not removed
 * and not expired.
 */
public class AudioUtils {

    /** Told which file format the user picked for a book that has more than one. */
    public interface FormatListener {
        void onFormatSelected(ContentType2 format);
    }

    /** Least time between two accepted clicks on an item. */
    private static final long CLICK_INTERVAL_MS = 800L;

    private static AudioUtils instance;
    private static long lastClickTime;

    private boolean loading;
    private boolean autoPlay = true;

    public static synchronized AudioUtils getInstance() {
        if (instance == null) {
            instance = new AudioUtils();
        }
        return instance;
    }

    public static AudioUtils instance() {
        return getInstance();
    }

    // ---- connectivity and screens ----

    public static boolean isConnected(Context context) {
        return context != null && NetworkChecker.isNetworkAvailable(context);
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** False for a click that follows the last accepted one too closely, or without a screen. */
    public static synchronized boolean isClickAllowed(Context context) {
        if (context == null || (context instanceof Activity && !isActivityValid((Activity) context))) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    // ---- buffet permission ----

    /** The signed-in user's permission, or null for a guest. */
    private static OfflineAccess currentPermission() {
        AccountManager accounts = AccountManager.getInstance();
        if (!accounts.isLoggedIn()) {
            return null;
        }
        UserSession session = accounts.getUserSession();
        return session == null ? null : session.getUserPermission();
    }

    /**
     * True when the signed-in user's permission level reaches the content's, with Disney access
     * for Disney content; with checkRead the user's plan must also not have ended.
     */
    public static boolean isBuffetAccessible(Context context, int contentPermissionLevel, boolean isDisney,
                                             boolean checkRead) {
        OfflineAccess permission = currentPermission();
        if (permission == null) {
            return false;
        }
        if (permission.getPermissionLevel() < contentPermissionLevel) {
            return false;
        }
        if (isDisney && !permission.hasDisneyAccess()) {
            return false;
        }
        if (checkRead) {
            UserSession session = AccountManager.getInstance().getUserSession();
            return session != null && !session.isOfflineAccessExpired();
        }
        return true;
    }

    /** The same check for shop items, which say whether they are books rather than Disney items. */
    public static boolean hasBuffetPermission(Context context, int contentPermissionLevel, boolean isBook,
                                              boolean checkRead) {
        return isBuffetAccessible(context, contentPermissionLevel, false, checkRead);
    }

    /** The buffet check; tells the user when the plan does not cover the content. */
    public static boolean checkPermission(Context context, int contentPermissionLevel, boolean isDisney) {
        boolean allowed = isBuffetAccessible(context, contentPermissionLevel, isDisney, false);
        if (!allowed && context != null) {
            Toast.makeText(context, R.string.access_denied, Toast.LENGTH_SHORT).show();
        }
        return allowed;
    }

    /**
     * Whether a library item may be opened: an expired item never; a buffet item only under the
     * buffet check; a purchased item always.
     */
    public static boolean checkAccess(UserLibraryInfo info, Activity activity) {
        if (info == null) {
            return false;
        }
        if (info.isExpired()) {
            if (activity != null) {
                Toast.makeText(activity, R.string.book_has_expired_title, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        if (info.isBuffet()) {
            return checkPermission(activity, info.getPermissionLevel(), info.isDisney());
        }
        return true;
    }

    /** A library item the user may open (the library's row tap: audiobooks, courses and books alike). */
    public static boolean canOpenAsAudio(UserLibraryInfo info, Activity activity) {
        return checkAccess(info, activity);
    }

    /** A library item the user may read now. */
    public static boolean canRead(UserLibraryInfo info, Activity activity) {
        return checkAccess(info, activity);
    }

    // ---- ownership ----

    private static UserLibraryInfo libraryEntry(Context context, String code, String userKey) {
        if (context == null || code == null || code.isEmpty()) {
            return null;
        }
        return OrmUserLibraryDatabaseManager.getInstance(context, userKey).getUserLibraryInfoByIssueCode(code);
    }

    /** In the user's library (not removed) and not expired. contentType is the item's kind code. */
    public boolean isOwned(Context context, int contentType, String code, String userKey) {
        UserLibraryInfo info = libraryEntry(context, code, userKey);
        return info != null && !info.isRemove() && !info.isExpired();
    }

    public boolean isOwned(Context context, int contentType, String code, int userId) {
        return isOwned(context, contentType, code, String.valueOf(userId));
    }

    public boolean isOwned(Context context, int contentType, int code, int userId) {
        return isOwned(context, contentType, String.valueOf(code), String.valueOf(userId));
    }

    public boolean isOwned(Context context, int contentType, String code) {
        return isOwned(context, contentType, code, AccountManager.getInstance().getUserId());
    }

    public boolean isAlreadyOwned(Context context, int contentType, String code, int userId) {
        return isOwned(context, contentType, code, userId);
    }

    public boolean isAlreadyOwned(Context context, int contentType, int code, int userId) {
        return isOwned(context, contentType, code, userId);
    }

    public boolean isAlreadyHaveBook(Context context, int contentType, String code, int userId) {
        return isOwned(context, contentType, code, userId);
    }

    public boolean isAlreadyHaveBook(Context context, int contentType, String code, String userKey) {
        return isOwned(context, contentType, code, userKey);
    }

    public boolean isInLibrary(Context context, int contentType, String code, int userId) {
        return isOwned(context, contentType, code, userId);
    }

    public boolean checkPurchased(Context context, int contentType, String code, int userId) {
        return isOwned(context, contentType, code, userId);
    }

    public boolean checkPurchased(Context context, int contentType, String code) {
        return isOwned(context, contentType, code);
    }

    /** The signed-in user owns the issue. */
    public boolean canOpenIssue(Context context, int contentType, String code) {
        return isOwned(context, contentType, code);
    }

    /**
     * The item is in the library on the device: an audiobook once the library database the user
     * key names holds it (the library's sync puts it there, played or not); items other than
     * audiobooks have no audio files to wait for.
     */
    public boolean isDownloaded(UserLibraryInfo info, String userKey) {
        return info != null && (!info.isAudioType() || OrmUserLibraryDatabaseManager.getInstance(MelnevexConfig.getInstance().getContext(), userKey)
                .getUserLibraryInfo(info.getIssueCode()) != null);
    }

    /**
     * An audiobook with chapter files on the device (the Downloaded tab lists those besides the items
     * read) that the user has not removed there (Remove resets the user's book's recent-read date).
     */
    public boolean isBookAvailable(UserLibraryInfo info, int userId) {
        Context context = MelnevexConfig.getInstance().getContext();
        return info != null && info.isAudioType()
                && !UserLibraryInfo.NOT_READ_DATE.equals(ObAudioUserData.find(userId, info.getAudioBookID(), context).getRecentReadDate())
                && !ObAudioChapterData.findDownloadedAll(info.getAudioBookID(), context).isEmpty();
    }

    // ---- usage storage ----

    /** Deletes the files of every item the user put on the clearing list, telling the listener (not when it is empty). */
    public static void clearUsageStorage(UsageStorageManager.ClearListener listener) {
        UsageStorageManager storage = UsageStorageManager.getInstance();
        List<UsageStorageManager.Entry> entries = storage.getItems();
        for (UsageStorageManager.Entry entry : entries) {
            for (final ContentType2 format : new ArrayList<>(entry.getFormats())) {
                final String code = entry.getCode();
                UsageItemTarget target = new UsageItemTarget() {
                    @Override
                    public String getCode() {
                        return code;
                    }

                    @Override
                    public ContentType2 getFormat() {
                        return format;
                    }

                    @Override
                    public String getPinKeyCode() {
                        return MeUsageItem.pinKey(code);
                    }
                };
                storage.removeItem(target, true);
                if (listener != null) {
                    listener.onItemCleared(target);
                }
            }
        }
        if (listener != null && !entries.isEmpty()) {
            listener.onCompleted();
        }
    }

    /** Puts one item on the clearing list. */
    public void recordUsage(UsageItemTarget item, boolean replace) {
        List<UsageItemTarget> items = new ArrayList<>();
        items.add(item);
        UsageStorageManager.getInstance().saveItems(items, replace);
    }

    // ---- downloads ----

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    /** Whether a finished audiobook download starts playing. */
    public synchronized void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public synchronized boolean isAutoPlay() {
        return autoPlay;
    }

    /** Starts the downloads waiting in the queue for the item. */
    public void addToQueue(String issueCode, ContentType2 format, boolean notify) {
        EventBus.getInstance().startAll();
        if (notify) {
            EventBus.getInstance().notifyQueueChanged();
        }
    }

    /** A download ended: loading is over, and the queue listeners hear of it. */
    public void notifyDownloadFinished(String issueCode, ContentType2 format, boolean success) {
        setLoading(false);
        EventBus.getInstance().notifyQueueChanged();
    }

    /**
     * Queues the item's download in the given format. With openWhenReady the reader opens once
     * the item can be shown.
     */
    public void startDownload(Activity activity, LibraryIssueInfo info, boolean sample, ViewerCallback callback,
                              boolean openWhenReady, ContentType2 format) {
        if (activity == null || info == null) {
            return;
        }
        ContentType2 chosen = format == null || format == ContentType2.NONE ? ContentType2.PDF : format;
        BaseViewerController controller = new ViewerFactory().create(activity, info, info.getContentType(),
                chosen, callback != null ? callback : new ViewerCallback() {
                });
        controller.setReadyState(openWhenReady);
        setLoading(true);
        EventBus.getInstance().addToQueue(
                new DownloadRequest(info.getIssueCode(), info.getContentType(), controller, chosen), true);
        EventBus.getInstance().startAll();
    }

    /**
     * Lets the user pick one of the formats the item comes in; with one format it is taken at
     * once.
     */
    public void selectFormat(Activity activity, LibraryIssueInfo info, final FormatListener listener,
                             DialogInterface.OnCancelListener cancelListener, int flags) {
        final List<ContentType2> formats = new ArrayList<>();
        if (info.isEpubFormat()) {
            formats.add(ContentType2.Epub);
        }
        if (info.isPDFFormat()) {
            formats.add(ContentType2.PDF);
        }
        if (info.isGreelaneFormat()) {
            formats.add(ContentType2.GREELANE);
        }
        if (formats.size() <= 1 || !isActivityValid(activity)) {
            listener.onFormatSelected(formats.isEmpty() ? ContentType2.PDF : formats.get(0));
            return;
        }
        String[] names = new String[formats.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = formats.get(i).name();
        }
        new AlertDialog.Builder(activity)
                .setTitle(info.getTitle())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFormatSelected(formats.get(which));
                    }
                })
                .setOnCancelListener(cancelListener)
                .show();
    }

    // ---- SkillLane courses ----

    /** The course link, in the form DeepLinkRouter gives course links. */
    private static String courseLink(String courseId) {
        return UrlService.getBaseUrl() + "app/" + MelnevexConfig.getInstance().getAppId() + "/skilllane/course/" + courseId;
    }

    /** Opens the course screen of a library course. */
    public void openSkillLane(UserLibraryInfo info, Activity activity) {
        if (info != null) {
            loadSkilllane(info.getIssueCode(), info.getDisplayTitleReader(), activity, null);
        }
    }

    /** Opens the course screen for a course code. */
    public void loadSkilllane(String courseId, String title, Activity activity, ResultCallback<Boolean> callback) {
        boolean opened = false;
        if (isActivityValid(activity) && courseId != null && !courseId.isEmpty()) {
            // The course screen and its extras, as FragmentTabs opens it.
            Intent intent = new Intent().setClassName(activity, "melnevex.libv3.ui.skilllane.SkillLaneDetailActivity");
            intent.putExtra("LINK_URL_KEY", courseLink(courseId));
            intent.putExtra("DETAIL_TITLE_KEY", title);
            activity.startActivity(intent);
            opened = true;
        }
        if (callback != null) {
            callback.onResult(opened);
        }
    }

    /**
     * Asks the server for the user's corporate package; answers true only when it grants SkillLane
     * courses.
     */
    public void requestCorporateAccess(SkillLaneInfoServiceV4 course, final Activity activity,
                                       final ResultCallback<Boolean> callback) {
        UserCorporateRequest.create().requestCorporateInstance(activity, new UserCorporateRequest.CorporateCallback() {
            @Override
            public void onSuccess(PermissionDetailsResponse response) {
                PermissionDetails details = response == null ? null : response.getData();
                callback.onResult(details != null && details.isHasSkillLaneAccess());
            }

            @Override
            public void onError(ApiError t) {
                callback.onResult(false);
            }
        });
    }

    /** Answers whether the user holds the course (in the library and not expired). */
    public void requestPurchaseAccess(String courseId, String title, Activity activity,
                                      ResultCallback<Boolean> callback) {
        callback.onResult(checkPurchased(activity, ContentType.SKILLLANE.getIntValue(), courseId));
    }
}
