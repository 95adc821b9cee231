package melnevex.lib.ui.custom;

import android.content.Context;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh on a SwipeRefreshLayout: a pull shows the spinner and tells the listener
 * (onPullRefresh); the screen turns the spinner off when its data has arrived.
 */
public class PullToRefresh {

    private final SwipeRefreshLayout swipeRefreshLayout;

    /** swipeLayout must be a SwipeRefreshLayout; listener may be null. */
    public PullToRefresh(Context context, View swipeLayout, final RefreshListener listener) {
        this.swipeRefreshLayout = (SwipeRefreshLayout) swipeLayout;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullRefresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /** Shows or hides the spinner. */
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /** Shows or hides the spinner, as for a pull (a refresh started from code). */
    public void setPullRefreshing(boolean refreshing) {
        setRefreshing(refreshing);
    }

    /** true: a refresh is running (spinner on); false: it has finished. */
    public void setRefreshState(boolean refreshing) {
        setRefreshing(refreshing);
    }

    /** Hides the spinner; pullEnabled says whether the list can be pulled again. */
    public void finishLoading(boolean pullEnabled) {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(pullEnabled);
    }
}
