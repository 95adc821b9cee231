/*
 * Shows featured newspaper widgets in a horizontal list view, filled from the shop widget API.
 * onStart fetches the featured widget only until a normal load has set the loaded flag. Pull
 * gestures and REFRESH analytic events set refreshing and call the parent refresh. Cached and
 * completed responses are validated the same way, then either replace the list as a refresh result
 * or set it as the first load. Any error resets the refresh state and shows a toast.
 */
package melnevex.libv3.ui.feature.newspaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Observable;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.feature.book.WidgetFeatureFragment;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

import androidx.annotation.NonNull;

public class NewspaperFeature extends WidgetFeatureFragment {

    private static final String featureKey = "key_v3_melnevex_featurenewspaper";
    private int position = -1;
    private FragmentArgs callback;
    /**
     * One object serves as both the adapter argument and the item-select listener of the view,
     * tied to the newspaper content type value.
     */
    private BannerItemListener adapter = new BannerItemListener(this,
            ContentType.NEWSPAPER.getIntValue());
    private HorizontalMainView listView;
    /**
     * Routes the view's pull gesture to refresh(), the same entry point that REFRESH events use.
     */
    private RefreshListener refreshListener = new RefreshListener() {

        @Override
        public void onPullRefresh() {
            refresh();
        }
    };
    /**
     * Once a response outside a refresh has been shown, this stays true, and the load methods
     * return without a request.
     */
    private boolean loaded;

    /**
     * Chooses between setInfoDoRefreshSuccess and setInfo in the callbacks; it is cleared by the
     * first valid response or by any error.
     */
    private boolean refreshing;

    public NewspaperFeature(FragmentArgs callback) {
        super();
        this.callback = callback;
    }

    public NewspaperFeature() {
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void clearState() {

    }

    private void showFetchError() {
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();

    }

    /**
     * Any missing result or sub-widget list, or any exception while reading them, including a null
     * argument, yields a toast and false; true means the sub-widget list can be used directly.
     */
    private boolean isResultValid(WidgetRequestResult requestResult) {
        try {
            if (requestResult.getResult() == null || requestResult.getResult().getSubListSubwidgets() == null) {
                showFetchError();
                return false;
            }
        } catch (Exception e) {
            showFetchError();
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen","Newspaper Featured");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates the view once and returns that same instance on each later call.
        if (listView == null) {
            listView = new HorizontalMainView(getActivity(), ContentType.NEWSPAPER.getIntValue(), refreshListener, adapter);
            listView.setItemSelectListener(adapter);
        }
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start; the loaded guard inside turns repeat calls into no-ops.
        loadFeatured();
    }

    @Override
    public void onStop() {
        // Empties the memory cache of the shared ImageLoader before the parent stop logic runs.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public void loadFreeBackIssues() {
        if (!loaded) {
            loadWidget("0.free_backissue_newspaper");
        }
    }

    @Override
    public void loadFeatured() {
        if (!loaded) {
            loadWidget("0.feature_newspaper");
        }
    }

    @Override
    public void refresh() {
        // Setting the flag first makes the next valid response count as a refresh result.
        refreshing = true;
        super.refresh();
    }

    @Override
    protected void loadWidget(String widgetKey) {
        // After the parent call, the widget is fetched by key, and both success callbacks run the
        // same branch logic.
        super.loadWidget(widgetKey);
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetKey,new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult result) {
                if (!isResultValid(result)) return;
                // A refresh is consumed by the first valid response, so if a cached body arrives
                // first, a later onComplete uses setInfo and sets loaded.
                if (refreshing) {
                    refreshing = false;
                    listView.setInfoDoRefreshSuccess(result.getResult().getSubListSubwidgets());
                } else {
                    listView.setInfo(result.getResult().getSubListSubwidgets());
                    loaded = true;
                }
            }

            @Override
            public void onTokenExpired(@NonNull String message) {

            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                if (!isResultValid(result)) return;
                if (refreshing) {
                    refreshing = false;
                    listView.setInfoDoRefreshSuccess(result.getResult().getSubListSubwidgets());
                } else {
                    listView.setInfo(result.getResult().getSubListSubwidgets());
                    loaded = true;
                }
            }

            @Override
            public void onError(@NonNull ApiError error) {
                // Runs whether or not a refresh was in progress: the flag is cleared and the pull
                // indicator stopped every time, then the toast is shown.
                refreshing = false;
                listView.setPullRefreshing(false);
                showFetchError();
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AnalyticEvent) {
            if (((AnalyticEvent) data).getType() == AnalyticEvent.REFRESH) {
                // Turns on the pull indicator by hand, as this refresh starts from an event and
                // not from a gesture.
                listView.setPullRefreshing(true);
                refresh();
            }
        }
    }
}
