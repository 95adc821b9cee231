/*
 * Shows article content as a grid dialog of shop widgets. newArticleInstance stores the link,
 * title and ARTICLE content-type code in the arguments. initViews loads the widget list and
 * appends the results with addWidgets, or calls setDescending(true) when nothing usable arrives.
 * loadData loads the sort menu and passes its list and image URL to showWidgets. The span count
 * sets both the grid's columns and which items get a top inset, and a tap opens the tapped
 * widget's link.
 */
package melnevex.libv3.widget.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;

import app.config.FeatureFlags;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.R;
import melnevex.libv3.ui.content.ContentListAdapter;
import melnevex.libv3.shop.widget.list.BaseShopWidgetDialog;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;

import androidx.annotation.NonNull;

public class ArticleWidgetFragment extends BaseShopWidgetDialog {

    public static ArticleWidgetFragment newArticleInstance(final String linkUrl, final String title) {
        final ArticleWidgetFragment fragment = new ArticleWidgetFragment();
        final Bundle bundle = new Bundle();
        // The keys are literal strings, so any reader of these arguments has to use exactly the
        // same spelling.
        bundle.putString("LINK_URL_KEY", linkUrl);
        bundle.putString("TITLE_PAGE_KEY", title);
        bundle.putInt("CONTENT_TYPE_INT_KEY", ContentType.ARTICLE.getIntValue());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getSpanCount() {
        // The grid has a fixed 2 columns unless FeatureFlags.RESOURCE_SPAN_ENABLED is on. In that
        // case the count comes from the widget_span_count integer resource, which can vary by
        // configuration.
        int spanCount = 2;
        if (FeatureFlags.RESOURCE_SPAN_ENABLED) {
            spanCount = getResources().getInteger(R.integer.widget_span_count);
        }
        return spanCount;
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView) {
        super.setupRecyclerView(recyclerView);
        // The decoration is added after the base setup, so its offsets apply on top of whatever
        // the base configured.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                final int itemCount = parent.getAdapter().getItemCount();
                // No offsets are applied while the count read from getAdapter() is zero. Every item gets
                // left, right and bottom spacing.
                if (itemCount > 0) {
                    // getDimension returns pixels as a float and the cast truncates it, so 12.75
                    // becomes 12.
                    outRect.left = (int) getResources().getDimension(R.dimen.widget_item_spacing);
                    outRect.right = (int) getResources().getDimension(R.dimen.widget_item_spacing);
                    outRect.bottom = (int) getResources().getDimension(R.dimen.widget_item_spacing);
                    // only the first row gets top spacing
                    if (parent.getChildAdapterPosition(view) < getSpanCount()) {
                        // With a span count of 2, only values 0 and 1 from getChildAdapterPosition(view) get this top
                        // inset.
                        outRect.top = (int) getResources().getDimension(R.dimen.widget_item_spacing);
                    }
                }
            }
        });
    }

    @Override
    public <T extends WidgetInfoServiceV4> ContentType getContentType(T serv) {
        return ContentType.ARTICLE;
    }

    @Override
    protected void initViews() {
        initWidgetList(new ApiCallback<WidgetRequestResultServiceV4>() {
            @Override
            public void onTokenExpired(@NonNull String token) {
            }

            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 result) {
                setLoading(false);
                // The short-circuit order keeps each step from reading a null.
                // CollectionUtils.isEmpty is true for a null or empty list, so a null result, null
                // data, null list or empty list all lead to setDescending(true).
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getList())) {
                    addWidgets(result.getData().getList());
                } else {
                    setDescending(true);
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 result) {
                // Same handling as onCachingBody, applied to the final response.
                setLoading(false);
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getList())) {
                    addWidgets(result.getData().getList());
                } else {
                    setDescending(true);
                }
            }

            @Override
            public void onError(@NonNull ApiError ex) {
                // On failure only the loading state is cleared; no widgets are added and
                // setDescending is not called.
                setLoading(false);
            }
        });
    }

    @Override
    protected String getSubtitle() {
        return "";
    }

    @Override
    protected void onNoData() {
        //Nothing to-do here
    }

    @Override
    public void loadData() {
        super.loadWidgetSortMenu(new ApiCallback<WidgetRequestResultServiceV4>() {
            @Override
            public void onTokenExpired(@NonNull String message) {
            }

            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 result) {
                // categoryLoaded becomes true on any successful callback, even when the list is
                // empty and showWidgets is skipped.
                categoryLoaded = true;
                setLoading(false);
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getList())) {
                    showWidgets(result.getData().getList(), result.getData().getImageUrl());
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 result) {
                categoryLoaded = true;
                setLoading(false);
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getList())) {
                    showWidgets(result.getData().getList(), result.getData().getImageUrl());
                }
            }

            @Override
            public void onError(@NonNull ApiError ex) {
                // A failed sort-menu load leaves categoryLoaded false.
                categoryLoaded = false;
                setLoading(false);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // The clicked position is passed unchanged to getWidget, and the widget it returns is what
        // openWidgetLink receives.
        final WidgetInfoServiceV4 serv = getWidget(position);
        openWidgetLink(serv);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getAdapter() is checked now, but notifyDataSetChanged() runs 100 ms later on the view's queue, after the
        // configuration change has been handled.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }, 100);
        }
    }

    @Override
    protected void configureAdapter(ContentListAdapter adapter) {
        // Prefetch is turned off for this dialog's adapter.
        adapter.setPrefetchEnabled(false);
    }
}
