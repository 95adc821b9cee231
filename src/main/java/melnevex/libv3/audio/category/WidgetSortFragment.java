/*
 * Shows a category's widgets in a sort order the user can change. Each of the book, magazine and
 * newspaper loaders fetches a fixed sort widget whose sub-widgets name the sort options;
 * bindSortWidgets records each option's id and reveals its button, storeResult keeps the response,
 * and selectDefaultSort chooses the first order. applySortOption turns an option number into a
 * widget id, adding ".desc" for the inverted orders, and loadWidgetById fetches that widget,
 * replaces items and rebuilds the grid. Scrolling to the last item requests the next page of the
 * current widget through loadMoreSubWidgets, with the shared loadingMore flag keeping only one
 * page request in flight. Most of the state used here (ids, keys, items, flags and views) is
 * inherited from BaseFragment.
 */
package melnevex.libv3.audio.category;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.baseclass.BaseFragment;
import melnevex.libv3.ui.baseclass.adapter.WidgetAdapter;
import melnevex.libv3.ui.content.ContentListAdapter.ItemClickListener;
import melnevex.libv3.utilities.AudioActions;

import org.jetbrains.annotations.NotNull;

public class WidgetSortFragment extends BaseFragment<WidgetInfo> {

    /**
     * Replaced by a new instance every time setupWidgetList runs; refreshItems uses whichever
     * adapter was created last.
     */
    private WidgetAdapter adapter;
    /**
     * Set by storeResult and read by selectDefaultSort, so storeResult has to run before the
     * default sort is chosen, as it does in the three loaders.
     */
    private WidgetRequestResult widgetResult;

    public WidgetSortFragment(int contentView, FragmentArgs args) {
        super(contentView, args);

        // applySortOption adds the option's id to these prefixes; for example, rankKey with a rank
        // id of 42 gives the key internaltest_rank42.
        defaultKey = "internaltest_default";
        rankKey = "internaltest_rank";
        invertRankKey = "internaltest_invertrank";
        dateKey = "internaltest_date";
        invertDateKey = "internaltest_invertdate";
        priceKey = "internaltest_price";
        invertPriceKey = "internaltest_invertprice";
        titleKey = "internaltest_title";
        invertTitleKey = "internaltest_inverttitle";
    }

    /**
     * Titles are matched exactly and case-sensitively, and unknown titles are ignored. "Default"
     * and "Rank" both reveal the same button, and a title that appears twice keeps the id of its
     * last entry.
     */
    private void bindSortWidgets(List<WidgetInfo> subWidgetList) {
        for (int i = 0; i < subWidgetList.size(); i++) {
            if ("Default".equals(subWidgetList.get(i).getTitle())) {
                defaultId = subWidgetList.get(i).getId();
                defaultRankButton.setVisibility(View.VISIBLE);
            } else if ("Rank".equals(subWidgetList.get(i).getTitle())) {
                rankId = subWidgetList.get(i).getId();
                defaultRankButton.setVisibility(View.VISIBLE);
            } else if ("Date".equals(subWidgetList.get(i).getTitle())) {
                dateId = subWidgetList.get(i).getId();
                dateButton.setVisibility(View.VISIBLE);
            } else if ("Price".equals(subWidgetList.get(i).getTitle())) {
                priceId = subWidgetList.get(i).getId();
                priceButton.setVisibility(View.VISIBLE);
            } else if ("Title".equals(subWidgetList.get(i).getTitle())) {
                titleId = subWidgetList.get(i).getId();
                titleButton.setVisibility(View.VISIBLE);
            }
        }
        // A single option gives nothing to choose from, so the container is shown only for two or
        // more sub-widgets; nothing here hides it again.
        if (subWidgetList.size() > 1) {
            sortContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the id as currentWidgetId so that loadMoreSubWidgets pages the same widget. Each
     * response replaces items and rebuilds the list.
     */
    private void loadWidgetById(final String widgetId) {
        this.currentWidgetId = widgetId;

        NewObService.Companion.getInstance()
                .getObShopAPI()
                .requestGetWidgetByID(widgetId, new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult resultBody) {
                        hideLoadingDialog();

                        // The flag is cleared before reloadData, so a second callback for the same
                        // request does not reload a second time.
                        if (refreshRequested) {
                            refreshRequested = false;
                            reloadData();
                        }
                        items = resultBody.getResult().getSubListSubwidgets();
                        dataLoaded = true;
                        setupWidgetList();
                    }

                    @Override
                    public void onComplete(WidgetRequestResult resultBody) {
                        hideLoadingDialog();

                        if (refreshRequested) {
                            refreshRequested = false;
                            reloadData();
                        }
                        // The response replaces the whole list rather than adding to it, so
                        // changing the sort starts the grid over from the first page.
                        items = resultBody.getResult().getSubListSubwidgets();
                        dataLoaded = true;
                        setupWidgetList();
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        // A failed request only hides the dialog; the current items and grid stay
                        // unchanged.
                        hideLoadingDialog();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                        hideLoadingDialog();
                    }
                });
    }

