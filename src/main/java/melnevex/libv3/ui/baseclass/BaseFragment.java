package melnevex.libv3.ui.baseclass;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticFragment;
import melnevex.libv3.listener.Callback;

/**
 * A shop list screen: an optional sort header (hidden until a subclass shows it), the list, a
 * loading indicator while the first page loads, and a smaller one at the foot while more loads.
 * Subclasses load the items (requestData), hand them over (setItems / updateItems) and give the
 * list its adapter; the protected no-op methods are their hooks.
 */
public abstract class BaseFragment<T> extends AnalyticFragment {

    protected View rootView;
    protected View headerView;
    protected TextView sortTitleView;
    protected ImageButton sortButton;
    protected View dividerView;
    protected RecyclerView recyclerView;
    protected ProgressBar loadingIndicator;
    protected ProgressBar loadMoreView;
    protected final List<T> items = new ArrayList<>();
    protected boolean hasData;
    protected boolean isLoadingMore;
    protected boolean isRefreshing;
    protected Callback callback;
    /** The key of the sort shown now; a subclass sets it when it applies a sort. */
    protected String currentSortKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        LinearLayout column = new LinearLayout(requireContext());
        column.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(requireContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        sortTitleView = new TextView(requireContext());
        header.addView(sortTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sortButton = new ImageButton(requireContext());
        sortButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        header.addView(sortButton);
        headerView = header;
        dividerView = new View(requireContext());
        dividerView.setBackgroundColor(0x1F000000);
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        column.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(dividerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        column.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        loadMoreView = new ProgressBar(requireContext());
        column.addView(loadMoreView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(column);
        loadingIndicator = new ProgressBar(requireContext());
        root.addView(loadingIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        headerView.setVisibility(View.GONE);
        sortButton.setVisibility(View.GONE);
        sortTitleView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        loadMoreView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(hasData ? View.GONE : View.VISIBLE);
        rootView = root;
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!hasData) {
            requestData();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    // ---- hooks ----

    /** Sets up the views once they exist (the adapter, listeners). */
    protected void initView() {
    }

    /** Loads the first page. */
    protected void requestData() {
    }

    /** Loads again from the first page. */
    public void refresh() {
        isRefreshing = true;
        hasData = false;
        requestData();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void applySort(int sortType) {
    }

    protected void applySortOption(int sortOption) {
    }

    protected String getTagPrefix() {
        return getClass().getSimpleName();
    }

    protected void loadBookSortWidget() {
    }

    protected void loadMagazineSortWidget() {
    }

    protected void loadNewspaperSortWidget() {
    }

    /** The last request has finished. */
    protected void onLoadComplete() {
    }

    // ---- what the screens call ----

    /** Shows these items in place of the ones shown. */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        setLoaded(true);
        notifyDataChanged();
    }

    /** Adds these items (a further page) after the ones shown. */
    public void updateItems(List<T> moreItems) {
        if (moreItems != null) {
            items.addAll(moreItems);
        }
        setLoaded(true);
        notifyDataChanged();
    }

    /** Asks for the next page when the list has been scrolled to its foot. */
    protected void loadMore(int loadedCount, int pageSize) {
        if (isLoadingMore || loadedCount < pageSize || loadedCount != items.size()) {
            return;
        }
        isLoadingMore = true;
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.VISIBLE);
        }
        loadSortedItems();
    }

    /** Loads the next page; the same as requestData unless a subclass pages differently. */
    protected void loadSortedItems() {
        requestData();
    }

    public void reloadData() {
        items.clear();
        notifyDataChanged();
        refresh();
    }

    public void setLoaded(boolean loaded) {
        hasData = loaded;
        if (loaded) {
            hideProgress();
        }
    }

    public void notifyDataChanged() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /** The list, with the loading indicators hidden. */
    public void showContent() {
        hideProgress();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /** Nothing to show: the list is hidden. */
    public void showEmpty() {
        hideProgress();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void hideProgress() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
        isLoadingMore = false;
    }

    /** The same as {@link #hideProgress()}. */
    public void hideLoadingDialog() {
        hideProgress();
    }

    /** A pull-to-refresh or refresh() has finished. */
    public void finishRefresh() {
        isRefreshing = false;
        onLoadComplete();
    }

    /** Shows the items as they are now: the list, or the empty state when there are none. */
    public void updateView() {
        if (items.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
        notifyDataChanged();
    }

    /** The same as {@link #updateView()}. */
    public void updateDisplay() {
        updateView();
    }
}
