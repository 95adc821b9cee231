package melnevex.libv3.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import common.util.callback.Callbacks;
import melnevex.lib.account.AccountManager;
import melnevex.lib.core.library.DownloadHelper;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.format.ContentType2;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Readies the signed-in user's library for use without a network, on a worker thread; each job
 * tells its callback (with null, on the main thread) when it is done.
 * <ul>
 * <li>prepareCovers: the covers of the library's items are fetched into the image cache the
 * library rows load from, so they show offline.</li>
 * <li>importLocalFiles: the library's download marks are brought in line with the files on the
 * device: a format marked downloaded whose content folder is gone (deleted outside the app) is
 * marked not downloaded, so the item offers the download again.</li>
 * </ul>
 * The user key names the user's library database.
 */
public final class OfflineLibraryHelper {

    private static final String TAG = "OfflineLibraryHelper";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ContentType2[] FORMATS = {ContentType2.PDF, ContentType2.Epub, ContentType2.GREELANE,
            ContentType2.Audio};

    private OfflineLibraryHelper() {
    }

    public static void prepareCovers(Context context, final String userKey, final Callbacks.ResultCallback<Void> callback) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (UserLibraryInfo info : libraryItems(appContext, userKey)) {
                    String coverUrl = info.getCoverUrl();
                    if (TextUtils.isEmpty(coverUrl)) {
                        continue;
                    }
                    try {
                        Glide.with(appContext).load(coverUrl)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (InterruptedException | ExecutionException e) {
                        Log.w(TAG, "cover not fetched: " + coverUrl, e);
                    }
                }
                report(callback);
            }
        }, "prepare-covers").start();
    }

    public static void importLocalFiles(Context context, final String userKey, final Callbacks.ResultCallback<Void> callback) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The downloads write below the signed-in user's folder (PathUtils, AccountManager's user id).
                String folderUser = AccountManager.getInstance().getUserId();
                for (UserLibraryInfo info : libraryItems(appContext, userKey)) {
                    String code = info.getIssueCode();
                    if (TextUtils.isEmpty(code) || TextUtils.isEmpty(folderUser)) {
                        continue;
                    }
                    for (ContentType2 format : FORMATS) {
                        if (AppPreferences.isDownloadCompleteFor(appContext, code, format)
                                && !PathUtils.getIssuePath(format, code, folderUser).exists()) {
                            DownloadHelper.setDownloaded(appContext, code, format, false);
                        }
                    }
                }
                report(callback);
            }
        }, "import-local-files").start();
    }

    private static List<UserLibraryInfo> libraryItems(Context context, String userKey) {
        List<UserLibraryInfo> items = OrmUserLibraryDatabaseManager.getInstance(context, userKey)
                .getAllUserLibraryInfoItems(false, false);
        return items == null ? new ArrayList<UserLibraryInfo>() : items;
    }

    private static void report(final Callbacks.ResultCallback<Void> callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        });
    }
}
