package melnevex.libv3.ui.baseclass;

import melnevex.libv3.listener.FollowListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.fragment.FragmentArgs;

/**
 * A browse page of publishers or authors the user can follow: the subclass loads them and
 * follows or unfollows one when asked.
 */
public abstract class BaseBrowseFragment<T> extends BaseFragment<T> implements FollowListener {

    /** The screen's content type (book or magazine). */
    protected int contentType;
    /** The sub-tab shown (author or publisher). */
    protected int tabIndex;
    protected FragmentArgs args;

    public BaseBrowseFragment() {
    }

    public BaseBrowseFragment(int contentType, FragmentArgs args) {
        this.contentType = contentType;
        this.args = args;
    }

    /** A follow button of a child list (WidgetListFragment): handed to the subclass hook. */
    @Override
    @SuppressWarnings("unchecked")
    public void onFollow(int contentType, int subTab, WidgetInfo widget, int position) {
        onFollowItem(contentType, subTab, (T) widget, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onUnfollow(int contentType, int subTab, WidgetInfo widget, int position) {
        onUnfollowItem(contentType, subTab, (T) widget, position);
    }

    @Override
    public void onFollowStart() {
    }

    @Override
    public void onFollowEnd() {
    }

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
