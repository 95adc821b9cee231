/*
 * Shows new-release books or magazines in a grid with sort buttons and endless paging.
 * loadNewReleaseBook or loadNewReleaseMagazine fetches a root widget. applyTabVisibility maps each
 * sub-widget's title to a sort id and shows its button. setWidgetResult keeps the response, and
 * onResultReady then picks the default sort. applySort turns a sort mode into a key and a widget
 * id, and loadWidgetById fetches that widget into items and rebuilds the grid around it. Scrolling
 * to the end calls loadMoreSubWidgets for currentWidgetId, which appends 48 more entries;
 * loadingMore limits this to one request at a time.
 */
package melnevex.libv3.newrelease;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.baseclass.BaseWidgetFragment;
import melnevex.libv3.ui.feature.book.FeatureBookItem;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.utilities.AudioActions;

import androidx.annotation.NonNull;

public class NewReleaseFragment extends BaseWidgetFragment<WidgetInfo> {

    /**
     * The root widget response kept by setWidgetResult; applyDefaultSort reads its default sort
     * name and first sub-widget from it.
     */
    private WidgetRequestResult requestResult;

    public NewReleaseFragment(int contentType, FragmentArgs args) {
        super(contentType, args);
        // These are only prefixes. applySort appends the sort's sub-widget id, plus ".desc" for
        // the descending modes, to build each sort key.
        defaultKey = "newrelease_default";
        rankKey = "newrelease_rank";
        invertRankKey = "newrelease_invertrank";
        dateKey = "newrelease_date";
        invertDateKey = "newrelease_invertdate";
        priceKey = "newrelease_price";
        invertPriceKey = "newrelease_invertprice";
        titleKey = "newrelease_title";
        invertTitleKey = "newrelease_inverttitle";
    }

    @Override
    protected String getEmptyText() {
        return null;
    }

    /**
     * Titles must match exactly, case included. Default and Rank both reveal the same button,
     * unknown titles are skipped, and a repeated title keeps the last id seen. The sort row is
     * made visible only when there are at least two sub-widgets.
     */
    private void applyTabVisibility(List<WidgetInfo> subWidgets) {
        for (int i = 0; i < subWidgets.size(); i++) {
            if ("Default".equals(subWidgets.get(i).getTitle())) {
                defaultId = subWidgets.get(i).getId();
                defaultRankButton.setVisibility(View.VISIBLE);
            } else if ("Rank".equals(subWidgets.get(i).getTitle())) {
                rankId = subWidgets.get(i).getId();
                defaultRankButton.setVisibility(View.VISIBLE);
            } else if ("Date".equals(subWidgets.get(i).getTitle())) {
                dateId = subWidgets.get(i).getId();
                dateButton.setVisibility(View.VISIBLE);
            } else if ("Price".equals(subWidgets.get(i).getTitle())) {
                priceId = subWidgets.get(i).getId();
                priceButton.setVisibility(View.VISIBLE);
            } else if ("Title".equals(subWidgets.get(i).getTitle())) {
                titleId = subWidgets.get(i).getId();
                titleButton.setVisibility(View.VISIBLE);
            }
        }
        if (subWidgets.size() > 1) {
            sortContainer.setVisibility(View.VISIBLE);
        }
    }

    private void loadWidgetById(String widgetId) {
        // Stored before the request, so later paging asks for more of this widget even when this
        // fetch fails.
        currentWidgetId = widgetId;
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult widgetRequestResult) {
                dismissDialogs();
                // The loading indicator of a pull-to-refresh is hidden once, by whichever body,
                // cached or final, arrives first.
                if (refreshRequested) {
                    refreshRequested = false;
                    hideLoadingIndicator();
                }
                // The list is replaced and the whole grid adapter is rebuilt. A cached body
                // followed by a final one rebuilds it twice, and the second rebuild shows the
                // final data.
                items = widgetRequestResult.getResult().getSubListSubwidgets();
                dataLoaded = true;
                setupGridAdapter();
            }

            @Override
            public void onComplete(WidgetRequestResult widgetRequestResult) {
                dismissDialogs();
                if (refreshRequested) {
                    refreshRequested = false;
                    hideLoadingIndicator();
                }
                items = widgetRequestResult.getResult().getSubListSubwidgets();
                dataLoaded = true;
                setupGridAdapter();
            }

