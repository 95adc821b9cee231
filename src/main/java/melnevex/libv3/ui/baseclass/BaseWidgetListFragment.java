package melnevex.libv3.ui.baseclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.topseller.TopSellerView;
import melnevex.libv3.utilities.AudioActions;

/**
 * A widget list with free and paid tabs and categories (the audio lists): the subclass builds the
 * adapter and the top-seller strip, and is told when the tab, the category or the widget path
 * changes and when the list scrolls.
 */
public abstract class BaseWidgetListFragment<T> extends BaseFragment<T> {

    /** The list the items show in (rows built by the subclass's adapter). */
    protected ListView listView;
    protected ArrayAdapter<T> adapter;
    /** The items the list shows now (pages are added to it). */
    protected List<T> displayedItems = new ArrayList<>();
    /** The items of the widget loaded last. */
    protected List<T> widgetItems = new ArrayList<>();
    /** The first page of the list has arrived. */
    protected boolean isLoaded;
    /** The server path of the widget the list shows (paging follows it). */
    protected String widgetPath;
    /** The top sellers come with the screen (no separate request for the default widget). */
    protected boolean hasDefaultWidget;
    /** The tab chosen in the header: 0 paid, 1 free. */
    protected int selectedTabIndex;
    /** The look of the rows (TopAudioItemView's styles). */
    protected int itemStyle;
    /** The header over the list: the top sellers and the paid / free tabs. */
    protected TopSellerView topSellerView;
    protected TopSellerView.Config topSellerConfig = new TopSellerView.Config();
    /** What the header's taps do: a top seller opens its detail, a tab switches the list. */
    protected TopSellerView.Listener topSellerListener = new TopSellerView.Listener() {
        @Override
        public void onItemSelected(AudioBookInfo item, int position) {
            new AudioActions(getActivity()).openAudioDetail(item, topSellerConfig.getTitle());
        }

        @Override
        public void onTabSelected(int index) {
            if (index == selectedTabIndex) {
                return;
            }
            selectedTabIndex = index;
            // The hooks are named after the tab the list leaves: leaving "free" shows the paid list.
            if (index == 0) {
                onFreeTabSelected(index);
            } else {
                onPaidTabSelected(index);
            }
        }
    };

    public BaseWidgetListFragment() {
    }

    public BaseWidgetListFragment(int contentType, FragmentArgs args) {
        super(contentType, args);
    }

    /** The items show in a list view in place of the recycler (the rows are list rows). */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup column = (ViewGroup) recyclerView.getParent();
        listView = new ListView(requireContext());
        column.addView(listView, column.indexOfChild(recyclerView),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        recyclerView.setVisibility(View.GONE);
        return root;
    }

    /** Shows these items (the list now showing is this one). */
    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupTopSellerView(view);
        // Set before setupListAdapter: a list holds one scroll listener, and a subclass that sets
        // its own there (the audio list's paging) replaces this one.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int first, int visibleCount, int totalCount) {
                View top = list.getChildAt(0);
                int scrollY = top == null ? 0 : first * top.getHeight() - top.getTop();
                onListScrolled(scrollY, first);
            }
        });
        setupListAdapter();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void requestData() {
        loadInitialPage();
    }

    protected void setupTopSellerView(View rootView) {
    }

    protected void setupListAdapter() {
    }

    protected void loadInitialPage() {
    }

    protected void onListScrolled(int scrollY, int firstVisiblePosition) {
    }

    protected void onCategorySelected(String categoryId) {
    }

    protected void onFreeTabSelected(int position) {
    }

    protected void onPaidTabSelected(int position) {
    }

    protected void onWidgetPathChanged(String path) {
    }

    /**
     * The list shows these items (kept as given: later pages are added to them). The screen's own
     * items (setItems: the top sellers of the audio lists) stay as they are; the header is drawn
     * again with them.
     */
    public void setBookList(List<T> books) {
        displayedItems = books != null ? books : new ArrayList<T>();
        setLoaded(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (rootView != null) {
            setupTopSellerView(rootView);
        }
    }

    public void showLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        hideProgress();
    }
}
