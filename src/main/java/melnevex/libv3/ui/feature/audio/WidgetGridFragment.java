/*
 * Shows one widget's sub-widgets in a grid and loads more pages as the user scrolls to the end.
 * The constructor takes the first page from the request result. onCreateView inflates the layout,
 * hooks pull-to-refresh to the caller's RefreshListener and builds the adapter. When the scroll
 * listener sees the last item, it sets the loading flag and asks the shop API for the page that
 * starts at the current item count. A non-empty reply is appended to the shared widgets list and
 * passed back through setWidgets, which notifies the adapter and clears the flag.
 */
package melnevex.libv3.ui.feature.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ui.custom.PullToRefresh;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.feature.book.FeatureBookItem;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.utilities.AudioActions;

/**
 * A fragment to show widgets
 */
public class WidgetGridFragment extends Fragment {

    /**
     * Page size for each extra request. With 48 items on screen, the next call asks for offset 48
     * and limit 48.
     */
    private static final int PAGINATION_LIMIT = 48;

    private View rootView;

    private PullToRefresh refresher;

    private ArrayAdapter<WidgetInfo> adapter;

    /**
     * Keeps the scroll listener from starting a second page request while one is pending. It is
     * set just before the request and cleared in setWidgets.
     */
    private boolean loading = false;

    private RefreshListener callback;

    /**
     * Shared by the adapter, the click listener and the load callbacks. The constructor replaces
     * it with the list from the response.
     */
    private List<WidgetInfo> widgets = new ArrayList<>();

    private WidgetRequestResult requestResult;
    private int pageId;
    private BannerItemListener clickHelper;

    public WidgetGridFragment() {
        // Required empty constructor
    }

    /**
     * The sub-widget list comes straight from the response result, so the grid shows that first
     * page before any request is made.
     */
    public WidgetGridFragment(int pageId, WidgetRequestResult response, RefreshListener callback) {

        this.pageId = pageId;
        this.callback = callback;
        this.requestResult = response;

        this.widgets = response.getResult().getSubListSubwidgets();
        clickHelper = new BannerItemListener(WidgetGridFragment.this, pageId);
    }

    private void initRefresher(RefreshListener callback) {
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refresher = new PullToRefresh(getActivity(), swipeLayout, callback);
    }

    private void initGridView() {

        GridView gridView = (GridView) rootView.findViewById(R.id.grid_view);

        // The layout id is 0 because getView builds its own views. getCount reads widgets rather
        // than the adapter's own list, so notifyDataSetChanged after widgets changes is enough to
        // redraw.
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {

            @Override
            public int getCount() {
                // A null list counts as empty.
                if (widgets == null)
                    return 0;
                return widgets.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                FeatureBookItemView itemView = (FeatureBookItemView) convertView;
                // A recycled view is reused when the grid passes one. Each call still binds a new
                // FeatureBookItem for that position.
                if (convertView == null) {
                    itemView = new FeatureBookItemView(getActivity(), clickHelper, pageId);
                }

                FeatureBookItem item = new FeatureBookItem(widgets.get(position), pageId);
                itemView.setInfo(item);
                return itemView;

            }

        };

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Hands over the whole list and the tapped position together with the link and the
                // mature-content flag.
                AudioActions.openWidgetLink(widgets.get(position).getLinkUrl(), widgets, position, getActivity(), pageId, widgets.get(position).isMatureContent());
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // An empty grid reports nothing visible. Returning here stops a load from firing
                // before any items exist.
                if (firstVisibleItem + visibleItemCount == 0)
                    return;

                // The end is reached when the visible range touches the total. For example, first
                // 40 plus 8 visible equals 48, which requests offset 48. This also fires when
                // every item fits on screen.
                if (firstVisibleItem + visibleItemCount == totalItemCount &&
                        !loading) {

                    loading = true;
                    loadSubWidgets(totalItemCount, PAGINATION_LIMIT);
                }
            }
        });
    }

    /**
     * Requests a page for the parent widget's id. The cached body and the completed response both
     * append a non-empty result. An empty result returns early, and token expiry or an error does
     * nothing.
     */
    private void loadSubWidgets(int offset, int limit) {
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetSubWidgetInfo(requestResult.getResult().getId(), offset, limit, new ApiCallback<SubWidgetRequestResult>() {
                    @Override
                    public void onCachingBody(SubWidgetRequestResult widget) {
                        if (widget.getResult().size() == 0) {
                            return;
                        }

                        widgets.addAll(widget.getResult());
                        setWidgets(widgets);

                    }

                    @Override
                    public void onComplete(SubWidgetRequestResult widget) {

                        if (widget.getResult().size() == 0) {
                            return;
                        }

                        widgets.addAll(widget.getResult());
                        setWidgets(widgets);
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }
                });
    }

    /**
     * The adapter exists only after onCreateView, hence the null check.
     */
    public void invalidateGrid() {
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * The adapter is used without a check, so this must only run after onCreateView.
     */
    public void setWidgets(List<WidgetInfo> widgets) {
        this.widgets = widgets;
        adapter.notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_widget_grid, container, false);

        initRefresher(callback);
        initGridView();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {

        setRefreshing(false);
        // Frees the image loader's memory cache whenever the fragment stops.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    public void setRefreshing(boolean refreshing) {
        if (refresher != null) {
            refresher.setRefreshing(refreshing);
        }
    }
}
