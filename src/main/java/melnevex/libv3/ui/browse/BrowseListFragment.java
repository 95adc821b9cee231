package melnevex.libv3.ui.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.List;

import melnevex.libv3.listener.FollowListener;
import melnevex.libv3.service.shop.WidgetInfo;

/**
 * A page of the browse screen's pager (the books tab, the magazines tab): it shows its
 * BrowseMobile, which holds the lists and the items of the entry picked.
 */
public class BrowseListFragment extends Fragment {

    private BrowseMobile listView;

    public BrowseListFragment() {
    }

    public BrowseListFragment(BrowseMobile listView) {
        this.listView = listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listView == null) {
            return new FrameLayout(inflater.getContext());
        }
        if (listView.getParent() instanceof ViewGroup) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        return listView;
    }

    /**
     * Shows the items of the entry picked (parentWidget, loaded as widgetId) of the sub-tab subTab;
     * the follow button asks followListener (the list's own). result is the loaded widget.
     */
    public void showWidgetItems(List<WidgetInfo> items, WidgetInfo parentWidget, String widgetId, int subTab,
                                int contentType, int page, FollowListener followListener, WidgetInfo result) {
        if (listView != null) {
            listView.showItems(items, parentWidget, subTab, contentType, page);
        }
    }

    /** Whether the list shown is scrolled to its top. */
    public boolean isListAtTop() {
        return listView == null || listView.isListAtTop();
    }

    /** The follow state of the entry shown, as the shop answered. */
    public void setFollowed(boolean followed) {
        if (listView != null) {
            listView.setFollowed(followed);
        }
    }
}
