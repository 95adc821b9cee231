package melnevex.libv3.service.account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.service.shop.GetUserFollowInfo;
import melnevex.libv3.service.shop.GetUserFollowRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;

/**
 * The signed-in user's follow list (books, magazines, authors, publishers: types 1 to 4) as the
 * shop last sent it, kept for the follow screens. Observers hear when a screen changed it.
 */
public class FollowManager extends Observable {

    private static final List<Byte> ALL_TYPES = Arrays.asList((byte) 1, (byte) 2, (byte) 3, (byte) 4);

    private static FollowManager instance;

    private final List<GetUserFollowInfo> followList = new ArrayList<>();

    public static synchronized FollowManager getInstance() {
        if (instance == null) {
            instance = new FollowManager();
        }
        return instance;
    }

    /** A copy of the cached list; empty until requestFollowList has been answered. */
    public synchronized List<GetUserFollowInfo> getFollowList() {
        return new ArrayList<>(followList);
    }

    private synchronized void setFollowList(List<GetUserFollowInfo> list) {
        followList.clear();
        if (list != null) {
            followList.addAll(list);
        }
    }

    /** Empties the cache (the user signed out). */
    public synchronized void clear() {
        followList.clear();
    }

    /** Fetches every follow type from the shop into the cache. */
    public void requestFollowList() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetUserFollowInfo(new ArrayList<>(ALL_TYPES),
                new ApiCallback<GetUserFollowRequestResult>() {
                    @Override
                    public void onCachingBody(GetUserFollowRequestResult result) {
                        setFollowList(result.getResult());
                    }

                    @Override
                    public void onComplete(GetUserFollowRequestResult result) {
                        setFollowList(result.getResult());
                    }

                    @Override
                    public void onError(ApiError error) {
                    }

                    @Override
                    public void onTokenExpired(String message) {
                    }
                });
    }

    /** Records a follow (followed true) or an unfollow of the item in the cache. */
    public synchronized void updateFollow(GetUserFollowInfo item, int contentType, boolean followed) {
        if (item == null) {
            return;
        }
        for (int i = followList.size() - 1; i >= 0; i--) {
            GetUserFollowInfo cached = followList.get(i);
            if (cached.getType() == item.getType() && cached.getCode() != null && cached.getCode().equals(item.getCode())) {
                followList.remove(i);
            }
        }
        if (followed) {
            followList.add(item);
        }
    }

    /** Tells the observers that the follow list changed. */
    public void notifyFollowChanged() {
        setChanged();
        notifyObservers();
    }
}
