/*
 * A horizontal banner strip that hides its title and subtitle and shows WidgetFreemiumInfo items
 * in a snapping horizontal RecyclerView. Each item's width is a share of the screen width, chosen
 * by orientation and a tablet flag. The item decoration sets that width on every offset pass and
 * pads the first and last items. setInfo installs a new FreemiumBannerAdapter, and configuration
 * changes recompute the width and rebind.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.adapter.FreemiumBannerAdapter;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.utilities.ResourceUtils;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

public class SmallBannerPagerSlideItemType extends LinearLayout {
    private int itemWidth;
    private FreemiumBannerAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Example: a portrait phone 1080 px wide gives 1080 / 2.5 = 432; a portrait tablet of that
     * width gives 1080 / 3 = 360; a landscape width of 2400 gives 2400 / 2.2 ≈ 1090.9, truncated
     * to 1090 by the int cast.
     */
    private int computeItemWidth(int orientation) {
        return (int) (orientation == Configuration.ORIENTATION_PORTRAIT
                ? ((getResources().getBoolean(R.bool.is_tablet)) ? getResources().getDisplayMetrics().widthPixels / 3d : getResources().getDisplayMetrics().widthPixels / 2.5d)
                : getResources().getDisplayMetrics().widthPixels / 2.2d);
    }

    private void updateLayout(int orientation) {
        this.itemWidth = computeItemWidth(orientation);
        // During initViews this runs before recyclerView is assigned, so the null check lets the
        // first call only store the width and request layout.
        if (recyclerView != null && recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
        requestLayout();
    }

    private void bindAdapter(List<WidgetFreemiumInfo> items, BaseViewType.ItemClickListener listener) {
        // A null list leaves any current adapter in place; every non-null call replaces the
        // adapter.
        if (items != null) {
            adapter = new FreemiumBannerAdapter(getContext(), items);
            adapter.setItemClickListener(listener);
            recyclerView.setAdapter(adapter);
        }
    }

    private void attachItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                applyItemOffsets(outRect, view, parent, state);
            }
        });
    }

    private void initViews() {
        // The inflater comes from the application context, so the inflated views are created with
        // it rather than with this view's context.
        LayoutInflater inflater = (LayoutInflater) ResourceUtils.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so the cast always holds and
        // the lookups below search this view's children.
        LinearLayout root = (LinearLayout) inflater.inflate(getLayoutId(), this, true);

        TextView titleTV = root.findViewById(R.id.title_text);
        TextView subtitleTV = root.findViewById(R.id.subtitle_text);
        titleTV.setVisibility(GONE);
        subtitleTV.setVisibility(GONE);

        updateLayout(getResources().getConfiguration().orientation);

        recyclerView = root.findViewById(R.id.banner_recycler_view);
        // Keeps the strip from taking part in a parent's nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(ResourceUtils.applicationContext, LinearLayoutManager.HORIZONTAL, false));

        attachItemDecoration();

        // Snaps so the start edge of an item settles at the strip's start after a fling.
        GravitySnapHelper pagerSnapHelper = new GravitySnapHelper(Gravity.START);
        pagerSnapHelper.attachToRecyclerView(recyclerView);
    }

    private void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter().getItemCount() > 0) {
            // The width is recomputed from the current orientation on every offset pass, so after
            // rotation each item is resized as it is laid out again.
            view.getLayoutParams().width = computeItemWidth(getResources().getConfiguration().orientation);
            // Only the item whose adapter position is 0 gets left edge padding, and only the one equal to
            // itemCount - 1 gets right padding. With a single item, only the left padding is
            // applied.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = ((int) getContext().getResources().getDimension(R.dimen.banner_edge_padding));
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = ((int) getContext().getResources().getDimension(R.dimen.banner_edge_padding));
            }
            view.requestLayout();
        }
    }

    public SmallBannerPagerSlideItemType(Context context) {
        super(context);
        initViews();
    }

    public SmallBannerPagerSlideItemType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmallBannerPagerSlideItemType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Subclasses can supply another layout, but it must contain the title_text, subtitle_text and
     * banner_recycler_view ids. This runs from the constructor, before subclass fields are
     * initialised.
     */
    protected int getLayoutId() {
        return R.layout.small_banner_pager_slide_item;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the resources rather than from newConfig.
        updateLayout(getResources().getConfiguration().orientation);
    }

    public void setInfo(@NonNull List<WidgetFreemiumInfo> items, BaseViewType.ItemClickListener listener) {
        bindAdapter(items, listener);
    }
}
