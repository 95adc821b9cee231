package melnevex.libv3.service.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsNotifier;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.service.shop.GetUserFollowInfo;

/**
 * The signed-in account's own lists beside the shop: what the user follows (kept by
 * FollowManager) and the wish list. The main screen registers at its start and releases at its
 * end; a follow or wish-list change made on a screen refreshes the lists and tells the screens
 * through AnalyticsNotifier (FOLLOW_CHANGED, CONTENT_UPDATED, ACCOUNT_UPDATED).
 */
public final class AccountService {

    private static AccountService instance;

    private AccountService() {
    }

    public static synchronized AccountService getInstance() {
        if (instance == null) {
            instance = new AccountService();
        }
        return instance;
    }

    /** The main screen starts: a signed-in user's follow list is loaded. */
    public void register(Activity activity) {
        if (isSignedIn()) {
            FollowManager.getInstance().requestFollowList();
        }
    }

    /** The main screen ends: the lists kept for it are dropped. */
    public void release() {
        clear();
    }

    /** Drops the signed-in user's lists (sign-out). */
    public void clear() {
        FollowManager.getInstance().clear();
    }

    /**
     * Reloads the signed-in user's lists and tells the screens that the account changed, once the
     * main thread's current work is done (the main screen calls this in onCreate, before its views
     * are set up).
     */
    public void refreshAccount() {
        if (!isSignedIn()) {
            return;
        }
        refresh();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AnalyticsNotifier.getInstance().post(new AnalyticEvent(AnalyticEvent.ACCOUNT_UPDATED, null));
            }
        });
    }

    /** After a follow or wish-list change: both lists are refreshed. */
    public void refresh() {
        refreshFollowing();
        refreshWishList();
    }

    /** Fetches the follow list again and tells the follow screens. */
    public void refreshFollowing() {
        if (isSignedIn()) {
            FollowManager.getInstance().requestFollowList();
        }
        AnalyticsNotifier.getInstance().post(new AnalyticEvent(AnalyticEvent.FOLLOW_CHANGED, null));
    }

    /** Tells the screens that show items with their wish-list state to load them again. */
    public void refreshWishList() {
        AnalyticsNotifier.getInstance().post(new AnalyticEvent(AnalyticEvent.CONTENT_UPDATED, null));
    }

    /**
     * Records a follow (followed true) or an unfollow made on a browse screen in the kept follow
     * list: type 3 an author, 4 a publisher (FollowManager's types), code and name of the widget.
     */
    public void reportFollow(int type, int contentType, String code, String name, boolean followed) {
        GetUserFollowInfo item = new GetUserFollowInfo();
        item.setType(type);
        item.setCode(code);
        item.setName(name);
        FollowManager.getInstance().updateFollow(item, contentType, followed);
        FollowManager.getInstance().notifyFollowChanged();
    }

    private static boolean isSignedIn() {
        return ClientMeService.getInstance().getSession().isLoggedIn();
    }
}
