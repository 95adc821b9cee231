/*
 * Shows a vertical feed of articles for a shop v4 page. The setters only store the activity,
 * content type, refresh listener and widget helper; build() reads them to inflate the layout and
 * wire a vertical VerticalHorizontalListAdapter into the recycler view, plus a PullToRefresh when
 * a refresh listener is set. setInfo flattens the page's widgets into articles and hands them to
 * the adapter; setInfoDoRefreshSuccess does the same and then stops the refresh spinner. Data
 * given to setInfo before build() is dropped, because the adapter is still null.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.view.LayoutInflater;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ui.custom.PullToRefresh;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.shop.sample.ShopActionListener;
import melnevex.libv3.ui.v4.feature.collectionview.BaseRecycleView;

/**
 * The article tab's feed: the page's articles one under the other under a pull-to-refresh; an
 * article opens through the widget helper. Set it up with the setters, then build().
 */
public class ArticleMainView extends BaseRecycleView {

    private FragmentActivity activity;
    private int contentType;
    private RefreshListener refreshListener;
    private ShopActionListener widgetHelper;
    private VerticalHorizontalListAdapter adapter;
    private PullToRefresh refreshHelper;

    public ArticleMainView(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public ArticleMainView setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public ArticleMainView setContentType(int contentType) {
        this.contentType = contentType;
        return this;
    }

    public ArticleMainView setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        return this;
    }

    public ArticleMainView setWidgetHelper(ShopActionListener widgetHelper) {
        this.widgetHelper = widgetHelper;
        return this;
    }

    /** Makes the feed's views with the values set. */
    public ArticleMainView build() {
        // Clearing first lets build() run again without stacking a second layout. Each call makes
        // a new adapter, so the articles shown before stay empty until setInfo runs again.
        removeAllViews();
        LayoutInflater.from(activity).inflate(R.layout.horizontal_main_view_service_v4, this, true);
        // widgetHelper and activity are read here, so setters called after build() do not reach
        // this adapter.
        adapter = new VerticalHorizontalListAdapter(activity, widgetHelper).setHorizontal(false);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Without a refresh listener refreshHelper stays null, which setInfoDoRefreshSuccess
        // checks before stopping the spinner.
        if (refreshListener != null) {
            refreshHelper = new PullToRefresh(activity, findViewById(R.id.swipe_refresh_layout), refreshListener);
        }
        return this;
    }

    private void hideProgressBar() {
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(INVISIBLE);
        }
    }

    /** The articles of the page: the entries of its sections, in order (a bare entry is an article itself). */
    private List<WidgetInfoServiceV4> articles(List<WidgetInfoServiceV4> widgets) {
        List<WidgetInfoServiceV4> articles = new ArrayList<>();
        if (widgets == null) {
            return articles;
        }
        for (WidgetInfoServiceV4 widget : widgets) {
            // Flattening goes only one level deep. For example, sections [A with a1, a2] and [B
            // with none] give [a1, a2, B].
            if (widget.getSubWidgetList().isEmpty()) {
                articles.add(widget);
            } else {
                articles.addAll(widget.getSubWidgetList());
            }
        }
        return articles;
    }

    @Override
    public void setInfo(List<WidgetInfoServiceV4> widgets) {
        hideProgressBar();
        if (adapter != null) {
            adapter.setItems(articles(widgets), contentType);
        }
    }

    @Override
    public void setInfoDoRefreshSuccess(List<WidgetInfoServiceV4> widgets) {
        setInfo(widgets);
        if (refreshHelper != null) {
            refreshHelper.setRefreshState(false);
        }
    }
}
