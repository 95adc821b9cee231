/*
 * A LinearLayout that inflates a layout holding a progress bar, a RecyclerView and a swipe-refresh
 * area, and lists widget entries through HorizontalMainViewVer4Adapter. Only the FragmentActivity
 * constructors inflate that layout and create the adapter, and those that get a RefreshListener
 * also wrap the swipe area in PullToRefresh. setInfo and setInfoDoRefreshSuccess filter the
 * incoming list in place, sort it with WidgetSortComparator and hand that same instance to the
 * adapter. The refresh-state methods do nothing when no PullToRefresh was created.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.FeatureFlags;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.PullToRefresh;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.config.model.ViewConfig;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.shop.sample.ShopActions.ShopActionsImpl;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.feature.WidgetSortComparator;
import melnevex.libv3.verticalhorizontallistview.VerticalHorizontalListAdapter;
import melnevex.libv3.verticalhorizontallistview.adapter.HorizontalMainViewVer4Adapter;

public class HorizontalMainViewServiceV4 extends LinearLayout {

    private FragmentActivity activity;
    private HorizontalMainViewVer4Adapter adapter;
    private ShopActionsImpl itemSelectListener;
    private PullToRefresh refreshHelper;
    /**
     * Stays -1 with the Context-only constructors, otherwise holds the content type that
     * filterItems compares against the SkillLane and article codes.
     */
    private int contentType = -1;
    private List<WidgetInfoServiceV4> items = new ArrayList<>();

    protected int getColumnCount() {
        return FeatureFlags.IS_TABLET ? getResources().getInteger(R.integer.column_count) : 2;
    }

    protected VerticalHorizontalListAdapter createAdapter(FragmentActivity Activity, ShopActionsImpl shopActionsImpl) {
        return new VerticalHorizontalListAdapter(Activity, shopActionsImpl).setHorizontal(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    private void hideProgressBar() {
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        if (progressBar != null) {
            // 4 is View.INVISIBLE, so the bar keeps its space in the layout instead of collapsing.
            progressBar.setVisibility(4);
        }
    }

    /**
     * The layout must already be inflated, because findViewById looks up the RecyclerView inside
     * it. The LinearLayoutManager built from the activity is vertical. The RecyclerView is also
     * registered with the scroll listener shared through FragmentTabs.
     */
    private void setupRecyclerView(int i, ShopActionsImpl shopActionsImpl) {
        this.adapter = new HorizontalMainViewVer4Adapter(i, this.activity);
        this.adapter.setSimpleFeatureBookListener(shopActionsImpl);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        recyclerView.setAdapter(this.adapter);
        FragmentTabs.getRecyclerHelper().attachScrollListener(recyclerView, null);
    }

    private void setupRefreshLayout(RefreshListener refreshListener) {
        // This is the only place refreshHelper is assigned, so it stays null unless a constructor
        // with a RefreshListener ran.
        this.refreshHelper = new PullToRefresh(getContext(), findViewById(R.id.swipe_refresh_layout), refreshListener);
    }

    // Drops widgets of type 0 unless the content type is SkillLane or article.
    private List<WidgetInfoServiceV4> filterItems(List<WidgetInfoServiceV4> list) {
        if (!(this.contentType == ContentType.SKILLLANE.getIntValue() || this.contentType == ContentType.ARTICLE.getIntValue())) {
            List arrayList = new ArrayList();
            // Example: types [0, 3, 0, 5] collect indices [0, 2], then index 2 and index 0 are
            // removed, leaving [3, 5]. The caller's list is changed itself, not copied.
            for (int i = 0; i < list.size(); i++) {
                if (((WidgetInfoServiceV4) list.get(i)).getType() == 0) {
                    arrayList.add(Integer.valueOf(i));
                }
            }
            // Remove from the highest index down so earlier removals don't shift the rest.
            for (int j = arrayList.size() - 1; j >= 0; j--) {
                // intValue() selects List.remove(int index). Passing the Integer object would
                // resolve to remove(Object) and search for an equal element instead.
                list.remove(((Integer) arrayList.get(j)).intValue());
            }
        }
        return list;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebinding all rows lets them pick up resources for the new configuration. The check
        // covers instances built with a Context-only constructor.
        RecyclerView.Adapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the refresh indicator so a view removed mid-refresh is not left in the refreshing
        // state.
        setRefreshFinishOff();
    }

    /**
     * Unlike setInfoDoRefreshSuccess, this neither clears the previous list nor ends the refresh
     * state. It reads adapter without a null check, so it needs one of the FragmentActivity
     * constructors.
     */
    public void setInfo(List<WidgetInfoServiceV4> list) {
        hideProgressBar();
        this.items = filterItems(list);
        Collections.sort(this.items, new WidgetSortComparator());
        this.adapter.setItems(this.items);
    }

    public void setInfoDoRefreshSuccess(List<WidgetInfoServiceV4> list) {
        // Turns the refresh state off. This does nothing when the constructor took no
        // RefreshListener, because refreshHelper is then null.
        setRefreshFinishOff();
        if (this.items != null && this.items != list) {
            // Clearing empties the list instance handed in on the previous call, even if the
            // caller still holds it, unless that same instance is passed again.
            this.items.clear();
        }
        this.items = filterItems(list);
        Collections.sort(this.items, new WidgetSortComparator());
        this.adapter.setItems(this.items);
    }

    public void setItemSelectListener(ShopActionsImpl shopActionsImpl) {
        // Kept so a listener set later is stored even when no adapter exists yet. When the adapter
        // exists, it receives the listener at once.
        this.itemSelectListener = shopActionsImpl;
        if (this.adapter != null) {
            this.adapter.setSimpleFeatureBookListener(shopActionsImpl);
        }
    }

    public void setPullRefreshing(boolean z) {
        if (this.refreshHelper != null) {
            this.refreshHelper.setPullRefreshing(z);
        }
    }

    public void setRefreshFinishOff() {
        if (this.refreshHelper != null) {
            this.refreshHelper.setRefreshState(false);
        }
    }

    private void startRefresh() {
        if (this.refreshHelper != null) {
            this.refreshHelper.setRefreshState(true);
        }
    }

    /**
     * None of these Context/AttributeSet constructors inflate the layout or create the adapter or
     * refreshHelper.
     */
    public HorizontalMainViewServiceV4(Context context) {
        super(context);
    }

    public HorizontalMainViewServiceV4(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HorizontalMainViewServiceV4(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @TargetApi(21)
    public HorizontalMainViewServiceV4(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    /**
     * Inflation must come before setupRecyclerView and setupRefreshLayout, which look up views in
     * the inflated layout. itemSelectListener is still null here, so row clicks are wired only
     * once setItemSelectListener is called.
     */
    public HorizontalMainViewServiceV4(FragmentActivity fragmentActivity, ViewConfig viewConfig, int i, RefreshListener refreshListener) {
        super(fragmentActivity);
        this.activity = fragmentActivity;
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.horizontal_main_view_service_v4, this, true);
        setupRecyclerView(i, this.itemSelectListener);
        this.contentType = i;
        setupRefreshLayout(refreshListener);
    }

    public HorizontalMainViewServiceV4(FragmentActivity fragmentActivity, int i) {
        super(fragmentActivity);
        this.activity = fragmentActivity;
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.horizontal_main_view_service_v4, this, true);
        setupRecyclerView(i, this.itemSelectListener);
        this.contentType = i;
    }

    /**
     * The only constructor that hands a click listener to the adapter at construction time.
     */
    public HorizontalMainViewServiceV4(FragmentActivity fragmentActivity, int i, RefreshListener refreshListener, ShopActionsImpl shopActionsImpl) {
        super(fragmentActivity);
        this.activity = fragmentActivity;
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.horizontal_main_view_service_v4, this, true);
        setupRecyclerView(i, shopActionsImpl);
        this.contentType = i;
        setupRefreshLayout(refreshListener);
    }
}
