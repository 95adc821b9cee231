/*
 * Widget dialog for any content type given at creation. newGenericInstance stores the link, title
 * and the type's integer code in the arguments, and getContentType turns that code back into a
 * type with ContentType.parseType, falling back to BOOK. initViews appends the list result with
 * addWidgets, or calls setDescending(true) when nothing usable arrives. loadData hands the
 * sort-menu list and its image URL to showWidgets.
 */
package melnevex.libv3.widget.fragment;

import android.os.Bundle;

import com.google.android.gms.common.util.CollectionUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.libv3.shop.widget.list.BaseShopWidgetDialog;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;

import androidx.annotation.NonNull;

public class GenericWidgetFragment extends BaseShopWidgetDialog {

    public static GenericWidgetFragment newGenericInstance(String linkUrl, String title, ContentType contentType) {
        final Bundle bundle = new Bundle();
        final GenericWidgetFragment fragment = new GenericWidgetFragment();
        bundle.putString("LINK_URL_KEY", linkUrl);
        bundle.putString("TITLE_PAGE_KEY", title);
        // contentType must not be null, because getIntValue is called on it here.
        bundle.putInt("CONTENT_TYPE_INT_KEY", contentType.getIntValue());
        fragment.setArguments(bundle);
        return fragment;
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
                // A null result, null data, or null or empty list all lead to setDescending(true);
                // CollectionUtils.isEmpty covers both null and empty.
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
                // On failure only the loading state is cleared.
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
    public <T extends WidgetInfoServiceV4> ContentType getContentType(T serv) {
        // The serv argument is not used; the answer depends only on the arguments bundle. Without
        // a bundle the result is BOOK. With a bundle but no stored code, getInt returns BOOK's
        // code, which parseType then converts.
        int contentTypeInt = ContentType.BOOK.getIntValue();
        if (getArguments() != null) {
            contentTypeInt = getArguments().getInt("CONTENT_TYPE_INT_KEY", ContentType.BOOK.getIntValue());
            return ContentType.parseType(contentTypeInt);
        }
        return ContentType.BOOK;
    }

    @Override
    public void loadData() {
        super.loadWidgetSortMenu(new ApiCallback<WidgetRequestResultServiceV4>() {
            @Override
            public void onTokenExpired(@NonNull String message) {
            }

            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 result) {
                // In this class categoryLoaded is written only in onError; a successful result
                // leaves it as it was.
                setLoading(false);
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getList())) {
                    showWidgets(result.getData().getList(), result.getData().getImageUrl());
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 result) {
                setLoading(false);
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getList())) {
                    showWidgets(result.getData().getList(), result.getData().getImageUrl());
                }
            }

            @Override
            public void onError(@NonNull ApiError ex) {
                // A failed sort-menu load sets categoryLoaded to false.
                categoryLoaded = false;
                setLoading(false);
            }
        });
    }
}
