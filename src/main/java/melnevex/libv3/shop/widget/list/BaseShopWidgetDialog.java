/*
 * Shows a full-screen dialog with a scrolling grid of shop widgets, with either standard or
 * freemium results, plus an optional horizontal sort menu and a header image. Subclasses call
 * initWidgetList or initFreemiumList from initViews, then loadData fetches the sort menu; building
 * the menu loads the first category, and the subclass's callback hands results to showWidgets or
 * addWidgets. The shared linkUrl, loading and descending fields decide when the scroll listener
 * asks for the next page of up to 200 items. The widgets list is kept in step with the adapter's
 * items so that a clicked position maps back to its widget.
 */
package melnevex.libv3.shop.widget.list;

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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import app.config.FeatureFlags;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.thefinestartist.finestwebview.FinestWebView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import jp.wasabeef.glide.transformations.BlurTransformation;
import melnevex.libv3.tracking.ContentTracker;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.libv3.R;
import melnevex.libv3.shop.sample.ShopActions;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.audio.content.widget.sort.SortMenuAdapter;
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.freemium.FreemiumRequestResultServiceV4;
import melnevex.libv3.playlist.SearchDialogFragment;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.ui.content.ContentListAdapter;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.feature.book.FeatureBookItem;

/**
 * Base dialog fragment for shop widget lists; it listens to app bar offsets to gate
 * pull-to-refresh and receives grid item clicks, while subclasses supply views, data loading and
 * the content type of each widget.
 */
public abstract class BaseShopWidgetDialog extends AnalyticFragment implements AppBarLayout.OnOffsetChangedListener, ContentListAdapter.ItemClickListener {
    public static final String LINK_URL_KEY = "LINK_URL_KEY";
    public static final String TITLE_PAGE_KEY = "TITLE_PAGE_KEY";
    public static final String CONTENT_TYPE_INT_KEY = "CONTENT_TYPE_INT_KEY";

    /**
     * Progress dialog created once in onCreate through ensureDialog.
     */
    protected LoadingDialog progressDialog;
    protected View rootView;
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;
    protected SwipeRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;
    private RecyclerView categoryRecycler;
    protected ShopActions.ShopActionsImpl helper;
    protected ContentListAdapter adapter;

    /**
     * Link of the category currently shown; set by loadWidgetCategory or loadFreemiumCategory and
     * reused by the page loaders, so paging continues within the chosen category.
     */
    protected String linkUrl;
    protected String pageTitle = "";

    /**
     * Set true when a sort menu response arrives and false on error; onStart only reloads while it
     * is false.
     */
    protected boolean categoryLoaded = false;
    /**
     * Stays true from setLoading(true) until setLoading(false), and blocks the scroll listeners
     * from starting another page request meanwhile.
     */
    private boolean loading = false;

    protected GridLayoutManager gridLayoutManager;

    /**
     * Mirrors the adapter's items in the same order: setWidgets replaces both, addWidgets appends
     * to both, and onItemClick and getWidget index into it.
     */
    private List<WidgetInfoServiceV4> widgets = new ArrayList<>();

    /**
     * While true, the scroll listeners do not request further pages.
     */
    private boolean descending = false;

    /**
     * Maps a widget to the content type whose int value is stored in each FeatureBookItem built
     * here.
     */
    public abstract <T extends WidgetInfoServiceV4> ContentType getContentType(T widgetData);