            @Override
            public void onError(@NonNull ApiError apiError) {
                dismissDialogs();
                refreshRequested = false;
                // On failure the refresh flag is cleared and a toast is shown; items and the grid
                // stay as they were.
                Toast.makeText(getActivity(), "Failed, Please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenExpired(@NonNull String s) {

            }
        });
    }

    private void setupGridAdapter() {
        GridView gridView = (GridView) rootView.findViewById(R.id.widgetGrid);
        // The adapter reads items directly, so updateItems and notifications act on the same list
        // the click handler and paging use.
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public int getCount() {
                // Before the first widget load items is null, and the grid shows no cells.
                if (null == items) {
                    return 0;
                }
                return items.size();
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                FeatureBookItemView mView = (FeatureBookItemView) view;
                if (null == mView) {
                    mView = new FeatureBookItemView(getActivity(), helper, contentType);
                }
                mView.setInfo(new FeatureBookItem(items.get(position), contentType));
                return mView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AudioActions.openItem(items.get(position).getLinkUrl(), items, position, getActivity(), contentType, items.get(position).isMatureContent());
            }
        });
        FragmentTabs.getRecyclerHelper().attachScrollListener(gridView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int threshold;
                // threshold is one past the last visible cell. Example: first 40, visible 8, total
                // 48 gives 48, so the bottom is on screen and the page at offset 48 is requested.
                if ((threshold = firstVisibleItem + visibleItemCount) == 0) {
                    // Nothing is visible yet, e.g. empty data.
                    return;
                }
                // loadingMore stops repeat requests while the bottom of the list stays on screen.
                // applySort and an appended page clear it.
                if (threshold == totalItemCount && !loadingMore) {
                    loadingMore = true;
                    loadMoreSubWidgets(totalItemCount, 48);
                }
            }
        });
    }

    /**
     * Returns false for a null response object, a null result, a null sub-widget list, or any
     * exception thrown while reading them.
     */
    private boolean hasSubWidgets(WidgetRequestResult result){
        try {
            if (result.getResult()==null){
                return false;
            } else if (result.getResult().getSubListSubwidgets() == null){
                return false;
            }
            return true;
        } catch (Exception e){
            return false;
        }
    }

    private void loadMoreSubWidgets(int start, int limit) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(currentWidgetId, start, limit, new ApiCallback<SubWidgetRequestResult>() {
            // Set once the cached page was appended, so the fresh page is not appended again.
            private boolean cachedAppended = false;

            @Override
            public void onCachingBody(SubWidgetRequestResult subWidgetRequestResult) {
                if (subWidgetRequestResult.getResult().size() == 0) {
                    return;
                }
                // Example: 48 entries shown and a cached page of 48 give 96. cachedAppended then
                // makes onComplete skip its copy of the same page. Without a cached body, the
                // final page is appended instead.
                items.addAll(subWidgetRequestResult.getResult());
                refreshList(items);
                cachedAppended = true;
                loadingMore = false;
            }

            @Override
            public void onComplete(SubWidgetRequestResult subWidgetRequestResult) {
                // An empty final page adds nothing and leaves the list as it is.
                if (cachedAppended || subWidgetRequestResult.getResult().size() == 0) {
                    return;
                }
                items.addAll(subWidgetRequestResult.getResult());
                refreshList(items);
                loadingMore = false;
            }

            @Override
            public void onError(@NonNull ApiError apiError) {

            }

            @Override
            public void onTokenExpired(@NonNull String s) {

            }
        });
    }

    @Override
    protected void onDataReady() {

    }

    @Override
    protected void loadNewReleaseBook() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_book", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult widgetRequestResult) {
                // The indicator and dialogs are dismissed before the check, so they close even
                // when the response has no sub-widgets.
                hideLoadingIndicator();
                dismissDialogs();
                if (!hasSubWidgets(widgetRequestResult)){
                    return;
                }
                if (widgetRequestResult.getResult().getSubListSubwidgets() != null) {
                    // Order matters: applyTabVisibility fills the sort ids and setWidgetResult
                    // fills subWidgets, and applySort, reached through onResultReady, reads both.
                    applyTabVisibility(widgetRequestResult.getResult().getSubListSubwidgets());
                    setWidgetResult(widgetRequestResult);
                    onResultReady();
                    notifyLoaded();
                }
            }

            @Override
            public void onComplete(WidgetRequestResult widgetRequestResult) {
                hideLoadingIndicator();
                dismissDialogs();
                if (!hasSubWidgets(widgetRequestResult)){
                    return;
                }
                if (widgetRequestResult.getResult().getSubListSubwidgets() != null) {
                    applyTabVisibility(widgetRequestResult.getResult().getSubListSubwidgets());
                    setWidgetResult(widgetRequestResult);
                    onResultReady();
                    notifyLoaded();
                }
            }

            @Override
            public void onError(@NonNull ApiError apiError) {
                hideLoadingIndicator();
            }

            @Override
            public void onTokenExpired(@NonNull String s) {

            }
        });
    }

    @Override
    protected void loadNewReleaseMagazine() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_magazine", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult widgetRequestResult) {
                // Same flow as loadNewReleaseBook, but for the magazine root widget.
                dismissDialogs();
                hideLoadingIndicator();
                if (!hasSubWidgets(widgetRequestResult)){
                    return;
                }
                if (widgetRequestResult.getResult().getSubListSubwidgets() != null) {
                    applyTabVisibility(widgetRequestResult.getResult().getSubListSubwidgets());
                    setWidgetResult(widgetRequestResult);
                    onResultReady();
                    notifyLoaded();
                }
            }

            @Override
            public void onComplete(WidgetRequestResult widgetRequestResult) {
                dismissDialogs();
                hideLoadingIndicator();
                if (!hasSubWidgets(widgetRequestResult)){
                    return;
                }
                if (widgetRequestResult.getResult().getSubListSubwidgets() != null) {
                    applyTabVisibility(widgetRequestResult.getResult().getSubListSubwidgets());
                    setWidgetResult(widgetRequestResult);
                    onResultReady();
                    notifyLoaded();
                }
            }

            @Override
            public void onError(@NonNull ApiError apiError) {
                hideLoadingIndicator();
            }

            @Override
            public void onTokenExpired(@NonNull String s) {

            }
        });
    }

    public void refreshList(List<WidgetInfo> newList) {
        updateItems(newList);
    }

    public void setWidgetResult(WidgetRequestResult result) {
        requestResult = result;
        // applySort checks this list for emptiness before it picks any sort.
        subWidgets = result.getResult().getSubListSubwidgets();
    }


    public void onResultReady() {
        applyDefaultSort();
    }

    /**
     * An empty default sort falls back to the first sub-widget's title, when there is a
     * sub-widget. A null or unknown name gives the default listing. Example: default "" with
     * first title "Date" selects sort 2.
     */
    private void applyDefaultSort(){
        String sort = requestResult.getResult().getDefaultSort();
        if(sort != null && sort.isEmpty() && !requestResult.getResult().getSubListSubwidgets().isEmpty()){
            sort = requestResult.getResult().getSubListSubwidgets().get(0).getTitle();
        }
        if ("Date".equals(sort)) {
            applySort(2);
        } else if ("Rank".equals(sort)) {
            applySort(1);
        } else if ("Price".equals(sort)) {
            applySort(3);
        } else if ("Title".equals(sort)) {
            applySort(4);
        } else {
            applySort(0);
        }
        refreshData();
    }

    @Override
    protected void applySort(int sort) {
        // With no sub-widgets, nothing is loaded and sortMode is not changed.
        if (subWidgets.isEmpty()) {
            return;
        }
        sortMode = sort;
        switch (sortMode) {
            case 0: // default sort
                // Modes 0 to 4 load the id that applyTabVisibility found for that title. Modes 5
                // to 8 load the same id with ".desc" added. Example: rankId "17" in mode 5 builds
                // the key "newrelease_invertrank17.desc" and requests "17.desc".
                currentSortKey = defaultSortKey = defaultKey + defaultId;
                loadWidgetById(defaultId);
                break;
            case 1: //sort by Rank
                currentSortKey = rankSortKey = rankKey + rankId;
                loadWidgetById(rankId);
                break;
            case 2: //sort by Date
                currentSortKey = dateSortKey = dateKey + dateId;
                loadWidgetById(dateId);
                break;
            case 3: //sort by Price
                currentSortKey = priceSortKey = priceKey + priceId;
                loadWidgetById(priceId);
                break;
            case 4: //sort by Title
                currentSortKey = titleSortKey = titleKey + titleId;
                loadWidgetById(titleId);
                break;
            case 5: //sort by Rank desc
                currentSortKey = invertRankSortKey = invertRankKey + rankId + ".desc";
                loadWidgetById(rankId + ".desc");
                break;
            case 6: //sort by Date desc
                currentSortKey = invertDateSortKey = invertDateKey + dateId + ".desc";
                loadWidgetById(dateId + ".desc");
                break;
            case 7: //sort by Price desc
                currentSortKey = invertPriceSortKey = invertPriceKey + priceId + ".desc";
                loadWidgetById(priceId + ".desc");
                break;
            case 8: //sort by Title desc
                currentSortKey = invertTitleSortKey = this.invertTitleKey + titleId + ".desc";
                loadWidgetById(titleId + ".desc");
                break;
            default:
                // An unknown mode sends no request, but sortMode keeps the value passed in.
                Toast.makeText(getActivity(), "Something went wrong with data sort.", Toast.LENGTH_SHORT).show();
                break;
        }
        // Cleared so the newly selected sort can page from its start.
        loadingMore = false;
    }
}
