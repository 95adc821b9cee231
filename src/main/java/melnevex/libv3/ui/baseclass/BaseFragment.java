package melnevex.libv3.ui.baseclass;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticFragment;
import melnevex.libv3.R;
import melnevex.libv3.listener.Callback;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.fragment.FragmentArgs;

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
    /**
     * The grid of a screen that lays its items out in a GridView (found by the id audio_grid): it
     * shows in place of the list once the screen gives it an adapter.
     */
    protected GridView itemGrid;
    protected ProgressBar loadingIndicator;
    protected ProgressBar loadMoreView;
    protected List<T> items = new ArrayList<>();
    protected boolean hasData;
    protected boolean isLoadingMore;
    protected boolean isRefreshing;
    protected Callback callback;
    /** The key of the sort shown now; a subclass sets it when it applies a sort. */
    protected String currentSortKey;
    /** The content type the screen shows (ContentType's int value). */
    protected int contentType;
    /** The main activity, as the screens ask it to open things. */
    protected FragmentArgs args;
    /** The blocking "Loading" dialog (a sample being fetched, a request the user waits for). */
    protected LoadingDialog progressDialog;

    // ---- the sort options of a shop list ----
    // A list sorted on the server offers its sorts as sub-widgets ("Default", "Rank", "Date",
    // "Price", "Title"), each a widget of its own (the id; "<id>.desc" sorts the other way). The
    // key of a sort is its prefix (defaultKey, ...) followed by the widget id.

    /** The sort shown now: 0 default, 1 rank, 2 date, 3 price, 4 title; 5-8 the same descending. */
    protected int sortMode;
    protected List<WidgetInfo> subWidgets = new ArrayList<>();
    protected String defaultId;
    protected String rankId;
    protected String dateId;
    protected String priceId;
    protected String titleId;
    protected String defaultKey;
    protected String rankKey;
    protected String invertRankKey;
    protected String dateKey;
    protected String invertDateKey;
    protected String priceKey;
    protected String invertPriceKey;
    protected String titleKey;
    protected String invertTitleKey;
    protected String defaultSortKey;
    protected String rankSortKey;
    protected String invertRankSortKey;
    protected String dateSortKey;
    protected String invertDateSortKey;
    protected String priceSortKey;
    protected String invertPriceSortKey;
    protected String titleSortKey;
    protected String invertTitleSortKey;
    /** The widget whose items are shown (the chosen sort's), for paging. */
    protected String currentWidgetId;
    /** The sort options, shown when the list offers them (under the header). */
    protected LinearLayout sortContainer;
    protected TextView defaultRankButton;
    protected TextView dateButton;
    protected TextView priceButton;
    protected TextView titleButton;
    /** How the items are laid out: 0 a grid of covers, 1 a list of rows. */
    protected int viewMode;
    /** A page request is running (no second one starts). */
    protected boolean loadingMore;
    /** The first page has arrived. */
    protected boolean dataLoaded;
    /** A pull-to-refresh came while a request ran: the list reloads when it answers. */
    protected boolean refreshRequested;

    public BaseFragment() {
    }

    public BaseFragment(int contentType, FragmentArgs args) {
        this.contentType = contentType;
        this.args = args;
    }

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
        sortContainer = new LinearLayout(requireContext());
        sortContainer.setOrientation(LinearLayout.HORIZONTAL);
        defaultRankButton = addSortButton("Rank", 1);
        dateButton = addSortButton("Date", 2);
        priceButton = addSortButton("Price", 3);
        titleButton = addSortButton("Title", 4);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = sortContainer.getVisibility() != View.VISIBLE;
                if (open && !hasSortOption()) {
                    // A list sorted here (not by the server's sub-widgets) offers every sort.
                    for (int i = 0; i < sortContainer.getChildCount(); i++) {
                        sortContainer.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                sortContainer.setVisibility(open ? View.VISIBLE : View.GONE);
            }
        });
        progressDialog = new LoadingDialog(requireContext());
        dividerView = new View(requireContext());
        dividerView.setBackgroundColor(0x1F000000);
        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 1));
        column.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(sortContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(dividerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        column.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        itemGrid = new GridView(requireContext());
        itemGrid.setId(R.id.audio_grid);
        itemGrid.setNumColumns(GridView.AUTO_FIT);
        itemGrid.setColumnWidth((int) (120 * getResources().getDisplayMetrics().density));
        itemGrid.setVisibility(View.GONE);
        column.addView(itemGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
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
        sortContainer.setVisibility(View.GONE);
        loadMoreView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(hasData ? View.GONE : View.VISIBLE);
        rootView = root;
        initView();
        return rootView;
    }

    /**
     * One sort option: hidden until the list offers it; a tap sorts by it, a second tap the other
     * way round (the descending sort is the option + 4).
     */
    private TextView addSortButton(String label, final int sort) {
        final TextView button = new TextView(requireContext());
        button.setText(label);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int chosen = sortMode == sort ? sort + 4 : sort;
                applySort(chosen);
                applySortOption(chosen);
            }
        });
        sortContainer.addView(button);
        return button;
    }

    /** Whether the list has shown any of its sort options. */
    private boolean hasSortOption() {
        for (int i = 0; i < sortContainer.getChildCount(); i++) {
            if (sortContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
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

    /** Sorts the list (the sort codes of {@link #sortMode}); for lists sorted here. */
    protected void applySort(int sortType) {
    }

    /** Loads the list in the chosen sort (the sort codes of {@link #sortMode}); for lists sorted on the server. */
    protected void applySortOption(int sortOption) {
    }

    protected void loadBookSortWidget() {
    }

    protected void loadMagazineSortWidget() {
    }

    protected void loadNewspaperSortWidget() {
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
        if (itemGrid != null && itemGrid.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) itemGrid.getAdapter()).notifyDataSetChanged();
        }
    }

    /** The list, with the loading indicators hidden. */
    public void showContent() {
        hideProgress();
        boolean grid = itemGrid != null && itemGrid.getAdapter() != null;
        if (recyclerView != null) {
            recyclerView.setVisibility(grid ? View.GONE : View.VISIBLE);
        }
        if (grid) {
            itemGrid.setVisibility(View.VISIBLE);
        }
    }

    /** Nothing to show: the list is hidden. */
    public void showEmpty() {
        hideProgress();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (itemGrid != null) {
            itemGrid.setVisibility(View.GONE);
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
