/*
 * onCreateView builds the presenter and the three lists, and onStart asks for the categories menu
 * once per view. The presenter answers through the View callbacks: showCategoriesMenu fills the
 * category row, and a tap there calls showPaymentMenu, whose answer comes back through showMenu
 * into the payment row. A tap on a payment entry calls loadFirstWidgets, whose page arrives in
 * showWidgets, and scrolling to the end adds pages through appendWidgets. The loading and
 * lastPageFull fields, which these callbacks set, decide whether the scroll listener may ask for
 * another page.
 */
package melnevex.libv3.shop.skilllane.list;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.servicev4.AlacarteClientService;
import melnevex.libv3.shop.sample.ShopActions;
import melnevex.libv3.topchart.presenter.TopchartContract;
import melnevex.libv3.topchart.presenter.TopchartPresenter;
import melnevex.libv3.topchart.presenter.menu.MenuNode;
import melnevex.libv3.ui.base.UserInfoLoader;
import melnevex.libv3.ui.content.ContentListAdapter;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * A chart of one content type (the shop tabs' top charts and new release pages): the view of
 * TopchartPresenter. setPosition picks the chart: 0 the top chart, 1 the new arrivals. The
 * categories row narrows the chart, the payment row (free, paid, ...) picks the list, and the list
 * pages on as it is scrolled to its end.
 */
public class SkillLaneListFragment extends Fragment implements TopchartContract.View {

    /**
     * Holds the content type's int value, which getContentType turns back with
     * ContentType.parseType.
     */
    public static final String ARG_CONTENT_TYPE = "content_type";
    private static final String ARG_POSITION = "position";
    /**
     * The count asked for on each page load, and also the size at or above which a delivered page
     * counts as full.
     */
    private static final int PAGE_SIZE = 20;

    private TopchartPresenter presenter;
    private ContentListAdapter adapter;
    /**
     * Both rows share one adapter class; the flag decides whether a tap opens a payment menu or
     * loads a list.
     */
    private final MenuAdapter categoriesAdapter = new MenuAdapter(true);
    private final MenuAdapter paymentAdapter = new MenuAdapter(false);
    private SwipeRefreshLayout refreshLayout;
    private View loadingView;
    private TextView emptyView;
    /**
     * Set by showLoading and cleared by hideLoading, which every loading callback routes to, so no
     * second page is asked for while any load is running.
     */
    private boolean loading;
    /**
     * False after a page shorter than PAGE_SIZE, which marks the end of the list; paging stays off
     * until a later page fills.
     */
    private boolean lastPageFull;
    /**
     * Cleared for each new view so onStart loads the menu once per view, not on every restart of
     * the fragment.
     */
    private boolean loaded;

    public static SkillLaneListFragment newInstance(ContentType contentType) {
        SkillLaneListFragment fragment = new SkillLaneListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CONTENT_TYPE, contentType.getIntValue());
        fragment.setArguments(args);
        return fragment;
    }

    /** The chart shown: 0 the top chart, 1 the new arrivals. */
    public void setPosition(int position) {
        // Keeps the existing arguments so the content type survives. The position is read only in
        // onCreateView, so a call made after that affects only the next view.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putInt(ARG_POSITION, position);
        setArguments(args);
    }

    /** The content type: the sub-tab a section opened this chart with ("Books", ...), else the argument's. */
    private ContentType getContentType() {
        // A category string from a section wins. When it parses to NONE, the int argument is used,
        // and SKILLLANE is the default when neither is set.
        ContentType section = ContentType.parseType(getArguments() == null ? null : getArguments().getString(UserInfoLoader.ARG_CATEGORY));
        if (section != ContentType.NONE) {
            return section;
        }
        return ContentType.parseType(getArguments() == null ? ContentType.SKILLLANE.getIntValue()
                : getArguments().getInt(ARG_CONTENT_TYPE, ContentType.SKILLLANE.getIntValue()));
    }

    private int getPosition() {
        return getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skilllane_list, container, false);
        // The content type and position are read once here; a new presenter comes with each view.
        presenter = new TopchartPresenter(this, getContentType(), AlacarteClientService.INSTANCE.getShopApi(), getPosition());

        RecyclerView categories = view.findViewById(R.id.sort_recycler_view);
        categories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categories.setAdapter(categoriesAdapter);
        RecyclerView payments = view.findViewById(R.id.recycler_view);
        payments.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        payments.setAdapter(paymentAdapter);

        adapter = new ContentListAdapter(getActivity());
        adapter.setClickListener(new ContentListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Drops taps on a position that is stale after the list was replaced, and taps
                // while the fragment has no activity.
                if (position < 0 || position >= adapter.getItems().size() || getActivity() == null) {
                    return;
                }
                FeatureItemInfo item = adapter.getItems().get(position);
                ShopActions.create(getActivity()).openWidgetDefault(item, item.getTitle());
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView list = view.findViewById(R.id.content_recycler_view);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The next page once the last item shows, while the page before was a full one.
                if (dy > 0 && !loading && lastPageFull
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // The offset is the number of items already shown: after a first full page of
                    // 20, this asks for items from 20 on, 20 of them, from the list last loaded.
                    presenter.loadWidgets(presenter.getLastUrl(), adapter.getItemCount(), PAGE_SIZE);
                }
            }
        });

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty last URL means no list has been loaded yet, so a pull starts again from
                // the categories menu; otherwise the current list is loaded again.
                if (presenter.getLastUrl().isEmpty()) {
                    presenter.loadCategoriesMenu();
                } else {
                    presenter.refreshWidgets(presenter.getLastUrl());
                }
            }
        });
        loadingView = view.findViewById(R.id.layout_loading);
        emptyView = view.findViewById(R.id.empty_text);
        loaded = false;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!loaded) {
            loaded = true;
            presenter.loadCategoriesMenu();
        }
    }

    // ---- TopchartContract.View ----

    @Override
    public void showLoading() {
        loading = true;
        // While the swipe spinner runs, the centre loading view stays hidden so that only one
        // indicator shows.
        if (getView() != null && !refreshLayout.isRefreshing()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        loading = false;
        if (getView() != null) {
            loadingView.setVisibility(View.GONE);
            // Also stops the swipe spinner that onRefresh started.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showWidgets(List<FeatureItemInfo> items) {
        // A callback that arrives after the view is gone is dropped.
        if (getView() == null) {
            return;
        }
        // A first page of 20 items turns paging on; a page of 7 items turns it off.
        lastPageFull = items.size() >= PAGE_SIZE;
        adapter.replaceItems(items);
        adapter.notifyDataSetChanged();
        // Only a first page sets the empty text; appended pages leave it as it is.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void appendWidgets(List<FeatureItemInfo> items) {
        if (getView() == null) {
            return;
        }
        lastPageFull = items.size() >= PAGE_SIZE;
        adapter.appendItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMenuLoading() {
        // Menu loads share the list's indicator and loading flag, so scrolling cannot page while a
        // menu is loading.
        showLoading();
    }

    @Override
    public void hideMenuLoading() {
        hideLoading();
    }

    @Override
    public void showMenu(List<MenuNode> menus) {
        // The payment row is replaced and its selection goes back to the first entry.
        paymentAdapter.setMenus(menus);
    }

    @Override
    public void showCategoriesLoading() {
        showLoading();
    }

    @Override
    public void hideCategoriesLoading() {
        hideLoading();
    }

    @Override
    public void showCategoriesMenu(List<MenuNode> menus) {
        categoriesAdapter.setMenus(menus);
    }

    @Override
    public void showMessage(String message) {
        // The message is shown only while the list is empty; a failure after items have been shown
        // keeps them and shows nothing.
        if (getView() != null && adapter.getItemCount() == 0) {
            emptyView.setText(message);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One row of menu entries. The first entry is selected when the row is set (the presenter loads
     * it); a tap on a category loads its payment menu, a tap on a payment entry its list.
     */
    private class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final boolean categories;
        private final List<MenuNode> menus = new ArrayList<>();
        /**
         * Index of the bold entry; setMenus resets it to 0 and a tap moves it.
         */
        private int selected;

        MenuAdapter(boolean categories) {
            this.categories = categories;
        }

        void setMenus(List<MenuNode> menus) {
            this.menus.clear();
            // Copies the entries into the adapter's own list, so later changes to the caller's
            // list do not change the rows.
            this.menus.addAll(menus);
            selected = 0;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            view.setText(menus.get(position).getTitle());
            view.setTypeface(null, position == selected ? Typeface.BOLD : Typeface.NORMAL);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than at bind time, because rows can
                    // move; it is negative for a row that is no longer in the adapter.
                    int index = holder.getAdapterPosition();
                    if (index < 0 || index >= menus.size()) {
                        return;
                    }
                    selected = index;
                    // All rows are redrawn so the bold face moves from the old entry to the new
                    // one.
                    notifyDataSetChanged();
                    String linkUrl = menus.get(index).getLinkUrl();
                    if (categories) {
                        presenter.showPaymentMenu(linkUrl);
                    } else {
                        presenter.loadFirstWidgets(linkUrl);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return menus.size();
        }
    }
}
