package melnevex.libv3.ui.baseclass;

/**
 * A browse page of publishers or authors the user can follow: the subclass loads them and
 * follows or unfollows one when asked.
 */
public abstract class BaseBrowseFragment<T> extends BaseFragment<T> {

    @Override
    protected void requestData() {
        loadPublisherRequests();
    }

    protected void loadPublisherRequests() {
    }

    protected void onFollowItem(int contentType, int tabIndex, T item, int position) {
    }

    protected void onUnfollowItem(int contentType, int tabIndex, T item, int position) {
    }
}
