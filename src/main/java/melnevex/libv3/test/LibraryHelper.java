package melnevex.libv3.test;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import melnevex.lib.account.AccountManager;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.ListRequest;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.helper.lifecycle.LifecycleHelper;
import util.async.task.TaskRunner;

/**
 * The signed-in user's library as the library screen reads it: the rows of the user's library
 * database (kept in memory until cleared), and the refresh of that database from the library
 * service. A refresh keeps the rows whose change the server has not seen yet (they go up with the
 * next sync) and the local samples; the server's list decides the rest.
 */
public final class LibraryHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Object LOCK = new Object();

    private static List<UserLibraryInfo> cache;
    private static boolean cacheDownloadedOnly;
    private static String cacheUser;
    private static LifecycleHelper lifecycle;
    /** Counts clearCache calls: a read that began before a clear does not become the cache. */
    private static int generation;

    private LibraryHelper() {
    }

    /** The screen whose onStart/onStop decide whether a refresh reports back. */
    public static void register(LifecycleHelper helper) {
        synchronized (LOCK) {
            lifecycle = helper;
        }
    }

    public static List<UserLibraryInfo> loadLibraryItems(Context context, boolean downloadedOnly) {
        String user = AccountManager.getInstance().getUserId();
        int seen;
        synchronized (LOCK) {
            if (cache != null && cacheDownloadedOnly == downloadedOnly && user != null && user.equals(cacheUser)) {
                return new ArrayList<>(cache);
            }
            seen = generation;
        }
        List<UserLibraryInfo> items = OrmUserLibraryDatabaseManager.getInstance(context, user).getAllUserLibraryInfoItems(false, downloadedOnly);
        if (items == null) {
            items = new ArrayList<>();
        }
        synchronized (LOCK) {
            if (seen != generation) {
                return items;
            }
            cache = new ArrayList<>(items);
            cacheDownloadedOnly = downloadedOnly;
            cacheUser = user;
        }
        return items;
    }

    public static void clearCache() {
        synchronized (LOCK) {
            cache = null;
            generation++;
        }
    }

    /** Removes the item from the user's library database (the user key names the database). */
    public static void deleteFromLibrary(Context context, UserLibraryInfo info, String userKey) {
        if (info != null) {
            info.deleteFromDatabase(context, userKey);
        }
        clearCache();
    }

    /** Puts the item in the user's library database (the user key names the database). */
    public static void addLibraryItem(Context context, UserLibraryInfo info, String userKey) {
        if (info != null) {
            info.setRemove(false);
            info.saveToDatabase(context, userKey);
        }
        clearCache();
    }

    /**
     * Reloads the library from the library service into the user's database, then tells the
     * callback (on the main thread) whether it worked. Signed out there is nothing to load.
     */
    public static void loadLibraryAsync(final Context context, final TaskRunner.Callback<Boolean> callback) {
        final AuthorInfo author = ClientMeService.getInstance().getUserContext().getToken();
        if (!AccountManager.getInstance().isLoggedIn() || author == null) {
            report(callback, false);
            return;
        }
        final String userKey = AccountManager.getInstance().getUserId();
        ApiClient.Companion.getInstance().getList(String.valueOf(author.getMelnevexNumericId()), AppConfig.getInstance().getAppKey(),
                author.getAccessToken(), new ApiCallback<ListRequest>() {
                    @Override
                    public void onComplete(final ListRequest result) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                boolean saved = result != null && result.getData() != null
                                        && store(context, userKey, result.getData().getItems());
                                report(callback, saved);
                            }
                        }).start();
                    }

                    @Override
                    public void onCachingBody(ListRequest result) {
                    }

                    @Override
                    public void onError(ApiError error) {
                        report(callback, false);
                    }

                    @Override
                    public void onTokenExpired(String message) {
                        report(callback, false);
                    }
                });
    }

    private static boolean store(Context context, String userKey, List<JsonObject> items) {
        if (items == null) {
            return false;
        }
        Gson gson = new Gson();
        List<UserLibraryInfo> remote = new ArrayList<>();
        for (JsonObject item : items) {
            remote.add(gson.fromJson(item, UserLibraryInfo.class));
        }
        OrmUserLibraryDatabaseManager db = OrmUserLibraryDatabaseManager.getInstance(context, userKey);
        Set<String> pending = new HashSet<>();
        List<UserLibraryInfo> unsynced = db.getAllUnsyncUserLibraryInfos();
        if (unsynced != null) {
            for (UserLibraryInfo info : unsynced) {
                pending.add(info.getIssueCode());
            }
        }
        Set<String> onServer = new HashSet<>();
        for (UserLibraryInfo info : remote) {
            if (info == null || info.getIssueCode() == null) {
                continue;
            }
            onServer.add(info.getIssueCode());
            if (pending.contains(info.getIssueCode())) {
                continue;
            }
            UserLibraryInfo local = db.getUserLibraryInfo(info.getIssueCode());
            if (local == null) {
                db.saveUserLibraryInfo(info);
            } else {
                // What the device knows of the item (downloads, reading) stays; ownership comes
                // from the server.
                local.setIsBuffet(info.isBuffet());
                local.setIsALaCarte(info.isALaCarte());
                local.setPermissionLevel(info.getPermissionLevel());
                local.setRemove(false);
                db.saveUserLibraryInfo(local);
            }
        }
        List<UserLibraryInfo> all = db.getAllUserLibraryInfoItems(false, false);
        if (all != null) {
            for (UserLibraryInfo info : all) {
                if (!onServer.contains(info.getIssueCode()) && !pending.contains(info.getIssueCode()) && !info.isSample()) {
                    db.deleteUserLibraryInfo(info);
                }
            }
        }
        clearCache();
        return true;
    }

    private static void report(final TaskRunner.Callback<Boolean> callback, final boolean success) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                LifecycleHelper screen;
                synchronized (LOCK) {
                    screen = lifecycle;
                }
                if (screen == null || screen.isAttached()) {
                    callback.onResult(success);
                }
            }
        });
    }
}
