package melnevex.libv3.ui.baseclass;

import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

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
    /** The widgets of the list shown now. */
    protected List<T> widgets = new ArrayList<>();
    /** A refresh is running: its answer replaces the list shown. */
    protected boolean refreshing;
    /** No answer has come yet. */
    protected boolean firstLoad = true;
    /** The other sub-tabs' lists have been prefetched. */
    protected boolean requestsLoaded;
    /** The sub-tab picker, with the book screen's and the magazine screen's titles. */
    protected Spinner spinner;
    protected String[] tabTitles;
    protected String[] publisherTabTitles;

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
