/*
 * Shows featured novel widgets in a horizontal list view, always requesting the single key
 * "0.feature_novel" from the shop widget API. onStart calls loadIfNeeded, which fetches only until
 * a normal load has set loaded. Pull gestures and REFRESH analytic events go through onRefresh,
 * which sets refreshing and fetches regardless of loaded. Cached and completed responses both go
 * to handleResult, which validates, drops widgets with an empty sub-widget list, and then replaces
 * or first sets the list. Errors clear refreshing, stop the pull indicator and show a toast.
 */
package melnevex.libv3.ui.feature.novel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.listener.BannerItemListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.verticalhorizontallistview.HorizontalMainView;

import androidx.annotation.NonNull;

public class NovelFeature extends AnalyticFragment {

    private static final String featureKey = "key_v3_melnevex_featurenovel";
    private int position = -1;
    private FragmentArgs callback;
    /**
     * Tied to this fragment and the novel content type value; used both as the view's adapter
     * argument and as its item-select listener.
     */
    private BannerItemListener adapter = new BannerItemListener(this,
            ContentType.NOVEL.getIntValue());
    private HorizontalMainView listView;
    /**
     * The pull gesture goes to the private onRefresh through the outer-class reference.
     */
    private RefreshListener refreshListener = new RefreshListener() {

        @Override
        public void onPullRefresh() {
            NovelFeature.this.onRefresh();
        }
    };
    /**
     * Set only by a non-refresh result; while true, loadIfNeeded sends no request.
     */
    private boolean loaded;

    private boolean refreshing;

    public NovelFeature(FragmentArgs callback) {
        super();
        this.callback = callback;
    }

    public NovelFeature() {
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
     * False after a toast when there is no result or no sub-widget list, or when reading them
     * throws, including for a null argument.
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

    /**
     * Skips the loaded check, so a refresh always fetches; the flag is set first so the response
     * is handled as a refresh.
     */
    private void onRefresh() {
        refreshing = true;
        loadWidget();
    }

    private void handleResult(WidgetRequestResult result) {
        // Only the outer list is validated; each kept widget's own sub-widget list is read without
        // a null check.
        if (!isResultValid(result)) return;
        // Keep only widgets that have sub-widgets to show
        ArrayList<WidgetInfo> bookArrayList = new ArrayList<>();
        // For three widgets whose sub-lists hold 2, 0 and 5 items, the list passed on holds the
        // first and third, in their original order.
        for (int i = 0; i < result.getResult().getSubListSubwidgets().size(); i++) {
            if (!result.getResult().getSubListSubwidgets().get(i).getSubListSubwidgets().isEmpty()) {
                bookArrayList.add(result.getResult().getSubListSubwidgets().get(i));
            }
        }
        // A refresh result does not set loaded, and the first valid response clears the flag, so a
        // later response in the same fetch takes the setInfo branch.
        if (refreshing) {
            refreshing = false;
            listView.setInfoDoRefreshSuccess(bookArrayList);
        } else {
            listView.setInfo(bookArrayList);
            loaded = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen","Novel Featured");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built on the first call only; later calls return the same view with its current content.
        if (listView == null) {
            listView = new HorizontalMainView(getActivity(), ContentType.NOVEL.getIntValue(), refreshListener, adapter);
            listView.setItemSelectListener(adapter);
        }
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadIfNeeded();
    }

    @Override
    public void onStop() {
        // Clears the memory cache of the shared ImageLoader before the parent stop logic runs.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * Public entry point for a first load; it does nothing once loaded is set.
     */
    public void loadIfNeeded() {
        if (!loaded) {
            loadWidget();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AnalyticEvent) {
            if (((AnalyticEvent) data).getType() == AnalyticEvent.REFRESH) {
                // Shows the pull indicator first, since this refresh comes from an event and not
                // from a gesture.
                listView.setPullRefreshing(true);
                onRefresh();
            }
        }
    }

    /**
     * Makes no parent call and takes no key; both success callbacks go to handleResult.
     */
    protected void loadWidget() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.feature_novel",new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onCachingBody(WidgetRequestResult result) {
                handleResult(result);
            }

            @Override
            public void onTokenExpired(@NonNull String message) {

            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                handleResult(result);
            }

            @Override
            public void onError(@NonNull ApiError error) {
                // Resets the refresh state on every error, refresh or not, before the toast.
                refreshing = false;
                listView.setPullRefreshing(false);
                showFetchError();
            }
        });
    }
}
