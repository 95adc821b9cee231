/*
 * Base for content tabs that fetch a list of widget info from the shop API and show it either in
 * an article list view or in a horizontal view, chosen by getContentType(). onCreate builds the
 * shop-actions helper, onCreateView builds and keeps the matching view, and subclasses call
 * loadFeatureIfEmpty from onStart to fetch until data is in. Refreshes come from the view's pull
 * listener or an observed REFRESH event; both go through refreshFeature, which sets refreshPending
 * so the shared callback sends the next result to the view's refresh-success method instead of the
 * first-load one.
 */
package melnevex.libv3.tabs.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticFragment;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.shop.sample.ShopActions;
import melnevex.libv3.ui.v4.feature.collectionview.BaseRecycleView;
import melnevex.libv3.ui.v4.feature.collectionview.HorizontalMainViewServiceV4;
import melnevex.libv3.verticalhorizontallistview.ArticleMainView;

import androidx.annotation.NonNull;

public abstract class BaseTabFragment extends AnalyticFragment {

    /**
     * onCreateView creates only one of horizontalView and articleView, depending on whether the
     * content type is ARTICLE; the other stays null, and the callbacks pick the view by the same
     * test.
     */
    private HorizontalMainViewServiceV4 horizontalView;
    private BaseRecycleView articleView;
    /**
     * Set to true only by a first-load result, never a refresh, that passes handleInvalidResult.
     * Once true, both ...IfEmpty methods stop requesting. Nothing in this class sets it back to
     * false.
     */
    private boolean dataLoaded;
    /**
     * Set by refreshFeature and cleared by the first result or error that follows. While it is
     * set, results go to setInfoDoRefreshSuccess and dataLoaded is left unchanged.
     */
    private boolean refreshPending;
    /**
     * Holds the clearCache value of the latest requestFeature call. refreshFeature reuses it, so a
     * refresh after reloadFeatureIfEmpty again asks for a cleared cache, and a refresh after
     * loadFeatureIfEmpty does not.
     */
    private boolean featureFlagRequested;
    private ShopActions.ShopActionsImpl widgetHelper;

