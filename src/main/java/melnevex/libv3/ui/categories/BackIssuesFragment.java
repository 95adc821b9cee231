/*
 * Shows one magazine's back issues in a grid of FeatureBookItemView cells, backed by the issues
 * list that the constructor copies. A cell tap opens the issue's link through AudioActions,
 * passing the whole list and the position. When a magazine code is known, pull-to-refresh calls
 * reload, which asks the shop API for the back issues and replaces the list when the answer holds
 * one. onComplete, onError and onTokenExpired each end the refresh spinner.
 */
package melnevex.libv3.ui.categories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.R;
import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetListRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.feature.book.FeatureBookItem;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.utilities.AudioActions;

/**
 * The back issues of one magazine in a grid (the same cells as WidgetGridFragment). A tap opens
 * the issue's link; pulling down asks for the magazine's back issues again.
 */
public class BackIssuesFragment extends Fragment {

    private final List<WidgetInfo> issues = new ArrayList<>();
    private int pageId;
    private String magazineCode;

    private ArrayAdapter<WidgetInfo> adapter;
    private SwipeRefreshLayout swipeLayout;
    private BannerItemListener clickHelper;

    public BackIssuesFragment() {
        // Required empty constructor
    }

    /**
     * Copies the issues, so later changes to the caller's list do not show; null gives an empty
     * grid.
     */
    public BackIssuesFragment(List<WidgetInfo> issues, int pageId, String magazineCode) {
        if (issues != null) {
            this.issues.addAll(issues);
        }
        this.pageId = pageId;
        this.magazineCode = magazineCode;
        clickHelper = new BannerItemListener(this, pageId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_widget_grid, container, false);
        // Built here when the empty constructor was used, so the cells always get a click helper.
        if (clickHelper == null) {
            clickHelper = new BannerItemListener(this, pageId);
        }

        GridView gridView = (GridView) rootView.findViewById(R.id.grid_view);
        // The ArrayAdapter's own array stays empty and resource 0 is never inflated; getCount and
        // getView read issues instead.
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public int getCount() {
                return issues.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused and only its item is set again.
                FeatureBookItemView itemView = (FeatureBookItemView) convertView;
                if (itemView == null) {
                    itemView = new FeatureBookItemView(getActivity(), clickHelper, pageId);
                }
                itemView.setInfo(new FeatureBookItem(issues.get(position), pageId));
                return itemView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WidgetInfo issue = issues.get(position);
                AudioActions.openWidgetLink(issue.getLinkUrl(), issues, position, getActivity(), pageId, issue.isMatureContent());
            }
        });

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        if (swipeLayout != null) {
            // Without a magazine code there is nothing to reload, so the pull gesture is turned
            // off.
            swipeLayout.setEnabled(magazineCode != null);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reload();
                }
            });
        }
        return rootView;
    }

    private void reload() {
        // Cached bodies are ignored; only onComplete changes the grid.
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetBackIssueByMagazineCode(magazineCode, new ApiCallback<WidgetListRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetListRequestResult result) {
                    }

                    @Override
                    public void onComplete(WidgetListRequestResult result) {
                        // A null result or null list keeps the issues shown; any non-null list,
                        // even an empty one, replaces them.
                        if (result != null && result.getResult() != null) {
                            issues.clear();
                            issues.addAll(result.getResult());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The spinner stops after a success here, and after an error or expired
                        // token below.
                        stopRefreshing();
                    }

                    @Override
                    public void onError(ApiError error) {
                        stopRefreshing();
                    }

                    @Override
                    public void onTokenExpired(String message) {
                        stopRefreshing();
                    }
                });
    }

    private void stopRefreshing() {
        // The layout may lack a swipe view, and then there is nothing to stop.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }
}