    /**
     * Posted rather than run directly so the spinner change happens on the refresh layout's
     * message queue.
     */
    private Runnable showRefreshing = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(true);
        }
    };

    private Runnable hideRefreshing = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(false);
        }
    };

    /**
     * Called at the end of onViewCreated, after every view field and the grid layout manager are
     * set.
     */
    protected abstract void initViews();

    /**
     * Called from onStart while no sort menu has loaded, and from refresh after the list is
     * cleared.
     */
    protected abstract void loadData();

    protected abstract String getSubtitle();

    /** The widget list has no items to show. */
    protected abstract void onNoData();

    private void ensureDialog() {
        if (null == progressDialog)
            progressDialog = new LoadingDialog(getActivity());
    }

    /**
     * Sends a "shop-detail" screen view with the article id and title in indexed custom
     * dimensions, then records category and publisher details only where ContentTracker accepts
     * the id.
     */
    private void trackWidgetView(WidgetInfoServiceV4 widgetInfoV4) {
        AnalyticsApplication application = (AnalyticsApplication) AppConfig.getInstance().getApplication();
        Tracker mTracker = application.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("shop-detail");

        HitBuilders.HitBuilder<HitBuilders.ScreenViewBuilder> hitBuilder = new HitBuilders.ScreenViewBuilder();
        hitBuilder.setCustomDimension(6, "article");
        hitBuilder.setCustomDimension(7, "");
        hitBuilder.setCustomDimension(8, widgetInfoV4.getArticleId());
        hitBuilder.setCustomDimension(12, widgetInfoV4.getTitle());

        mTracker.send(hitBuilder.build());

        ContentTracker contentTracker = new ContentTracker();
        if (contentTracker.isValid(widgetInfoV4.getPrimaryCategoryId())) {
            contentTracker.setCategoryId(widgetInfoV4.getPrimaryCategoryId(), getActivity());
            contentTracker.setCategoryName(widgetInfoV4.getPrimaryCategoryName(), getActivity());
        }
        if (contentTracker.isValid(widgetInfoV4.getPublisherId())) {
            contentTracker.setPublisherId(widgetInfoV4.getPublisherId(), getActivity());
            contentTracker.setPublisherName(widgetInfoV4.getPublisherName(), getActivity());
        }
    }

    /**
     * Replaces both the backing widget list and the adapter's items, wrapping each widget as a
     * FeatureBookItem with its content type value, then redraws the whole list.
     */
    private <T extends WidgetInfoServiceV4> void setWidgets(List<T> widgetList) {
        this.widgets.clear();
        this.widgets.addAll(widgetList);
        List<FeatureItemInfo> shopItems = new ArrayList<>();
        for (T widgetInfo : widgetList) {
            FeatureBookItem shopItem = new FeatureBookItem(widgetInfo, getContentType(widgetInfo).getIntValue());
            shopItems.add(shopItem);
        }
        adapter.replaceItems(shopItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a scroll listener that requests the next freemium page when the last item shows.
     */
    private void attachFreemiumPaging(final RecyclerView recyclerView, final GridLayoutManager layoutManager, final ApiCallback<FreemiumRequestResultServiceV4> callback) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final int visibleItemCount = layoutManager.getChildCount();
                final int contentItemCount = layoutManager.getItemCount();
                // One past the last visible position: with first visible 40 and 20 children it is
                // 60, so with 60 items loaded the end is on screen.
                int lastPosition = layoutManager.findFirstVisibleItemPosition() + visibleItemCount;
                if (lastPosition == 0) {
                    return;
                }
                // load the next page once the end of the list is visible
                if (!TextUtils.isEmpty(linkUrl)) {
                    // Needs the end visible, no request in flight, no refresh spinner and
                    // ascending order; the next page starts at the current item count, for example
                    // start 60 with limit 200.
                    if (lastPosition == contentItemCount && !loading && !swipeRefresh.isRefreshing() && !isDescending()) {
                        loadFreemiumPage(contentItemCount, 200, callback);
                    }
                }
            }
        });
    }

    /**
     * Same paging rule as attachFreemiumPaging, but requests standard widget pages.
     */
    private void attachWidgetPaging(final RecyclerView recyclerView, final GridLayoutManager layoutManager, final ApiCallback<WidgetRequestResultServiceV4> callback) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final int visibleItemCount = layoutManager.getChildCount();
                final int contentItemCount = layoutManager.getItemCount();
                int lastPosition = layoutManager.findFirstVisibleItemPosition() + visibleItemCount;
                if (lastPosition == 0) {
                    return;
                }
                // load the next page once the end of the list is visible
                if (!TextUtils.isEmpty(linkUrl)) {
                    if (lastPosition == contentItemCount && !loading && !swipeRefresh.isRefreshing() && !isDescending()) {
                        loadWidgetPage(contentItemCount, 200, callback);
                    }
                }
            }
        });
    }

    private Toolbar toolbar;

    /**
     * Looks the toolbar up once, installs it as the activity's support action bar, and caches it;
     * later calls return the cached view.
     */
    private Toolbar setupToolbar() {
        if (toolbar == null && (toolbar = (Toolbar) rootView.findViewById(R.id.toolbar)) != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        return toolbar;
    }

    protected BaseShopWidgetDialog() {
    }

    /**
     * Creates the adapter with this fragment as click listener, applies configureAdapter and
     * setupRecyclerView, then adds the shared scroll helper and widget paging; needs recyclerView
     * and gridLayoutManager from onViewCreated, so call it from initViews.
     */
    protected void initWidgetList(final ApiCallback<WidgetRequestResultServiceV4> callback) {
        adapter = new ContentListAdapter(getActivity());
        adapter.setClickListener(this);
        configureAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        setupRecyclerView(recyclerView);
        FragmentTabs.getRecyclerHelper().attachScrollListener(recyclerView, null);
        attachWidgetPaging(recyclerView, gridLayoutManager, callback);
    }

    public boolean isDescending() {
        return descending;
    }

    /**
     * Requests freemium items from the current linkUrl starting at offset start, for at most limit
     * items, marking loading first so the scroll listener stays idle.
     */
    protected void loadFreemiumPage(int start, int limit, ApiCallback<FreemiumRequestResultServiceV4> callback) {
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestFreemiumInfo(linkUrl, start, limit, ConfigChecker.getRequestKey(getActivity()), callback);
    }

    /**
     * Same as loadFreemiumPage but for standard widget results.
     */
    protected void loadWidgetPage(int start, int limit, ApiCallback<WidgetRequestResultServiceV4> callback) {
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestWidgetInfo(linkUrl, start, limit, ConfigChecker.getRequestKey(getActivity()), callback);
    }

    /**
     * Records the view for analytics, then opens the widget's link in an in-app web view whose
     * title stays the widget title instead of the page's HTML title.
     */
    protected void openWidgetLink(WidgetInfoServiceV4 item) {
        trackWidgetView(item);
        new FinestWebView.Builder(getActivity())
                .titleDefault(item.getTitle())
                .updateTitleFromHtml(false)
                .theme(R.style.WebViewTheme)
                .iconDefaultColorRes(R.color.titleColor)
                .iconPressedColorRes(android.R.color.black)
                .showUrl(false)
                .show(item.getLinkUrl());
    }

    /**
     * Empties the backing list and the adapter before loadData, so the reload starts from an empty
     * grid and paging offsets start again at zero.
     */
    protected void refresh() {
        if (widgets != null) {
            widgets.clear();
        }
        if (adapter != null) {
            adapter.clearItems(true);
        }
        loadData();
    }

    /**
     * Redirects item clicks away from onItemClick; has no effect before the adapter exists.
     */
    protected void setWidgetClickListener(ContentListAdapter.ItemClickListener widgetClickListener) {
        if (adapter != null) {
            adapter.setClickListener(widgetClickListener);
        }
    }

    /**
     * Sets the collapsing title from the page arguments, replaces the list, then loads or
     * collapses the header image.
     */
    public <T extends WidgetInfoServiceV4> void showWidgets(List<T> widgetList, String headerImageUrl) {
        collapsingToolbar.setTitle(getTitle());
        setWidgets(widgetList);
        loadHeaderImage(headerImageUrl);
    }

    protected void setDescending(boolean descending) {
        this.descending = descending;
    }

    /**
     * Builds the sort menu from the category entries and then loads the first entry's link,
     * whether or not the menu is shown.
     */
    public void buildWidgetSortMenu(final List<CategorySortMenuJson.DataEntity.ItemEntity> categories, final ApiCallback<WidgetRequestResultServiceV4> callback) {
        // Unique display names in first-seen order, leaving out any named "default" in any case;
        // one name can cover several entries, such as an ascending and a descending link.
        final List<String> displayNames = new ArrayList<>();
        for (CategorySortMenuJson.DataEntity.ItemEntity menuItem : categories) {
            String itemDisplayName = menuItem.getDisplayName();
            if (!itemDisplayName.equalsIgnoreCase("default")) {
                if (!displayNames.contains(itemDisplayName)) {
                    displayNames.add(itemDisplayName);
                }
            }
        }

        if (displayNames.size() > 0) {
            SortMenuAdapter categoryAdapter = new SortMenuAdapter() {
                // Holder of the last clicked sort option, so a click on another option can reset
                // the previous one to state 1.
                SortMenuAdapter.ViewHolder selected;

                @Override
                public int getItemCount() {
                    return displayNames.size();
                }

                @Override
                public void onBindViewHolder(final SortMenuAdapter.ViewHolder holder, int position) {
                    // Reads the holder's current adapter position rather than the bound position,
                    // so the name still matches if the holder is reused.
                    String itemDisplayName = displayNames.get(holder.getAdapterPosition());
                    holder.title.setText(itemDisplayName);
                    holder.setOnSortClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selected != null) {
                                if (selected != holder) {
                                    selected.setSortState(1);
                                }
                            }
                            selected = holder;
                            // Collects every entry sharing the clicked name; the sort state then
                            // picks which of them to load.
                            List<CategorySortMenuJson.DataEntity.ItemEntity> filteredItem = new ArrayList<>();
                            final String displayName = displayNames.get(holder.getAdapterPosition());
                            for (CategorySortMenuJson.DataEntity.ItemEntity menuItem : categories) {
                                if (TextUtils.equals(menuItem.getDisplayName(), displayName)) {
                                    filteredItem.add(menuItem);
                                }
                            }
                            // States cycle 1 or 3, then 2, then 3, then 2: with entries "Price"
                            // descending and "Price" ascending, the first click loads the
                            // descending link and sets 2, the next loads the ascending link and
                            // sets 3.
                            if (holder.getSortState() == 1 || holder.getSortState() == 3) {
                                // unselected or ascending: load the descending link
                                for (CategorySortMenuJson.DataEntity.ItemEntity menuItem : filteredItem) {
                                    if (menuItem.isDesc()) {
                                        setDescending(false);
                                        loadWidgetCategory(menuItem.getLinkUrl(), callback);
                                        holder.setSortState(2);
                                    }
                                }
                            } else if (holder.getSortState() == 2) {
                                // descending: load the ascending link
                                for (CategorySortMenuJson.DataEntity.ItemEntity menuItem : filteredItem) {
                                    if (!menuItem.isDesc()) {
                                        setDescending(false);
                                        loadWidgetCategory(menuItem.getLinkUrl(), callback);
                                        holder.setSortState(3);
                                    }
                                }
                            }
                        }
                    });
                }
            };
            categoryRecycler.setAdapter(categoryAdapter);
        } else {
            // No sortable names remain, so the menu row is hidden, yet the first entry is still
            // loaded below.
            categoryRecycler.setVisibility(View.GONE);
        }

        // Callers pass only non-empty lists, so index 0 exists; loading it also sets linkUrl for
        // paging.
        loadWidgetCategory(categories.get(0).getLinkUrl(), callback);
    }

    /**
     * Same menu as buildWidgetSortMenu, but each choice loads freemium results through
     * loadFreemiumCategory.
     */
    public void buildFreemiumSortMenu(final List<CategorySortMenuJson.DataEntity.ItemEntity> categories, final ApiCallback<FreemiumRequestResultServiceV4> callback) {
        final List<String> displayNames = new ArrayList<>();
        for (CategorySortMenuJson.DataEntity.ItemEntity menuItem : categories) {
            String itemDisplayName = menuItem.getDisplayName();
            if (!itemDisplayName.equalsIgnoreCase("default")) {
                if (!displayNames.contains(itemDisplayName)) {
                    displayNames.add(itemDisplayName);
                }
            }
        }

        if (displayNames.size() > 0) {
            SortMenuAdapter categoryAdapter = new SortMenuAdapter() {
                // Holder of the last clicked option, reset to state 1 when a different option is
                // clicked.
                SortMenuAdapter.ViewHolder selected;

                @Override
                public int getItemCount() {
                    return displayNames.size();
                }

                @Override
                public void onBindViewHolder(final SortMenuAdapter.ViewHolder holder, int position) {
                    String itemDisplayName = displayNames.get(holder.getAdapterPosition());
                    holder.title.setText(itemDisplayName);
                    holder.setOnSortClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selected != null) {
                                if (selected != holder) {
                                    selected.setSortState(1);
                                }
                            }
                            selected = holder;
                            List<CategorySortMenuJson.DataEntity.ItemEntity> filteredItem = new ArrayList<>();
                            final String displayName = displayNames.get(holder.getAdapterPosition());
                            for (CategorySortMenuJson.DataEntity.ItemEntity menuItem : categories) {
                                if (TextUtils.equals(menuItem.getDisplayName(), displayName)) {
                                    filteredItem.add(menuItem);
                                }
                            }
                            // Same 1 or 3, then 2, then 3 cycle as the widget menu, loading the
                            // matching freemium link.
                            if (holder.getSortState() == 1 || holder.getSortState() == 3) {
                                // unselected or ascending: load the descending link
                                for (CategorySortMenuJson.DataEntity.ItemEntity menuItem : filteredItem) {
                                    if (menuItem.isDesc()) {
                                        setDescending(false);
                                        loadFreemiumCategory(menuItem.getLinkUrl(), callback);
                                        holder.setSortState(2);
                                    }
                                }
                            } else if (holder.getSortState() == 2) {
                                // descending: load the ascending link
                                for (CategorySortMenuJson.DataEntity.ItemEntity menuItem : filteredItem) {
                                    if (!menuItem.isDesc()) {
                                        setDescending(false);
                                        loadFreemiumCategory(menuItem.getLinkUrl(), callback);
                                        holder.setSortState(3);
                                    }
                                }
                            }
                        }
                    });
                }
            };
            categoryRecycler.setAdapter(categoryAdapter);
        } else {
            categoryRecycler.setVisibility(View.GONE);
        }

        // Loads the first entry's freemium link even when the menu row is hidden.
        loadFreemiumCategory(categories.get(0).getLinkUrl(), callback);
    }

    /**
     * An empty URL collapses the app bar; otherwise the same image is loaded sharp into the header
     * and blurred with radius 80 into the view behind it, and the bar expands.
     */
    protected void loadHeaderImage(String headerImageUrl) {
        ImageView imvHeader = (ImageView) rootView.findViewById(R.id.imvHeader);
        ImageView imvHeaderBlur = (ImageView) rootView.findViewById(R.id.imvHeaderBlur);
        if (TextUtils.isEmpty(headerImageUrl)) {
            appBarLayout.setExpanded(false);
        } else {
            Glide.with(getActivity()).load(headerImageUrl).into(imvHeader);
            Glide.with(getActivity()).load(headerImageUrl).bitmapTransform(new BlurTransformation(getContext(), Glide.get(getContext()).getBitmapPool(), 80)).into(imvHeaderBlur);
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Updates the flag at once but posts the spinner change, so the flag can lead the visible
     * spinner briefly.
     */
    protected void setLoading(boolean loading) {
        if (loading) {
            this.loading = true;
            this.swipeRefresh.post(showRefreshing);
        } else {
            this.loading = false;
            this.swipeRefresh.post(hideRefreshing);
        }
    }

    /**
     * Switches to a new category: stores its link for later pages, then requests the first 200
     * items from offset 0.
     */
    protected void loadWidgetCategory(String widgetUrl, ApiCallback<WidgetRequestResultServiceV4> callback) {
        linkUrl = widgetUrl;
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestWidgetInfo(linkUrl, 0, 200, ConfigChecker.getRequestKey(getActivity()), callback);
    }

    protected void loadFreemiumCategory(String widgetUrl, ApiCallback<FreemiumRequestResultServiceV4> callback) {
        linkUrl = widgetUrl;
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestFreemiumInfo(linkUrl, 0, 200, ConfigChecker.getRequestKey(getActivity()), callback);
    }

    /**
     * Fetches the sort menu for the link passed in the arguments, not for linkUrl, and does
     * nothing if that link is empty.
     */
    protected void loadFreemiumSortMenu(final ApiCallback<FreemiumRequestResultServiceV4> callback) {
        if (TextUtils.isEmpty(getLinkUrl())) {
            return;
        }
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestCategorySortMenuJson(getLinkUrl(), ConfigChecker.getRequestKey(getActivity()), new ApiCallback<CategorySortMenuJson>() {
            @Override
            public void onCachingBody(CategorySortMenuJson categorySortMenuJson) {
                categoryLoaded = true;
                setLoading(false);
                if (categorySortMenuJson == null || categorySortMenuJson.getData() == null || CollectionUtils.isEmpty(categorySortMenuJson.getData().getItems())) {
                    return;
                }
                buildFreemiumSortMenu(categorySortMenuJson.getData().getItems(), callback);
            }

            @Override
            public void onComplete(CategorySortMenuJson categorySortMenuJson) {
                categoryLoaded = true;
                setLoading(false);
                if (categorySortMenuJson == null || categorySortMenuJson.getData() == null || CollectionUtils.isEmpty(categorySortMenuJson.getData().getItems())) {
                    return;
                }
                buildFreemiumSortMenu(categorySortMenuJson.getData().getItems(), callback);
            }

            // Leaving categoryLoaded false lets the next onStart call loadData again.
            @Override
            public void onError(@NotNull ApiError apiError) {
                categoryLoaded = false;
                setLoading(false);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    @Override
    public void onItemClick(int position) {
        helper.openWidgetDefault(new FeatureBookItem(widgets.get(position), getContentType(widgets.get(position)).getIntValue()), getTitle());
    }

    /**
     * Same flow as loadFreemiumSortMenu, but the menu built loads standard widget results.
     */
    protected void loadWidgetSortMenu(final ApiCallback<WidgetRequestResultServiceV4> callback) {
        if (TextUtils.isEmpty(getLinkUrl())) {
            return;
        }
        setLoading(true);
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestCategorySortMenuJson(getLinkUrl(), ConfigChecker.getRequestKey(getActivity()), new ApiCallback<CategorySortMenuJson>() {
            @Override
            public void onCachingBody(CategorySortMenuJson categorySortMenuJson) {
                categoryLoaded = true;
                setLoading(false);
                if (categorySortMenuJson == null || categorySortMenuJson.getData() == null || CollectionUtils.isEmpty(categorySortMenuJson.getData().getItems())) {
                    return;
                }
                buildWidgetSortMenu(categorySortMenuJson.getData().getItems(), callback);
            }
            @Override
            public void onComplete(CategorySortMenuJson categorySortMenuJson) {
                categoryLoaded = true;
                setLoading(false);
                if (categorySortMenuJson == null || categorySortMenuJson.getData() == null || CollectionUtils.isEmpty(categorySortMenuJson.getData().getItems())) {
                    return;
                }
                buildWidgetSortMenu(categorySortMenuJson.getData().getItems(), callback);
            }
            @Override
            public void onError(@NotNull ApiError apiError) {
                categoryLoaded = false;
                setLoading(false);
            }
            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            swipeRefresh.setEnabled(true);
        } else {
            swipeRefresh.setEnabled(false);
        }
    }

    protected String getTitle() {
        // Returns null when the arguments lack the title key, because Bundle.getString has no
        // default here.
        return getArguments() != null ? getArguments().getString(TITLE_PAGE_KEY) : "";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On tablets the span count comes from a resource that can change with orientation, so it
        // is reapplied; on phones it stays 3.
        if (FeatureFlags.IS_TABLET) {
            if (null == recyclerView) return;
            gridLayoutManager.setSpanCount(getSpanCount());
            recyclerView.setLayoutManager(gridLayoutManager);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the URL check, so onItemClick has a helper even when the link is empty.
        helper = ShopActions.create(getActivity());

        // With no link the user sees a toast and the options menu and progress dialog are skipped.
        if (TextUtils.isEmpty(getLinkUrl())) {
            Toast.makeText(getActivity(), "URL is empty.", Toast.LENGTH_SHORT).show();
            return;
        }
        setHasOptionsMenu(true);
        ensureDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested here, before the dialog gets its content view, which is when a window feature
        // has to be requested.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates only into an empty menu, so the shop items are not added twice when the host
        // has already filled it.
        if (menu.size() == 0) {
            inflater.inflate(R.menu.menu_shop_widget, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses an already inflated view so its state survives when the view is created again.
        if (null != rootView) return rootView;
        rootView = inflater.inflate(R.layout.dialog_shop_widget, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // Opens search as its own dialog using the activity's fragment manager.
            new SearchDialogFragment().show(getActivity().getSupportFragmentManager(), "");
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the add in onResume, so offset callbacks only reach a visible fragment.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only until a sort menu response has arrived, so returning to the dialog does not
        // refetch after a success.
        if (!categoryLoaded) {
            setLoading(true);
            loadData();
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

        // The views are looked up in rootView, and initViews runs last so subclasses find every
        // field set.
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsingToolbar);
        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.rvSortMenu);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(categoryRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // A single space keeps the collapsing title blank until showWidgets sets the real title.
        collapsingToolbar.setTitle(" ");
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(getActivity(), R.color.titleColor));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(getActivity(), R.color.titleColor));
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedTitleText);
        // The layout must contain R.id.toolbar, since the result is used without a null check.
        final Toolbar toolbar = setupToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_navigation_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh resets the order flag so paging works again after the reload.
                setDescending(false);
                refresh();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvWidgets);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations makes notifyDataSetChanged redraw items in place without a
        // cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        gridLayoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        recyclerView.setLayoutManager(gridLayoutManager);

        initViews();
    }

    /**
     * Appends a page to both the backing list and the adapter, keeping positions aligned for
     * onItemClick.
     */
    protected <T extends WidgetInfoServiceV4> void addWidgets(List<T> widgetList) {
        this.widgets.addAll(widgetList);
        List<FeatureItemInfo> shopItems = new ArrayList<>();
        for (T widgetInfo : widgetList) {
            FeatureBookItem shopItem = new FeatureBookItem(widgetInfo, getContentType(widgetInfo).getIntValue());
            shopItems.add(shopItem);
        }
        adapter.appendItems(shopItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int show(FragmentTransaction fragmentTransaction, String tag) {
        // The style is set before super.show because the dialog is created with it afterwards;
        // both show overloads do this.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
        return super.show(fragmentTransaction, tag);
    }

    /**
     * Hook for subclasses to tune the adapter; the default turns on prefetch.
     */
    protected void configureAdapter(ContentListAdapter adapter) {
        adapter.setPrefetchEnabled(true);
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof AnalyticEvent) {
            if (((AnalyticEvent) o).getType() == AnalyticEvent.CONTENT_UPDATED) {
                setLoading(true);
                refresh();
            }
        }
    }

    /**
     * Hook for subclasses, called after the adapter is attached; empty by default.
     */
    public void setupRecyclerView(RecyclerView recyclerView) {
    }

    protected int getSpanCount() {
        // Tablets read the span count from resources; phones always use 3 columns.
        return FeatureFlags.IS_TABLET ? getResources().getInteger(R.integer.shop_grid_span_count) : 3;
    }

    protected WidgetInfoServiceV4 getWidget(int index) {
        return widgets.get(index);
    }

    protected String getLinkUrl() {
        // Falls back to an empty string when arguments or the key are missing, which the empty
        // checks in onCreate and the sort menu loaders depend on.
        return getArguments() != null ? getArguments().getString(LINK_URL_KEY, "") : "";
    }

    /**
     * Same setup as initWidgetList, but the paging listener requests freemium pages.
     */
    protected void initFreemiumList(final ApiCallback<FreemiumRequestResultServiceV4> callback) {
        adapter = new ContentListAdapter(getActivity());
        adapter.setClickListener(this);
        configureAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        setupRecyclerView(recyclerView);
        FragmentTabs.getRecyclerHelper().attachScrollListener(recyclerView, null);
        attachFreemiumPaging(recyclerView, gridLayoutManager, callback);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
        super.show(manager, tag);
    }
}