    private String cacheKeyPrefix = "key_v3_melnevex_feature_";
    /**
     * Handed to both view factories, so a pull-to-refresh in either kind of view runs
     * refreshFeature.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            refreshFeature();
        }
    };

    public abstract ContentType getContentType();

    public abstract String getTabTitle();

    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    //constructor
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    public BaseTabFragment() {
        // This runs in the base constructor, before any subclass field is set, so a
        // getContentType() override must return a value that does not depend on subclass state;
        // the shown subclasses return constants.
        cacheKeyPrefix += getContentType().toString();
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    //life cycle
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so widgetHelper already exists when it is passed to
        // the view factories. The null check keeps an existing helper if onCreate runs again on
        // the same instance.
        if (widgetHelper == null)
            this.widgetHelper = ShopActions.create(getActivity());

        // Crash reports then carry this tab's title as the current screen.
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", getTabTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in a field, so a later onCreateView on the same instance
        // returns the same view object, with whatever data it already shows.
        if (getContentType() == ContentType.ARTICLE) {
            if (articleView == null) {
                articleView = createArticleView(getActivity(), getContentType().getIntValue(), refreshListener);
            }
            return articleView;
        } else {
            if (horizontalView == null) {
                horizontalView = createHorizontalView(getActivity(), getContentType().getIntValue(), refreshListener, widgetHelper);
                // widgetHelper is passed to the view's constructor and is also registered as its
                // item-select listener.
                horizontalView.setItemSelectListener(widgetHelper);
            }
            return horizontalView;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // The ImageLoader memory cache is cleared each time the tab stops, before the fragment's
        // own onStop runs.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    //public methods
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    public void reloadFeatureIfEmpty() {
        // Same guard as loadFeatureIfEmpty, but requests with clearCache true.
        // requestArticleFeature takes no such flag, so for the article tab the only difference is
        // the value stored in featureFlagRequested.
        if (!dataLoaded) {
            requestFeature(true);
        }
    }

    public void loadFeatureIfEmpty() {
        if (!dataLoaded) {
            requestFeature(false);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only an AnalyticEvent of type REFRESH is handled; any other data is ignored. The pull
        // indicator is switched on only for the horizontal view, since the article view gets no
        // such call here.
        if (data instanceof AnalyticEvent) {
            if (((AnalyticEvent) data).getType() == AnalyticEvent.REFRESH) {
                if (horizontalView != null) {
                    horizontalView.setPullRefreshing(true);
                }
                refreshFeature();
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    //private methods
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    private boolean handleInvalidResult(WidgetRequestResultServiceV4 response) {
        // A null response, null data or null list counts as invalid. A null response makes
        // getData() throw, and the catch handles that. Either way the toast is shown and true
        // tells the caller to stop. An empty list is valid.
        try {
            if (response.getData() == null || response.getData().getList() == null) {
                showFetchError();
                return true;
            }
        } catch (Exception ex) {
            showFetchError();
            return true;
        }
        return false;
    }

    private ApiCallback<WidgetRequestResultServiceV4> createFeatureCallback() {
        // A new callback is made per request, but it reads the fragment's fields. The branch it
        // takes depends on refreshPending when the result arrives, not when the request was sent.
        return new ApiCallback<WidgetRequestResultServiceV4>() {
            @Override
            public void onTokenExpired(@NonNull String message) {
            }

            @Override
            public void onCachingBody(WidgetRequestResultServiceV4 response) {
                // onCachingBody and onComplete run the same steps. If both arrive for one refresh,
                // the first one clears refreshPending, so the second takes the setInfo branch and
                // sets dataLoaded.
                if (handleInvalidResult(response)) return;
                List<WidgetInfoServiceV4> datas = response.getData().getList();
                if (refreshPending) {
                    refreshPending = false;
                    // The view is chosen by the same content-type test as in onCreateView, so the
                    // non-null view is the one used.
                    if (getContentType() == ContentType.ARTICLE)
                        articleView.setInfoDoRefreshSuccess(datas);
                    else horizontalView.setInfoDoRefreshSuccess(datas);
                } else {
                    if (getContentType() == ContentType.ARTICLE)
                        articleView.setInfo(datas);
                    else horizontalView.setInfo(datas);

                    // Only a first load marks the data as loaded; the refresh branch above leaves
                    // dataLoaded as it was.
                    dataLoaded = true;
                }
            }

            @Override
            public void onComplete(WidgetRequestResultServiceV4 response) {
                // Same handling as onCachingBody, applied to the final response.
                if (handleInvalidResult(response)) return;
                List<WidgetInfoServiceV4> datas = response.getData().getList();
                if (refreshPending) {
                    refreshPending = false;
                    if (getContentType() == ContentType.ARTICLE)
                        articleView.setInfoDoRefreshSuccess(datas);
                    else horizontalView.setInfoDoRefreshSuccess(datas);
                } else {
                    if (getContentType() == ContentType.ARTICLE)
                        articleView.setInfo(datas);
                    else horizontalView.setInfo(datas);

                    dataLoaded = true;
                }
            }

            @Override
            public void onError(@NonNull ApiError ex) {
                // Clearing the flag makes the next result count as a first load. dataLoaded is
                // untouched, so if nothing has loaded yet, the next onStart of a subclass that
                // calls loadFeatureIfEmpty tries again.
                refreshPending = false;
                if (horizontalView != null) {
                    horizontalView.setPullRefreshing(false);
                }
                showFetchError();
            }
        };
    }

    private void refreshFeature() {
        // The flag is set before the request goes out, so the callback already sees it even if it
        // answers at once.
        refreshPending = true;
        requestFeature(featureFlagRequested);
    }

    private void requestFeature(boolean clearCache) {
        // Stored for refreshFeature to reuse. The article request ignores the flag; every other
        // content type goes to the SkillLane request, which receives it.
        featureFlagRequested = clearCache;
        if (getContentType() == ContentType.ARTICLE)
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestArticleFeature(createFeatureCallback());
        else NewAlacarteClientService.Companion.getInstance().getShopAPI().requestSkillLaneFeature(clearCache, createFeatureCallback());
    }

    private void showFetchError() {
        // getActivity() is the toast context.
        Toast.makeText(getActivity(), "Fetching data failed.", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDataEmpty() {
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    //Helper Method Zone
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    protected HorizontalMainViewServiceV4 createHorizontalView(FragmentActivity activity, int contentType, RefreshListener refreshListener, ShopActions.ShopActionsImpl widgetHelper) {
        // Default horizontal view; a subclass overrides this to supply its own
        // HorizontalMainViewServiceV4, as CoursesOnlineTabFragment does.
        return new HorizontalMainViewServiceV4(activity, contentType, refreshListener, widgetHelper);
    }

    protected BaseRecycleView createArticleView(FragmentActivity activity, int contentType, RefreshListener refreshListener) {
        // This uses the widgetHelper field rather than a parameter, so it depends on onCreate
        // having run first.
        return new ArticleMainView(activity)
                .setActivity(activity)
                .setContentType(contentType)
                .setRefreshListener(refreshListener)
                .setWidgetHelper(widgetHelper)
                .build();
    }
}
