/*
 * Shows the signed-in user's followed items as a paged grid that can be re-sorted. loadBookContent
 * or loadOtherContent fetches a root widget by a fixed id. onWidgetLoaded keeps that widget's
 * sub-widgets in items and picks a sort mode from the widget's default sort name. loadPage turns
 * the chosen mode into a keyword, and onSearch fetches the widget with that keyword into
 * filteredItems, which the grid adapter reads directly. When the grid is scrolled to its end,
 * onRangeChanged asks for the next 48 entries under the same keyword and appends them; loadingMore
 * keeps one such request in flight at a time.
 */
package melnevex.libv3.follow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.util.List;
import java.util.Observable;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.libv3.R;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.baseclass.BaseFollowFragment;
import melnevex.libv3.ui.feature.book.FeatureBookItem;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.utilities.AudioActions;

import androidx.annotation.NonNull;

public class FollowWidgetFragment extends BaseFollowFragment<WidgetInfo> {

    public FollowWidgetFragment(int contentType, FragmentArgs args) {
        super(contentType, args);
    }


    @Override
    protected String getEmptyText() {
        return null;
    }

    @Override
    protected void initViews() {
        // rootView must already hold the inflated layout, because the grid is looked up in it
        // here.
        GridView gridView = (GridView) rootView.findViewById(R.id.grid_view);
        // The adapter is given no backing list. getCount and getView read filteredItems directly,
        // so the grid is refreshed by swapping or changing filteredItems and then calling
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public int getCount() {
                // Before the first search filteredItems is null, and the grid shows no cells.
                if (null == filteredItems) {
                    return 0;
                }
                return filteredItems.size();
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // The recycled view is cast without a check; it can only be a FeatureBookItemView,
                // because this getView returns nothing else.
                FeatureBookItemView mView = (FeatureBookItemView) view;
                if (null == mView) {
                    mView = new FeatureBookItemView(getActivity(), helper, contentType);
                }
                mView.setInfo(new FeatureBookItem(filteredItems.get(position), contentType));
                return mView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes filteredItems, the same list the adapter draws from, so the
                // tapped cell and the opened item match.
                AudioActions.openItem(filteredItems.get(position).getLinkUrl(), filteredItems, position, getActivity(), contentType, filteredItems.get(position).isMatureContent());
            }
        });
        FragmentTabs.getRecyclerHelper().attachScrollListener(gridView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int threshold;
                // threshold is the index one past the last visible cell. Example: first 40,
                // visible 8, total 48 gives 48, which equals the total, so the end of the list is
                // on screen.
                if ((threshold = firstVisibleItem + visibleItemCount) == 0) {
                    // Nothing is visible yet, e.g. empty data.
                    return;
                }
                // loadingMore stops repeat requests while the bottom of the list stays on screen.
                // setItems, loadPage and a failed page request clear it.
                if (threshold == totalItemCount && !loadingMore) {
                    loadingMore = true;
                    // Continuing the example, this requests 48 entries starting at offset 48,
                    // right after the last entry shown.
                    onRangeChanged(totalItemCount, 48);
                }
            }
        });
    }

    @Override
    protected void onRangeChanged(int start, int limit) {
        // keyword is the value onSearch last stored, so each page continues the current sort.
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(keyword, start, limit, new ApiCallback<SubWidgetRequestResult>() {
            @Override
            public void onCachingBody(SubWidgetRequestResult subWidgetRequestResult) {
                // An empty page adds nothing and leaves the list unchanged.
                if (subWidgetRequestResult.getResult().size() == 0) {
                    return;
                }
                // The cached body appends here, and the final response replaces it from the same offset.
                filteredItems.addAll(subWidgetRequestResult.getResult());
                setItems(filteredItems);
            }

            @Override
            public void onComplete(SubWidgetRequestResult subWidgetRequestResult) {
                if (subWidgetRequestResult.getResult().size() == 0) {
                    return;
                }
                // Example: start 48 and a cached page of 48 make the size 96. The final response
                // cuts the list back to 48 and then appends its own 48, so the list has no
                // duplicates. If no cached page arrived, the size equals start and nothing is cut.
                if (filteredItems.size() > start) {
                    filteredItems.subList(start, filteredItems.size()).clear();
                }
                filteredItems.addAll(subWidgetRequestResult.getResult());
                setItems(filteredItems);
            }

            @Override
            public void onError(@NonNull ApiError apiError) {
                // Clearing the flag lets the next scroll to the bottom retry the same page.
                loadingMore = false;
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
    protected void loadBookContent() {
        // Both the cached and the final body go through onWidgetLoaded, so the sort choice and the
        // first page can be requested twice for one load.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.follow_book", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult widgetRequestResult) {
                dismissDialogs();
                if (!hasSubWidgets(widgetRequestResult)){
                    return;
                }
                onWidgetLoaded(widgetRequestResult);
            }

            @Override
            public void onComplete(WidgetRequestResult widgetRequestResult) {
                dismissDialogs();
                if (!hasSubWidgets(widgetRequestResult)){
                    return;
                }
                onWidgetLoaded(widgetRequestResult);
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
    protected void loadOtherContent() {
        // Works like loadBookContent, but with the root widget id for the other content type.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.follow_magazine", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult widgetRequestResult) {
                dismissDialogs();
                if (!hasSubWidgets(widgetRequestResult)){
                    return;
                }
                onWidgetLoaded(widgetRequestResult);
            }

            @Override
            public void onComplete(WidgetRequestResult widgetRequestResult) {
                dismissDialogs();
                if (!hasSubWidgets(widgetRequestResult)){
                    return;
                }
                onWidgetLoaded(widgetRequestResult);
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
    protected void setItems(List<WidgetInfo> items) {
        // Only the reference is stored. When filteredItems itself is passed in, this only
        // refreshes the grid. loadingMore is cleared after the adapter has been notified, so the
        // scroll listener can ask for the next page.
        filteredItems = items;
        adapter.notifyDataSetChanged();
        loadingMore = false;
    }

    @Override
    protected void onItemsLoaded(String key, String subKey, List<WidgetInfo> loadedItems, int tabIndex) {

    }

    @Override
    protected void onWidgetLoaded(WidgetRequestResult result) {
        widgetResult = result;
        // loadPage picks sub-widgets from this list by position, so their order decides which id
        // each sort mode uses.
        items = widgetResult.getResult().getSubListSubwidgets();
        // Default sort names map to modes: Date 2, Rank 1, Price 3, Title 4. Any other name loads
        // mode 0 and leaves the sort-button highlight unchanged.
        if (widgetResult.getResult().getDefaultSort().equals("Date")) {
            loadPage(2);
            sortMode = 2;
            updateSortButtonsHighlight();
        } else if (widgetResult.getResult().getDefaultSort().equals("Rank")) {
            loadPage(1);
            sortMode = 1;
            updateSortButtonsHighlight();
        } else if (widgetResult.getResult().getDefaultSort().equals("Price")) {
            loadPage(3);
            sortMode = 3;
            updateSortButtonsHighlight();
        } else if (widgetResult.getResult().getDefaultSort().equals("Title")) {
            loadPage(4);
            sortMode = 4;
            updateSortButtonsHighlight();
        } else {
            loadPage(0);
        }
    }

    @Override
    protected void loadPage(int sort) {
        // With no sub-widgets, no sort is applied. A logged-in user gets a fresh loadContent;
        // anyone else gets nothing.
        if (items.isEmpty()) {
            if (ClientMeService.getInstance().getUserInfo().isLoggedIn()) {
                loadContent();
            }
            return;
        }
        sortMode = sort;

        // The follow type suffix goes at the end of every keyword, so each filter type fetches its
        // own widget.
        final String typeSuffix = getFollowTypeSuffix(filterType);
        switch (sortMode) {
            case 0: // default sort
                // Modes 0 to 4 use the sub-widget at the same index. Modes 5 to 8 reuse indexes 1
                // to 4 and add ".desc" before the suffix, so modes 4 and 8 need at least five
                // sub-widgets. Example: mode 6 with items.get(2) id "42" searches "42.desc" plus
                // the suffix.
                String default_suffix = items.get(0).getId() + typeSuffix;
                DEFAULT_KEY = currentSortKey = "myfollow_default" + default_suffix;
                onSearch(default_suffix);
                break;
            case 1: //sort by Rank
                String rank_suffix = items.get(1).getId() + typeSuffix;
                RANK_KEY = currentSortKey = "myfollow_rank" + rank_suffix;
                onSearch(rank_suffix);
                break;
            case 2: //sort by Date
                String date_suffix = items.get(2).getId() + typeSuffix;
                DATE_KEY = currentSortKey = "myfollow_date" + date_suffix;
                onSearch(date_suffix);
                break;
            case 3: //sort by Price
                String price_suffix = items.get(3).getId() + typeSuffix;
                PRICE_KEY = currentSortKey = "myfollow_price" + price_suffix;
                onSearch(price_suffix);
                break;
            case 4: //sort by Title
                String title_suffix = items.get(4).getId() + typeSuffix;
                TITLE_KEY = currentSortKey = "myfollow_title" + title_suffix;
                onSearch(title_suffix);
                break;
            case 5: //sort by Rank desc
                String rank_invert_suffix = items.get(1).getId() + ".desc" + typeSuffix;
                INVERT_RANK_KEY = currentSortKey = "myfollow_invertrank" + rank_invert_suffix;
                onSearch(rank_invert_suffix);
                break;
            case 6: //sort by Date desc
                String date_invert_suffix = items.get(2).getId() + ".desc" + typeSuffix;
                INVERT_DATE_KEY = currentSortKey = "myfollow_invertdate" + date_invert_suffix;
                onSearch(date_invert_suffix);
                break;
            case 7: //sort by Price desc
                String price_invert_suffix = items.get(3).getId() + ".desc" + typeSuffix;
                INVERT_PRICE_KEY = currentSortKey = "myfollow_invertprice" + price_invert_suffix;
                onSearch(price_invert_suffix);
                break;
            case 8: //sort by Title desc
                String title_invert_suffix = items.get(4).getId() + ".desc" + typeSuffix;
                INVERT_TITLE_KEY = currentSortKey = "myfollow_inverttitle" + title_invert_suffix;
                onSearch(title_invert_suffix);
                break;
            default:
                // An unknown mode sends no request, but sortMode keeps the bad value.
                Toast.makeText(getActivity(), "Something went wrong with data sort.", Toast.LENGTH_SHORT).show();
                break;
        }
        // Clears the paging flag so the new sort can page from its first screen.
        loadingMore = false;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }

    @Override
    protected void onSearch(String keyword) {
        // The keyword is stored before the request is sent, so onRangeChanged pages from it even
        // while this search is still loading.
        this.keyword = keyword;
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(keyword, new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult widgetRequestResult) {
                dismissDialogs();
                hideProgress();
                // A fresh list replaces filteredItems, so paging restarts from this result. An
                // empty result shows the empty view without notifying the adapter. dataLoaded is
                // set in both cases.
                filteredItems = widgetRequestResult.getResult().getSubListSubwidgets();
                if (filteredItems.isEmpty()) {
                    showEmptyView();
                } else {
                    setItems(filteredItems);
                    hideEmptyView();
                }
                dataLoaded = true;
            }

            @Override
            public void onComplete(WidgetRequestResult widgetRequestResult) {
                dismissDialogs();
                hideProgress();
                filteredItems = widgetRequestResult.getResult().getSubListSubwidgets();
                if (filteredItems.isEmpty()) {
                    showEmptyView();
                } else {
                    setItems(filteredItems);
                    hideEmptyView();
                }
                dataLoaded = true;
            }

            @Override
            public void onError(@NonNull ApiError apiError) {
                // On failure only the dialogs and progress are dismissed. The grid keeps its
                // previous items, and dataLoaded is unchanged.
                dismissDialogs();
                hideProgress();
            }

            @Override
            public void onTokenExpired(@NonNull String s) {

            }
        });
    }

}
