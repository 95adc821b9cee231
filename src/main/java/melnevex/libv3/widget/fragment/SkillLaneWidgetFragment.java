/*
 * Widget dialog fixed to SkillLane content. newSkillLaneInstance stores the link, title and
 * SKILLLANE content-type code in the arguments, and getContentType always answers SKILLLANE.
 * initViews appends the widget list with addWidgets, or calls setDescending(true) when nothing
 * usable comes back. loadData marks categoryLoaded on success and passes the sort-menu list and
 * image URL to showWidgets.
 */
package melnevex.libv3.widget.fragment;

import android.os.Bundle;

import com.google.android.gms.common.util.CollectionUtils;

import app.config.FeatureFlags;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.R;
import melnevex.libv3.shop.widget.list.BaseShopWidgetDialog;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;

import androidx.annotation.NonNull;

public class SkillLaneWidgetFragment extends BaseShopWidgetDialog {
    public static SkillLaneWidgetFragment newSkillLaneInstance(String linkUrl, String title) {
        final SkillLaneWidgetFragment fragment = new SkillLaneWidgetFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("LINK_URL_KEY", linkUrl);
        bundle.putString("TITLE_PAGE_KEY", title);
        // The content-type code is stored as an int under the same literal key the other widget
        // dialogs use.
        bundle.putInt("CONTENT_TYPE_INT_KEY", ContentType.SKILLLANE.getIntValue());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getSpanCount() {
        // The grid has 2 columns unless FeatureFlags.RESOURCE_SPAN_ENABLED is on, in which case
        // the widget_span_count integer resource decides.
        int spanCount = 2;
        if (FeatureFlags.RESOURCE_SPAN_ENABLED) {
            spanCount = getResources().getInteger(R.integer.widget_span_count);
        }
        return spanCount;
    }

    @Override
    public <T extends WidgetInfoServiceV4> ContentType getContentType(T serv) {
        // The serv argument is ignored; every widget in this dialog is treated as SKILLLANE.
        return ContentType.SKILLLANE;
    }

    @Override
    protected void initViews() {
        initWidgetList(new ApiCallback<WidgetRequestResultServiceV4>() {
            @Override
            public void onTokenExpired(@NonNull String message) {
            }

            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 result) {
                setLoading(false);
                // A null result, null data, or null or empty list all lead to setDescending(true)
                // instead of adding widgets.
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getList())) {
                    addWidgets(result.getData().getList());
                } else {
                    setDescending(true);
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 result) {
                setLoading(false);
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getList())) {
                    addWidgets(result.getData().getList());
                } else {
                    setDescending(true);
                }
            }

            @Override
            public void onError(@NonNull ApiError ex) {
                // On failure only the loading state is cleared; neither addWidgets nor
                // setDescending runs.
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
        //Nothing done
    }

    @Override
    protected void loadData() {
        super.loadWidgetSortMenu(new ApiCallback<WidgetRequestResultServiceV4>() {
            @Override
            public void onTokenExpired(@NonNull String message) {

            }

            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 result) {
                // categoryLoaded is set before the list check, so an empty sort-menu result still
                // counts as loaded.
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
                // A failed sort-menu load sets categoryLoaded to false and stops the loading
                // state.
                categoryLoaded = false;
                setLoading(false);
            }
        });
    }
}
