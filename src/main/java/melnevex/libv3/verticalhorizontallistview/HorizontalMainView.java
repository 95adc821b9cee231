package melnevex.libv3.verticalhorizontallistview;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ui.custom.PullToRefresh;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.verticalhorizontallistview.adapter.WidgetListAdapter;

/**
 * A shop page of the older shop: its widgets (banners, banner groups and rows of items) stacked
 * top to bottom under a pull-to-refresh. The page's listener opens what a banner, tile or "see
 * all" link points at.
 */
public class HorizontalMainView extends LinearLayout {

    private final WidgetListAdapter adapter;
    private final PullToRefresh refreshHelper;
    private List<WidgetInfo> items = new ArrayList<>();

    public HorizontalMainView(Activity activity, int contentType, RefreshListener refreshListener, BannerItemListener listener) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.horizontal_main_view_service_v4, this, true);
        adapter = new WidgetListAdapter(contentType, activity);
        adapter.setLinkListener(listener);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        refreshHelper = new PullToRefresh(activity, findViewById(R.id.swipe_refresh_layout), refreshListener);
    }

    private void hideProgressBar() {
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(INVISIBLE);
        }
    }

    /** Shows the widgets (the list is kept as given). */
    public void setInfo(List<WidgetInfo> list) {
        hideProgressBar();
        items = list;
        adapter.setWidgetList(items);
    }

    /** A refresh has brought the widgets: they replace the shown ones and the spinner stops. */
    public void setInfoDoRefreshSuccess(List<WidgetInfo> list) {
        hideProgressBar();
        items = list;
        adapter.setWidgetList(items);
        refreshHelper.setRefreshState(false);
    }

    /** The listener the banners, tiles and links open through; set it before the widgets arrive. */
    public void setItemSelectListener(BannerItemListener listener) {
        adapter.setLinkListener(listener);
    }

    public void setPullRefreshing(boolean refreshing) {
        refreshHelper.setPullRefreshing(refreshing);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        refreshHelper.setRefreshState(false);
    }
}
