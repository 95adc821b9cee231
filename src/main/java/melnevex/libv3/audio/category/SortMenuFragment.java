/*
 * Shows a grid of article widgets filled from the sort-menu request of the shop article API.
 * newInstance packs a fixed link path, the page title and the article content type into the
 * fragment arguments. loadPage checks only that the link argument is non-empty, turns on the
 * refresh indicator and requests the given page; the cached and final responses both set the
 * inherited loaded flag and pass non-empty item lists to setupSortMenu. An item decoration spaces
 * the grid cells, and getSpanCount decides which cells form the first row that also gets a top
 * gap.
 */
package melnevex.libv3.audio.category;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;

import app.config.FeatureFlags;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.R;
import melnevex.libv3.ui.content.ContentListAdapter;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson;

import org.jetbrains.annotations.NotNull;

public class SortMenuFragment extends WidgetListFragment {

    /**
     * The link path is stored only as an argument: loadPage does not send it, and uses
     * getArgumentLinkUrl just to skip loading when it is empty.
     */
    public static SortMenuFragment newInstance(String title) {
        SortMenuFragment fragment = new SortMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("LINK_URL_KEY", "app/YOUR_APP_ID/widget/internaltest/sort");
        bundle.putString("TITLE_PAGE_KEY", title);
        bundle.putInt("CONTENT_TYPE_INT_KEY", ContentType.ARTICLE.getIntValue());

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onRecyclerViewReady(RecyclerView recyclerView) {
        super.onRecyclerViewReady(recyclerView);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // With an empty adapter nothing is added, so the offsets stay as the base
                // ItemDecoration leaves them, which is zero on every side.
                if (parent.getAdapter().getItemCount() > 0) {
                    // Each side uses the same grid_item_spacing dimension, cast to int so any
                    // fractional pixel is dropped; with a span count of 2, positions 0 and 1 also
                    // get the top gap, so there is spacing above the first row and below every
                    // row.
                    outRect.left = (int) getResources().getDimension(R.dimen.grid_item_spacing);
                    outRect.right = (int) getResources().getDimension(R.dimen.grid_item_spacing);
                    outRect.bottom = (int) getResources().getDimension(R.dimen.grid_item_spacing);
                    // Top margin only for items in the first row
                    if (parent.getChildAdapterPosition(view) < getSpanCount())
                        outRect.top = (int) getResources().getDimension(R.dimen.grid_item_spacing);
                    view.requestLayout();
                }
            }
        });
    }

    @Override
    void loadPage(String page) {
        String linkURL = getArgumentLinkUrl();
        // Without a link there is nothing to load, so the indicator is switched off and no request
        // is made.
        if (TextUtils.isEmpty(linkURL)) {
            setRefreshing(false);
            return;
        }

        // onCachingBody, onComplete and onError each switch the indicator off again.
        setRefreshing(true);
        NewObService.Companion.getInstance()
                .getObArticleAPI()
                .requestInternalTestArticleSortMenuJson(page, new ApiCallback<CategorySortMenuJson>() {
                    @Override
                    public void onCachingBody(CategorySortMenuJson resultBody) {
                        loaded = true;
                        setRefreshing(false);

                        // A null body, null data or empty item list leaves the current menu as it
                        // is, although loaded is still set to true.
                        if (resultBody != null && resultBody.getData() != null && !CollectionUtils.isEmpty(resultBody.getData().getItems())) {
                            setupSortMenu(resultBody.getData().getItems());
                        }
                    }

                    @Override
                    public void onComplete(CategorySortMenuJson resultBody) {
                        loaded = true;
                        setRefreshing(false);

                        if (resultBody != null && resultBody.getData() != null && !CollectionUtils.isEmpty(resultBody.getData().getItems())) {
                            setupSortMenu(resultBody.getData().getItems());
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        loaded = false;
                        setRefreshing(false);
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // The widget at the clicked position gives both the page title and the URL that is opened.
        openWebPage(getWidget(position).getTitle(), getWidget(position).getLinkUrl());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The rebind is posted 100 ms later instead of running at once, so it happens after
            // the configuration change has been handled.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }, 100);
        }
    }

    @Override
    protected void onLoadComplete() {

    }

    @Override
    protected void configureAdapter(ContentListAdapter adapter) {
        // Prefetching is switched off for this grid's adapter.
        adapter.setPrefetchEnabled(false);
    }

    @Override
    protected String getTagPrefix() {
        return "";
    }

    @Override
    public ContentType getContentType() {
        return ContentType.ARTICLE;
    }

    @Override
    protected int getSpanCount() {
        // On large screens the column count comes from the grid_span_count resource, otherwise it
        // is 2; the decoration above uses this to find the first row.
        return FeatureFlags.isLargeScreen ? getResources().getInteger(R.integer.grid_span_count) : 2;
    }
}
