package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.meta.ListMetaDisneybookInfo;
import melnevex.lib.payment.ApiClient;

/**
 * The explore page of one content type: a list that loads page by page as it is scrolled to its
 * end, with an optional header and sort button (newest first or oldest first), a loading
 * indicator and an empty view. As it is, it lists the explore categories of its content type;
 * subclasses load other rows through loadData and addItems.
 */
public class ExploreFragment extends Fragment {

    protected static final String SORT_ASCENDING = "publishDate";
    protected static final String SORT_DESCENDING = "publishDate desc";

    protected ListView listView;
    protected View loadingView;
    protected View contentView;
    protected TextView emptyView;
    protected ImageButton sortButton;
    /** The items shown, as their adapter shows them (their text). */
    protected final List<Object> items = new ArrayList<>();
    /** The search text and category the rows are loaded for; empty for none. */
    protected String query = "";
    protected String category = "";
    /** Rows handed over beforehand (a row of the explore page), shown without a request. */
    protected ListMetaDisneybookInfo rowData;
    protected boolean isLoading;
    protected boolean isLoadedAll;
    protected int lastTotalItemCount;

    private ContentType contentType = ContentType.BOOK;
    private String sortOrder = SORT_DESCENDING;
    private ArrayAdapter<Object> adapter;

    public static ExploreFragment newInstance() {
        return new ExploreFragment();
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    protected ContentType getContentType() {
        return contentType;
    }

    /** The link of the list the rows come from; none here. */
    protected String getLinkUrl() {
        return "";
    }

    protected boolean isHeaderEnabled() {
        return true;
    }

    protected boolean isSortEnabled() {
        return true;
    }

    protected String getSortOrder() {
        return sortOrder;
    }

    /** The filter the rows are loaded with; none here. */
    protected String getFilter() {
        return "";
    }

    protected List<Object> getLoadedItems() {
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        LinearLayout column = new LinearLayout(requireContext());
        column.setOrientation(LinearLayout.VERTICAL);
        sortButton = new ImageButton(requireContext());
        sortButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSortState(!SORT_DESCENDING.equals(sortOrder));
                reload();
            }
        });
        column.addView(sortButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        sortButton.setVisibility(isHeaderEnabled() && isSortEnabled() ? View.VISIBLE : View.GONE);
        listView = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        column.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        contentView = column;
        root.addView(column);
        emptyView = new TextView(requireContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ProgressBar progress = new ProgressBar(requireContext());
        progress.setVisibility(View.GONE);
        loadingView = progress;
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        initScrollListener();
        isLoading = loadData();
        return root;
    }

    /** Loads the next page when the list is scrolled to its last row. */
    protected void initScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isLoadedAll || isLoading || totalItemCount == 0) {
                    return;
                }
                if (firstVisibleItem + visibleItemCount == totalItemCount && lastTotalItemCount != totalItemCount) {
                    lastTotalItemCount = totalItemCount;
                    isLoading = loadData();
                }
            }
        });
    }

    /** true: newest first (descending); false: oldest first. */
    protected void updateSortState(boolean descending) {
        sortOrder = descending ? SORT_DESCENDING : SORT_ASCENDING;
    }

    private void reload() {
        items.clear();
        isLoadedAll = false;
        lastTotalItemCount = 0;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        isLoading = loadData();
    }

    /**
     * Requests the next rows; returns whether a request was sent. Here: the explore categories of
     * the content type, all in one page.
     */
    protected boolean loadData() {
        loadingView.setVisibility(View.VISIBLE);
        ApiClient.Companion.getInstance().getCatalogRepository().getExplore(getContentType().getIntValue(), new ApiCallback<ExploreCore>() {
            @Override
            public void onCachingBody(ExploreCore body) {
                onExplore(body);
            }

            @Override
            public void onComplete(ExploreCore body) {
                onExplore(body);
            }

            @Override
            public void onError(ApiError error) {
                isLoading = false;
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onTokenExpired(String token) {
                isLoading = false;
            }
        });
        return true;
    }

    private void onExplore(ExploreCore body) {
        List<String> names = new ArrayList<>();
        if (body != null && body.getData() != null && body.getData().getList() != null) {
            for (ExploreItems entry : body.getData().getList()) {
                names.add(entry.getDisplayText() != null ? entry.getDisplayText() : entry.getmName());
            }
        }
        items.clear();
        addItems(names, false);
        isLoadedAll = true;
        isLoading = false;
    }

    /**
     * Adds rows after the ones shown (or in their place when replace is true), hides the loading
     * indicator and shows the empty view when there are none.
     */
    protected void addItems(List<?> newItems, boolean replace) {
        if (replace) {
            items.clear();
        }
        if (newItems != null) {
            items.addAll(newItems);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (contentView != null && emptyView != null) {
            contentView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