    private void setupWidgetList() {
        // Builds the grid from scratch: a new adapter with the current viewMode, the current items
        // and contentType, a click handler, and a scroll listener for paging.
        adapter = new WidgetAdapter();
        adapter.setViewType(viewMode);
        recyclerView.setAdapter(adapter);
        adapter.setData(items, contentType);
        adapter.setItemClickListener(
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Reads items when the click happens, so pages appended later are
                        // included; the whole list, the clicked position and that item's
                        // mature-content flag are all passed on.
                        AudioActions.openWidgetLink(
                                items.get(position).getLinkUrl(),
                                items,
                                position,
                                getActivity(),
                                contentType, items.get(position).isMatureContent());
                    }
                });

        this.recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The cast needs a GridLayoutManager; any other layout manager makes it
                        // throw.
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        // loadingMore stops repeated requests while scrolling. The next page
                        // starts at items.size() with a limit of 48: after 48 items, offset 48
                        // requests items 48 to 95. The flag is reset when the page request
                        // finishes and in applySortOption.
                        if (!loadingMore && layoutManager != null) {
                            // Paging starts only when the very last loaded item is visible, not on
                            // any earlier position.
                            if (layoutManager.findLastVisibleItemPosition() == items.size() - 1) {
                                loadingMore = true;
                                loadMoreSubWidgets(items.size(), 48);
                            }
                        }
                    }
                });
    }

    /**
     * Returns false for a null result or a null sub-widget list, and also when reading the body
     * throws, for example on a null body; an empty list still counts as present.
     */
    private boolean hasSubWidgets(WidgetRequestResult resultBody) {
        try {
            if (resultBody.getResult() == null) {
                return false;
            } else {
                List<WidgetInfo> subWidgetList = resultBody.getResult().getSubListSubwidgets();
                if (subWidgetList == null) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Pages the widget whose id loadWidgetById last stored in currentWidgetId, and shows
     * loadingIndicator while the request runs.
     */
    private void loadMoreSubWidgets(int offset, int limit) {
        setLoading(true);
        NewObService.Companion.getInstance()
                .getObShopAPI()
                .requestGetSubWidgetInfo(currentWidgetId, offset, limit, new ApiCallback<SubWidgetRequestResult>() {
                    @Override
                    public void onCachingBody(SubWidgetRequestResult resultBody) {
                        setLoading(false);
                        loadingMore = false;
                        // An empty page changes nothing; loadingMore has already been cleared, so
                        // scrolling at the end again sends a new request.
                        if (resultBody.getResult().size() == 0) return;
                        // The new page is appended to items, and then the whole list, not just the
                        // new page, goes to refreshItems.
                        items.addAll(resultBody.getResult());
                        refreshItems(items);
                    }

                    @Override
                    public void onComplete(SubWidgetRequestResult resultBody) {
                        setLoading(false);
                        loadingMore = false;
                        if (resultBody.getResult().size() == 0) return;
                        items.addAll(resultBody.getResult());
                        refreshItems(items);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        // Every failure path clears loadingMore as well, so a later scroll can try
                        // the same page again.
                        setLoading(false);
                        loadingMore = false;
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                        setLoading(false);
                        loadingMore = false;
                    }
                });
    }

    private void applyDefaultSort() {
        selectDefaultSort();
    }

    /**
     * Switches the indicator between VISIBLE and GONE; a null Boolean would throw when it is
     * unboxed.
     */
    private void setLoading(Boolean isLoading) {
        if (isLoading) loadingIndicator.setVisibility(View.VISIBLE);
        else loadingIndicator.setVisibility(View.GONE);
    }

    private void selectDefaultSort() {
        // Only an empty string falls back to the first sub-widget's title; a null value skips the
        // fallback and ends in option 0. For example, an empty default with "Price" as the first
        // title gives applySortOption(3), and any unrecognised title gives option 0.
        String defaultSort = widgetResult.getResult().getDefaultSort();
        if (defaultSort != null && defaultSort.isEmpty()) {
            defaultSort = widgetResult.getResult().getSubListSubwidgets().get(0).getTitle();
        }

        if ("Date".equals(defaultSort)) {
            applySortOption(2);
        } else if ("Rank".equals(defaultSort)) {
            applySortOption(1);
        } else if ("Price".equals(defaultSort)) {
            applySortOption(3);
        } else if ("Title".equals(defaultSort)) {
            applySortOption(4);
        } else {
            applySortOption(0);
        }
        // Runs after applySortOption has already started the request for the chosen widget.
        loadSortedItems();
    }

    /**
     * The book, magazine and newspaper loaders differ only in the widget id they request. The
     * order matters: storeResult has to come before applyDefaultSort, because selectDefaultSort
     * reads widgetResult and applySortOption checks subWidgets.
     */
    @Override
    protected void loadBookSortWidget() {
        NewObService.Companion.getInstance()
                .getObShopAPI()
                .requestGetWidgetByID("0.feature.book.internaltest.sort", new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult resultBody) {
                        hideLoadingDialog();

                        // A body without sub-widgets leaves the sort buttons, the stored result
                        // and the list untouched.
                        if (!hasSubWidgets(resultBody)) return;
                        if (resultBody.getResult().getSubListSubwidgets() != null) {
                            bindSortWidgets(resultBody.getResult().getSubListSubwidgets());
                            storeResult(resultBody);
                            applyDefaultSort();
                            updateDisplay();
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult resultBody) {
                        hideLoadingDialog();

                        if (!hasSubWidgets(resultBody)) return;
                        if (resultBody.getResult().getSubListSubwidgets() != null) {
                            bindSortWidgets(resultBody.getResult().getSubListSubwidgets());
                            storeResult(resultBody);
                            applyDefaultSort();
                            updateDisplay();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    protected void loadMagazineSortWidget() {
        // Same steps as loadBookSortWidget, using the magazine sort widget id.
        NewObService.Companion.getInstance()
                .getObShopAPI()
                .requestGetWidgetByID("0.feature.magazine.internaltest.sort", new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult resultBody) {
                        hideLoadingDialog();

                        if (!hasSubWidgets(resultBody)) return;
                        if (resultBody.getResult().getSubListSubwidgets() != null) {
                            bindSortWidgets(resultBody.getResult().getSubListSubwidgets());
                            storeResult(resultBody);
                            applyDefaultSort();
                            updateDisplay();
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult resultBody) {
                        hideLoadingDialog();

                        if (!hasSubWidgets(resultBody)) return;
                        if (resultBody.getResult().getSubListSubwidgets() != null) {
                            bindSortWidgets(resultBody.getResult().getSubListSubwidgets());
                            storeResult(resultBody);
                            applyDefaultSort();
                            updateDisplay();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    protected void loadNewspaperSortWidget() {
        // Same steps as loadBookSortWidget, using the newspaper sort widget id.
        NewObService.Companion.getInstance()
                .getObShopAPI()
                .requestGetWidgetByID("0.feature.newspaper.internaltest.sort", new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult resultBody) {
                        hideLoadingDialog();

                        if (!hasSubWidgets(resultBody)) return;
                        if (resultBody.getResult().getSubListSubwidgets() != null) {
                            bindSortWidgets(resultBody.getResult().getSubListSubwidgets());
                            storeResult(resultBody);
                            applyDefaultSort();
                            updateDisplay();
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult resultBody) {
                        hideLoadingDialog();

                        if (!hasSubWidgets(resultBody)) return;
                        if (resultBody.getResult().getSubListSubwidgets() != null) {
                            bindSortWidgets(resultBody.getResult().getSubListSubwidgets());
                            storeResult(resultBody);
                            applyDefaultSort();
                            updateDisplay();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Uses the adapter created by setupWidgetList, so it needs to run after the first widget
     * response has built the grid.
     */
    public void refreshItems(List<WidgetInfo> addedWidgets) {
        updateItems(addedWidgets);
        adapter.setData(items, contentType);
    }

    /**
     * Keeps both the whole response, which selectDefaultSort uses, and its sub-widget list, which
     * applySortOption checks before doing anything.
     */
    public void storeResult(WidgetRequestResult result) {
        widgetResult = result;
        subWidgets = widgetResult.getResult().getSubListSubwidgets();
    }

    /**
     * Options 0 to 4 load the recorded ids as they are, and options 5 to 8 add ".desc" to the
     * rank, date, price or title id. For example, a date id of d1 with option 6 loads d1.desc
     * under the key internaltest_invertdated1.desc. The same key goes into currentSortKey and into
     * the option's own key field.
     */
    @Override
    protected void applySortOption(int type) {
        // With no sub-widgets, sortMode and loadingMore are left as they were.
        if (subWidgets.isEmpty()) return;
        sortMode = type;
        switch (type) {
            case 0:
                currentSortKey = defaultSortKey = defaultKey + defaultId;
                loadWidgetById(defaultId);
                break;
            case 1:
                currentSortKey = rankSortKey = rankKey + rankId;
                loadWidgetById(rankId);
                break;
            case 2:
                currentSortKey = dateSortKey = dateKey + dateId;
                loadWidgetById(dateId);
                break;
            case 3:
                currentSortKey = priceSortKey = priceKey + priceId;
                loadWidgetById(priceId);
                break;
            case 4:
                currentSortKey = titleSortKey = titleKey + titleId;
                loadWidgetById(titleId);
                break;
            case 5:
                String invertRankId = this.rankId + ".desc";
                currentSortKey = invertRankSortKey = invertRankKey + invertRankId;
                loadWidgetById(invertRankId);
                break;
            case 6:
                String invertDateId = this.dateId + ".desc";
                currentSortKey = invertDateSortKey = invertDateKey + invertDateId;
                loadWidgetById(invertDateId);
                break;
            case 7:
                String invertPriceId = this.priceId + ".desc";
                currentSortKey = invertPriceSortKey = invertPriceKey + invertPriceId;
                loadWidgetById(invertPriceId);
                break;
            case 8:
                String invertTitleId = this.titleId + ".desc";
                currentSortKey = invertTitleSortKey = invertTitleKey + invertTitleId;
                loadWidgetById(invertTitleId);
                break;
            default:
                Toast.makeText(getActivity(), "Something went wrong with data sort.", Toast.LENGTH_SHORT).show();
        }
        // Cleared after each sort change, including an unknown type, so paging can start on the
        // new list even while a page request from the previous order is still pending.
        loadingMore = false;
    }

    @Override
    protected String getTagPrefix() {
        return null;
    }

    @Override
    protected void onLoadComplete() {

    }
}
