/*
 * An abstract dialog-style fragment that shows shop widgets in a grid loaded from a link URL, 20
 * at a time, with a horizontal sort bar, pull-to-refresh and endless scrolling. onViewCreated
 * finds the views and builds the grid and adapter, then onStart calls the subclass's loadPage with
 * the URL argument until a first page has loaded. loadWidgets fetches the first page and replaces
 * the list, and the scroll listener calls loadMoreWidgets to append later pages from the same
 * stored linkUrl. The loading and hasError flags gate paging: loading is true while a request
 * runs, and hasError, also set when a page comes back empty, stops further pages until a refresh
 * or sort change clears it. The widgets list and the adapter items must stay index-aligned,
 * because clicks look widgets up by adapter position.
 */
package melnevex.libv3.audio.category;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.thefinestartist.finestwebview.FinestWebView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import app.config.FeatureFlags;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticFragment;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.libv3.R;
import melnevex.libv3.ui.content.ContentListAdapter;
import melnevex.libv3.audio.content.widget.sort.SortMenuAdapter;
import melnevex.libv3.playlist.SearchDialogFragment;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.shop.sample.ShopActions;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.feature.book.FeatureBookItem;

/**
 * Subclasses supply the content type and the page-loading step; this class reacts to app bar
 * offset changes and grid item clicks.
 */
public abstract class WidgetListFragment extends AnalyticFragment implements AppBarLayout.OnOffsetChangedListener, ContentListAdapter.ItemClickListener {
    /**
     * Argument keys: the link URL is read by getArgumentLinkUrl and the page title by getTitle.
     */
    public static final String LINK_URL_KEY = "LINK_URL_KEY";
    public static final String TITLE_PAGE_KEY = "TITLE_PAGE_KEY";
    public static final String CONTENT_TYPE_INT_KEY = "CONTENT_TYPE_INT_KEY";
    protected View contentView;
    protected ContentListAdapter adapter;
    protected String linkUrl;
    protected String pageTitle = "";
    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected ShopActions.ShopActionsImpl detailNavigator;
    protected SwipeRefreshLayout swipeRefresh;
    private RecyclerView sortRecyclerView;
    protected LoadingDialog loadingDialog;
    /**
     * Set by either first-page callback and cleared on error; onStart reloads only while this is
     * false.
     */
    protected boolean loaded = false;
    /**
     * Mirrors the last setRefreshing call and blocks scroll-triggered paging while a request is
     * outstanding.
     */
    private boolean loading = false;
    /**
     * Parallel to the adapter's items, so onItemClick and getWidget can index it by adapter
     * position.
     */
    private List<WidgetInfoServiceV4> widgets = new ArrayList<>();
    /**
     * Also set when a load-more page returns no items, so it acts as an end-of-list marker.
     */
    private boolean hasError = false;

