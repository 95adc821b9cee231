package melnevex.libv3.ui.baseclass;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import app.config.FeatureFlags;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.fragment.FragmentArgs;

/**
 * A shop widget page of one of the new-release lists (books, or magazines for the other content
 * types): a grid of the widget's items (R.id.widgetGrid) under a sort bar. The sub-widgets of the
 * widget are its sort orders; the subclass finds their ids (defaultId, rankId, ...), shows their
 * buttons and the bar, and loads one in {@link #applySort(int)}. A second tap on the button of the
 * active order asks for the descending one (sort + 4). The sort state (ids, keys, sortMode) and the
 * loaded rows ({@link #items}, which the subclass's {@link #adapter} reads) are BaseFragment's.
 */
public abstract class BaseWidgetFragment<T> extends BaseFragment<T> {

    protected static final int SORT_DEFAULT = 0;
    protected static final int SORT_RANK = 1;
    protected static final int SORT_DATE = 2;
    protected static final int SORT_PRICE = 3;
    protected static final int SORT_TITLE = 4;
    /** SORT_RANK .. SORT_TITLE plus this is the descending order of the same sub-widget. */
    protected static final int SORT_DESCENDING_OFFSET = 4;

    protected final BannerItemListener helper;

    protected GridView gridView;
    protected TextView emptyView;
    protected ProgressBar progressBar;
    protected LoadingDialog dialog;
    protected ArrayAdapter<T> adapter;

    public BaseWidgetFragment(int contentType, FragmentArgs presenter) {
        super(contentType, presenter);
        helper = new BannerItemListener(this, contentType);
    }

    /** The text shown when the list is empty; null shows none. */
    protected String getEmptyText() {
        return null;
    }

    protected void loadNewReleaseBook() {
    }

    protected void loadNewReleaseMagazine() {
    }

    /** The items have arrived and are shown. */
    protected void onDataReady() {
    }

    /** Loads the sub-widget of the given order (SORT_* or its descending one). */
    protected void applySort(int sort) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new LoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createViews();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataLoaded) {
            showProgress();
            loadContent();
        }
    }

    @Override
    public void onStop() {
        dismissDialogs();
        super.onStop();
    }

    /** Books load the book list; every other content type the magazine list. */
    protected void loadContent() {
        if (contentType == ContentType.BOOK.getIntValue()) {
            loadNewReleaseBook();
        } else {
            loadNewReleaseMagazine();
        }
    }

    /** The content changed elsewhere: the list is loaded again. */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AnalyticEvent && ((AnalyticEvent) data).getType() == AnalyticEvent.CONTENT_UPDATED
                && rootView != null) {
            refreshRequested = true;
            showProgress();
            loadContent();
        }
    }

    /** The list has been loaded: the loading indicators go, the empty text shows for no items. */
    public void notifyLoaded() {
        dataLoaded = true;
        hideProgress();
        updateEmptyView();
        onDataReady();
    }

    /** Marks the button of the order shown now and redraws the grid. */
    public void refreshData() {
        int base = sortMode > SORT_TITLE ? sortMode - SORT_DESCENDING_OFFSET : sortMode;
        setSortSelected(defaultRankButton, base == SORT_DEFAULT || base == SORT_RANK);
        setSortSelected(dateButton, base == SORT_DATE);
        setSortSelected(priceButton, base == SORT_PRICE);
        setSortSelected(titleButton, base == SORT_TITLE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /** A page was added to the items: the grid is redrawn and the next page may be asked for. */
    public void updateItems(List<T> moreItems) {
        if (moreItems != null && moreItems != items) {
            items.addAll(moreItems);
        }
        loadingMore = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    public void hideLoadingIndicator() {
        hideProgress();
    }

    /** Closes the loading dialog and the progress bar. */
    public void dismissDialogs() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        hideProgress();
    }

    protected void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        String text = getEmptyText();
        boolean empty = dataLoaded && (items == null || items.isEmpty());
        if (empty && text != null) {
            emptyView.setText(text);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setSortSelected(TextView button, boolean selected) {
        if (button != null) {
            button.setSelected(selected);
        }
    }

    /** A tap on the active order's button asks for its other direction. */
    private final View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int sort;
            if (view == defaultRankButton) {
                sort = rankId == null ? SORT_DEFAULT : SORT_RANK;
            } else if (view == dateButton) {
                sort = SORT_DATE;
            } else if (view == priceButton) {
                sort = SORT_PRICE;
            } else {
                sort = SORT_TITLE;
            }
            if (sort != SORT_DEFAULT && sortMode == sort) {
                sort += SORT_DESCENDING_OFFSET;
            }
            showProgress();
            applySort(sort);
            refreshData();
        }
    };

    private View createViews() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setVisibility(View.GONE);
        defaultRankButton = addSortButton(bar, "Rank");
        dateButton = addSortButton(bar, getString(R.string.label_date));
        priceButton = addSortButton(bar, "Price");
        titleButton = addSortButton(bar, getString(R.string.label_title));
        sortContainer = bar;
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(getActivity());
        gridView = new GridView(getActivity());
        gridView.setId(R.id.widgetGrid);
        gridView.setNumColumns(FeatureFlags.isTablet ? getResources().getInteger(R.integer.follow_grid_columns) : 3);
        content.addView(gridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(getActivity());
        emptyView.setId(R.id.tv_empty);
        emptyView.setTextColor(getResources().getColor(R.color.empty_text));
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(getActivity());
        progressBar.setVisibility(View.GONE);
        content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private Button addSortButton(LinearLayout bar, String label) {
        Button button = new Button(getActivity());
        button.setText(label);
        button.setVisibility(View.GONE);
        button.setOnClickListener(sortClickListener);
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }
}