    /**
     * The indicator changes are posted through the SwipeRefreshLayout, so they run on its message
     * queue instead of changing it mid-callback; one instance is reused for every post.
     */
    private Runnable showRefreshTask = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(true);
        }
    };

    private Runnable hideRefreshTask = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(false);
        }
    };

    protected WidgetListFragment() {}

    public abstract ContentType getContentType();

    /**
     * Only onCreate calls this, and only when the link URL argument is non-empty.
     */
    private void createDialogIfNeeded() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the current list.
     */
    protected WidgetInfoServiceV4 getWidget(int position) {
        return widgets.get(position);
    }

    /**
     * Returns "" both when there are no arguments and when the key is absent, which is the case
     * onCreate checks for.
     */
    protected String getArgumentLinkUrl() {
        if (getArguments() != null) {
            return getArguments().getString(LINK_URL_KEY, "");
        }
        return "";
    }

    /**
     * The style must be set before the dialog is created, so both show overloads set it before
     * delegating.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialogSlideUpStyle);
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialogSlideUpStyle);
        return super.show(transaction, tag);
    }

    /**
     * Sets the screen name on the shared app tracker, which then also applies to later hits from
     * that tracker, and fills custom dimensions 6, 7, 8 and 12 with fixed text, the title and the
     * URL.
     */
    private void sendShopDetailEvent(String url, String title) {
        AnalyticsApplication application = (AnalyticsApplication) AppConfig.getInstance().getApplication();
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("shop-detail");
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        builder.setCustomDimension(6, "article");
        builder.setCustomDimension(7, "");
        builder.setCustomDimension(8, title);
        builder.setCustomDimension(12, url);
        tracker.send(builder.build());
    }

    /**
     * Used for first pages: drops the old list, wraps each widget in a FeatureBookItem tagged with
     * the subclass's content type, and pushes the whole set to the adapter.
     */
    private void replaceWidgets(List<WidgetInfoServiceV4> items) {
        widgets.clear();
        widgets.addAll(items);
        List<FeatureItemInfo> shopItems = new ArrayList<>();
        for (final WidgetInfoServiceV4 item : items) {
            shopItems.add(new FeatureBookItem(item, getContentType().getIntValue()));
        }
        adapter.replaceItems(shopItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts the next page when the item just past the visible range equals the item count.
     * Example: first visible 40 and 20 children give 60; with 60 items loaded this calls
     * loadMoreWidgets(60, 20).
     */
    private void attachLoadMoreListener(RecyclerView contentRecyclerView, final GridLayoutManager layoutManager) {
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition() + visibleItemCount;

                // Zero means nothing is laid out yet, so there is nothing to page from.
                if (lastVisibleItemPosition == 0) {
                    return;
                }

                if (!TextUtils.isEmpty(linkUrl)) {
                    if (lastVisibleItemPosition == totalItemCount) {
                        // Skips while a request or pull-refresh is running, and once a failure or
                        // empty page has set hasError.
                        if (!loading && !swipeRefresh.isRefreshing() && !hasFailed()) {
                            loadMoreWidgets(totalItemCount, 20);
                        }
                    }
                }
            }
        });
    }

    /**
     * Remembers the URL so later load-more pages follow the same sort link, then requests items 0
     * to 19. The cached and fresh responses both replace the list, so the fresh one overwrites the
     * cached one instead of duplicating it. An empty response leaves the current list shown and
     * hasError as it was.
     */
    private void loadWidgets(String linkUrl) {
        this.linkUrl = linkUrl;
        setRefreshing(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI()
                .requestWidgetInfo(linkUrl, 0, 20, ConfigChecker.getConfigValue(getActivity()), new ApiCallback<WidgetRequestResultServiceV4>() {
            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 response) {
                loaded = true;
                setRefreshing(false);
                if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getList())) {
                    showWidgets(response.getData().getList(), response.getData().getImageUrl());
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 response) {
                loaded = true;
                setRefreshing(false);
                if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getList())) {
                    showWidgets(response.getData().getList(), response.getData().getImageUrl());
                }
            }

            @Override
            public void onError(@NotNull ApiError errorData) {
                loaded = false;
                setRefreshing(false);
            }

            @Override
            public void onTokenExpired(@NotNull String errorMessage) {

            }
        });
    }

    /**
     * Needs recyclerView and layoutManager to be set already, as onViewCreated does first. The
     * configureAdapter and onRecyclerViewReady hooks run before the scroll listeners are attached.
     */
    private void setupRecyclerView() {
        adapter = new ContentListAdapter(getActivity());
        adapter.setClickListener(this);
        configureAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        onRecyclerViewReady(recyclerView);
        FragmentTabs.getRecyclerHelper().attachScrollListener(recyclerView, null);
        attachLoadMoreListener(recyclerView, layoutManager);
    }

    /**
     * True after a load-more failure or empty page, until setHasError(false) is called.
     */
    public boolean hasFailed() {
        return hasError;
    }

    /**
     * Fetches limit items starting at skip from the current linkUrl and appends them. Unlike first
     * pages, an empty result sets hasError, which stops the scroll listener from requesting more.
     */
    protected void loadMoreWidgets(int skip, int limit) {
        setRefreshing(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI()
                .requestWidgetInfo(linkUrl, skip, limit, ConfigChecker.getConfigValue(getActivity()), new ApiCallback<WidgetRequestResultServiceV4>() {
            // Set once the cached page was appended, so the fresh page is not appended again.
            private boolean cachedAppended = false;

            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 response) {
                setRefreshing(false);
                if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getList())) {
                    appendWidgets(response.getData().getList());
                    cachedAppended = true;
                } else {
                    setHasError(true);
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 response) {
                setRefreshing(false);
                // The cached body already added this page; appending the fresh one too would
                // duplicate every item.
                if (cachedAppended) {
                    return;
                }
                if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getList())) {
                    appendWidgets(response.getData().getList());
                } else {
                    // reached end of list
                    setHasError(true);
                }
            }

            @Override
            public void onError(@NotNull ApiError errorData) {
                setRefreshing(false);
            }

            @Override
            public void onTokenExpired(@NotNull String errorMessage) {

            }
        });
    }

    /**
     * Logs the detail screen, then opens an in-app browser that shows the given title, keeps it
     * when the page loads and hides the URL bar.
     */
    protected void openWebPage(String url, String title) {
        sendShopDetailEvent(url, title);

        new FinestWebView.Builder(getActivity())
                .titleDefault(url)
                .updateTitleFromHtml(false)
                .theme(R.style.FinestWebViewTheme_Custom)
                .iconDefaultColorRes(R.color.toolbar_color)
                .iconPressedColorRes(android.R.color.black)
                .showUrl(false)
                .show(title);
    }

    /**
     * Clears both lists before calling loadPage, so the reload starts from the URL argument rather
     * than the current sort link.
     */
    protected void reloadWidgets() {
        if (widgets != null) {
            widgets.clear();
        }
        if (adapter != null) {
            adapter.clearItems(true);
        }
        loadPage(getArgumentLinkUrl());
    }

    /**
     * The image URL is ignored here; subclasses can override this to use it.
     */
    public void showWidgets(List<WidgetInfoServiceV4> items, String contentListImage) {
        replaceWidgets(items);
    }

    /**
     * Keeps widgets and adapter aligned by appending the same items in the same order to both.
     */
    protected void appendWidgets(List<WidgetInfoServiceV4> items) {
        widgets.addAll(items);
        List<FeatureItemInfo> shopItems = new ArrayList<>();
        for (final WidgetInfoServiceV4 item : items) {
            shopItems.add(new FeatureBookItem(item, getContentType().getIntValue()));
        }
        adapter.appendItems(shopItems);
        adapter.notifyDataSetChanged();
    }

    protected void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    /**
     * Builds one button per distinct display name, skipping any named "default" in any case.
     * Example: names Default, Price, Price give a single Price button that maps to both Price
     * entries, one descending and one ascending. Items must be non-empty, since the first item's
     * link is loaded at the end.
     */
    public void setupSortMenu(final List<CategorySortMenuJson.DataEntity.ItemEntity> items) {
        final List<String> displayNames = new ArrayList<>();
        for (CategorySortMenuJson.DataEntity.ItemEntity itemEntity1 : items) {
            String name = itemEntity1.getDisplayName();
            if (!name.equalsIgnoreCase("default") && !displayNames.contains(name)) {
                displayNames.add(name);
            }
        }

        if (displayNames.size() > 0) {
            SortMenuAdapter adapter = new SortMenuAdapter() {
                // The last tapped button; when another is tapped, it is reset to state 1 so its
                // next tap starts from the descending link again.
                SortMenuAdapter.ViewHolder selectedHolder;

                @Override
                public int getItemCount() {
                    return displayNames.size();
                }

                @Override
                public void onBindViewHolder(final SortMenuAdapter.ViewHolder holder, int position) {
                    // Reads the adapter position from the holder at bind time and again on each
                    // click, so the name stays tied to the holder's current position.
                    holder.title.setText(displayNames.get(holder.getAdapterPosition()));
                    holder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedHolder != null && selectedHolder != holder) {
                                selectedHolder.setSortState(1);
                            }
                            selectedHolder = holder;

                            List<CategorySortMenuJson.DataEntity.ItemEntity> innerItems = new ArrayList<>();
                            // Collects every entry sharing the tapped name, so the desc flag can
                            // choose between its ascending and descending links.
                            String name = displayNames.get(holder.getAdapterPosition());
                            for (CategorySortMenuJson.DataEntity.ItemEntity item : items) {
                                if (TextUtils.equals(item.getDisplayName(), name)) {
                                    innerItems.add(item);
                                }
                            }

                            // states 1 and 3 switch to the descending link, state 2 to the ascending one
                            if (holder.getSortState() == 1 || holder.getSortState() == 3) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity itemEntity2 : innerItems) {
                                    if (itemEntity2.isDesc()) {
                                        // Clears the end-of-list flag so paging works again for
                                        // the new ordering.
                                        setHasError(false);
                                        loadWidgets(itemEntity2.getLinkUrl());
                                        holder.setSortState(2);
                                    }
                                }
                            } else if (holder.getSortState() == 2) {
                                for (CategorySortMenuJson.DataEntity.ItemEntity itemEntity3 : innerItems) {
                                    if (!itemEntity3.isDesc()) {
                                        setHasError(false);
                                        loadWidgets(itemEntity3.getLinkUrl());
                                        holder.setSortState(3);
                                    }
                                }
                            }
                        }
                    });
                }
            };

            // This local adapter shadows the grid's adapter field; only the sort bar receives it.
            sortRecyclerView.setAdapter(adapter);
        } else {
            sortRecyclerView.setVisibility(View.GONE);
        }
        // Loads the first item's link even when the sort bar is hidden, so the grid always starts
        // from the list's first entry.
        loadWidgets(items.get(0).getLinkUrl());
    }

    /**
     * The loading flag changes at once, so paging checks see it immediately, while the spinner
     * change is posted.
     */
    protected void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            loading = true;
            swipeRefresh.post(showRefreshTask);
        } else {
            loading = false;
            swipeRefresh.post(hideRefreshTask);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens the detail view with the item at the clicked position and the page title argument.
        detailNavigator.openWidgetDefault(new FeatureBookItem(widgets.get(position), getContentType().getIntValue()), getTitle());
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only while the app bar offset is exactly 0, i.e. fully
        // expanded.
        if (verticalOffset == 0) {
            swipeRefresh.setEnabled(true);
        } else {
            swipeRefresh.setEnabled(false);
        }
    }

    protected String getTitle() {
        // Returns null if arguments exist without a title, and "" if there are no arguments.
        return getArguments() != null ? getArguments().getString(TITLE_PAGE_KEY) : "";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On large screens the span count is re-read from resources after rotation and the layout
        // manager is set again to apply it.
        if (FeatureFlags.LARGE_SCREEN && recyclerView != null) {
            layoutManager.setSpanCount(getSpanCount());
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailNavigator = ShopActions.create(getActivity());
        // With no URL this shows a toast and returns before enabling the options menu or creating
        // the loading dialog.
        if (TextUtils.isEmpty(getArgumentLinkUrl())) {
            Toast.makeText(getActivity(), "URL is empty.", Toast.LENGTH_SHORT).show();
            return;
        }
        setHasOptionsMenu(true);
        createDialogIfNeeded();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog's content is set; the window
        // animation uses the slide style.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppTheme_Slide;
        return dialog;
    }

    protected void configureAdapter(ContentListAdapter adapter) {
        adapter.setPrefetchEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the search menu only into an empty menu, so items the host has already added
        // are not duplicated.
        if (menu.size() == 0) {
            inflater.inflate(R.menu.item_search, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the existing view hierarchy when the fragment's view is created again, so its
        // current contents are kept.
        if (contentView != null) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_content_list, container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            SearchDialogFragment dialogFragment = new SearchDialogFragment();
            // Opens the search dialog through the activity's fragment manager and returns false.
            dialogFragment.show(getActivity().getSupportFragmentManager(), "");
            return false;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reloads only until a first page has loaded; the screen is tracked on every start.
        if (!loaded) {
            setRefreshing(true);
            loadPage(getArgumentLinkUrl());
        }
        getAnalytics().trackScreen("Screen - Back Issues");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The sort bar scrolls horizontally; setupSortMenu fills it or hides it.
        sortRecyclerView = contentView.findViewById(R.id.sort_recycler_view);
        sortRecyclerView.setLayoutManager(new LinearLayoutManager(sortRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        swipeRefresh = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the end-of-list flag first, so paging resumes after the reload.
                setHasError(false);
                reloadWidgets();
            }
        });

        recyclerView = (RecyclerView) contentView.findViewById(R.id.content_recycler_view);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turns off change animations, so notifyDataSetChanged does not animate each rebound item.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // Must be assigned before setupRecyclerView, which hands it to the load-more listener.
        layoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        recyclerView.setLayoutManager(layoutManager);

        setupRecyclerView();
    }

    /**
     * Three columns unless the large-screen flag takes the count from resources.
     */
    protected int getSpanCount() {
        if (FeatureFlags.LARGE_SCREEN) {
            return getResources().getInteger(R.integer.grid_span_count);
        }
        return 3;
    }

    /**
     * Package-private, so only subclasses in this package can implement it; it receives the link
     * URL argument.
     */
    abstract void loadPage(String linkUrl);

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AnalyticEvent) {
            if (((AnalyticEvent) data).getType() == AnalyticEvent.RELOAD) {
                setRefreshing(true);
                reloadWidgets();
            }
        }
    }

    /**
     * No-op hook called once the adapter is attached, before the scroll listeners are added.
     */
    public void onRecyclerViewReady(RecyclerView recyclerView) {

    }
}
