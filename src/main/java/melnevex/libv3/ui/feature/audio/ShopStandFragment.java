/*
 * Shows the store stand for one content type and fills it from the shop or audio service.
 * onCreateView inflates a layout chosen by contentType, and onStart starts loadContent once,
 * guarded by the loaded flag. For non-audio types, a fixed parent widget is fetched first, and the
 * id of its first sub-widget drives a second request, loadWidgetById. That result is shown in a
 * grid or rows child fragment, picked by an integer resource. For audio, a list of items goes to a
 * SampleFragment, and prices fetched by product code are then written back into those same items.
 * A refresh sets refreshing, and the child fragments made on the first load are updated in place
 * rather than replaced.
 */
package melnevex.libv3.ui.feature.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.FeatureFlags;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.service.audioprice.AudioPriceFetcher;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import androidx.annotation.NonNull;

public class ShopStandFragment extends Fragment {

    /**
     * Leaves contentType at 0 and callback null; only the two-argument constructor sets the type
     * that every branch below compares against.
     */
    public ShopStandFragment() {
    }

    /**
     * Id of the parent widget requested first; its first sub-widget supplies the id of the shelf
     * that is actually shown.
     */
    private static final String defaultWidgetId = "0.bandapp";
    private int contentType;
    /**
     * Holds the sub-widget id found by loadShopWidget before it is passed to loadWidgetById.
     */
    private String widgetId = "";
    private FragmentArgs callback;

    private View rootView;
    /**
     * Each of these child fragments is created on the first successful load and then kept, so
     * later loads update it instead of adding a new one.
     */
    private WidgetGridFragment shelfFragment;
    private WidgetRowsFragment pageFragment;
    private SampleFragment audioFragment;
    /**
     * This exact list instance is handed to SampleFragment, so reloads clear and refill it in
     * place rather than assigning a new list.
     */
    private List<AudioBookInfo> audioItems = new ArrayList<>();
    /**
     * loaded stops onStart from reloading each time the fragment comes back; refreshing marks a
     * load started by reload so callbacks can clear it.
     */
    private boolean loaded;
    private boolean refreshing;

    private void showNewspaperWidget(WidgetRequestResult result) {
        // A value of 1 shows the grid, 2 shows rows, and any other value shows nothing.
        int showAs = getResources().getInteger(R.integer.shop_newspaper_display_mode);
        if (showAs == 1) {
            showShelfWidget(result);
        } else if (showAs == 2) {
            showPageWidget(result);
        }
    }

    public ShopStandFragment(int contentType, FragmentArgs callback) {
        this.contentType = contentType;
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Shop New Stand");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses it; a contentType matching no
        // branch returns null.
        if (this.rootView == null) {
            // initial instance view
            if (contentType == ContentType.BOOK.getIntValue()) {
                this.rootView = inflater.inflate(R.layout.fragment_book_stand, container, false);
            } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
                this.rootView = inflater.inflate(R.layout.fragment_magazine_stand, container, false);
            } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
                this.rootView = inflater.inflate(R.layout.fragment_newspaper_stand, container, false);
            } else if (contentType == ContentType.AUDIO.getIntValue()) {
                this.rootView = inflater.inflate(R.layout.fragment_audio_stand, container, false);
            } else if (contentType == ContentType.DISNEYBOOK.getIntValue()) {
                this.rootView = inflater.inflate(R.layout.fragment_book_stand, container, false);
            } else if (contentType == ContentType.NOVEL.getIntValue()) {
                this.rootView = inflater.inflate(R.layout.fragment_book_stand, container, false);
            }
        }

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!loaded) {
            // Set before the request goes out, so a second onStart during a slow load does not
            // start another one.
            loaded = true;
            loadContent();
        }
    }

    @Override
    public void onStop() {
        // Drops image bitmaps held in memory each time the stand leaves the screen.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    private void showFetchError() {
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
    }

    /**
     * Passed to every child fragment so that a pull-to-refresh there runs reload on this stand.
     */
    private RefreshListener refreshListener = new RefreshListener() {

        @Override
        public void onRefresh() {
            reload();
        }
    };

    private void loadWidgetById(final String widgetId) {
        // Second step of the shop path; every outcome hides the loading view before anything else.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onComplete(WidgetRequestResult result) {
                // Hide loading
                rootView.findViewById(R.id.layout_loading).setVisibility(View.GONE);

                if (!isResultValid(result))
                    return;

                // refreshing is cleared by the first result to arrive, so a cached body followed
                // by the network body takes the else branch the second time.
                if (refreshing) {
                    refreshing = false;
                    ShopStandFragment.this.showWidget(result);

                } else {
                    ShopStandFragment.this.showWidget(result);
                    loaded = true;
                }
            }

            @Override
            public void onError(@NonNull ApiError error) {
                rootView.findViewById(R.id.layout_loading).setVisibility(View.GONE);
                refreshing = false;
                showFetchError();
            }

            @Override
            public void onTokenExpired(@NonNull String errMessage) {

            }

            // A cached body is handled exactly like a network one; because the child fragment
            // exists after the first one, the later result updates it in place.
            @Override
            public void onCachingBody(WidgetRequestResult result) {
                // Hide loading
                rootView.findViewById(R.id.layout_loading).setVisibility(View.GONE);

                if (!isResultValid(result))
                    return;

                if (refreshing) {
                    refreshing = false;
                    ShopStandFragment.this.showWidget(result);

                } else {
                    ShopStandFragment.this.showWidget(result);
                    loaded = true;
                }
            }

        });
    }

    /**
     * Maps a product code to every item carrying it, so one price can update several items.
     */
    private Map<String, List<AudioBookInfo>> audioItemsByCode = new HashMap<>();

    /**
     * Example: items A (code p1), B (no code), C (code p1) give codes [p1, p1] and map p1 to [A,
     * C].
     */
    private void loadPrices(List<AudioBookInfo> items) {

        AudioPriceFetcher fetcher = new AudioPriceFetcher(getActivity());

        List<PriceInfo> prices = new ArrayList<>();

        ArrayList<String> codes = new ArrayList<>();
        for (AudioBookInfo item : items) {
            String code = item.getPaysbuyProductId();

            // Items without a code get no price request and stay out of the map.
            if (code == null || code.isEmpty())
                continue;

            // Map code and item
            codes.add(code);

            List<AudioBookInfo> itemSet = audioItemsByCode.get(code);
            if (itemSet == null) {
                itemSet = new ArrayList<>();
                audioItemsByCode.put(code, itemSet);
            }

            itemSet.add(item);
        }

        fetcher.fetchPrices(codes, new AudioPriceFetcher.PriceCallback() {
            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> result) {
                // The result is copied into the local list, but only the result itself is passed
                // on to applyPrices.
                prices.clear();
                prices.addAll(result);

                applyPrices(result, audioItemsByCode);
            }

            @Override
            public void onError() {

            }
        });
    }

    private boolean isResultValid(WidgetRequestResult result) {
        try {
            // A null result throws inside the try and is caught, so it shows the same error and
            // also returns false.
            if (result.getResult() == null || result.getResult().getSubListSubwidgets() == null) {
                showFetchError();
                return false;
            }

        } catch (Exception e) {
            showFetchError();
            return false;
        }

        return true;
    }

    private void applyPrices(List<PriceInfo> priceInfos, Map<String, List<AudioBookInfo>> itemSetRef) {
        // Continuing the example, a PriceInfo for p1 sets the parsed price on both A and C.
        for (PriceInfo priceInfo : priceInfos) {
            List<AudioBookInfo> items = itemSetRef.get(priceInfo.getCode());

            for (AudioBookInfo item : items)
                item.setPrice(priceInfo.parseToolderPrice());
        }

        // Needs audioFragment, which showAudioList creates before loadPrices is called.
        audioFragment.updateList(audioItems);
    }

    /** Loads the stand again (the browse screen's audio tab, when it is left). */
    public void refresh() {
        reload();
    }

    /** Whether the stand's list is scrolled to its top (nothing shown yet counts as the top). */
    public boolean isListAtTop() {
        // True when no visible list exists, or when the first one found cannot scroll further up
        // (direction -1).
        View list = findList(rootView);
        return list == null || !list.canScrollVertically(-1);
    }

    /**
     * Depth-first search that returns the first visible AbsListView, RecyclerView or ScrollView in
     * child order, skipping hidden subtrees entirely.
     */
    private static View findList(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof AbsListView || view instanceof RecyclerView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private void reload() {
        // Clearing loaded and setting refreshing lets the callbacks tell a reload from the first
        // load.
        loaded = false;
        refreshing = true;
        loadContent();
    }

    private void loadAudioWidget() {

        // Audio path: one request fills audioItems, then prices are fetched for them.
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(
                FeatureFlags.audioWidgetId, 0, 25,
                new ApiCallback<ObAudioWidgetCoreRequestResult>() {
                    @Override
                    public void onComplete(ObAudioWidgetCoreRequestResult result) {
                        // Hide loading
                        rootView.findViewById(R.id.layout_loading).setVisibility(View.GONE);

                        if (result == null)
                            return;

                        // An empty widget list returns without touching the items already shown.
                        if (result.getResult().getWidgets().size() == 0)
                            return;

                        // A reload replaces the items shown rather than adding them again.
                        if (refreshing)
                            audioItems.clear();
                        // Without the clear above, a reload would append the same items a second
                        // time.
                        audioItems.addAll(result.getResult().getWidgets());

                        if (refreshing) {
                            refreshing = false;
                            // The list is shown before prices are requested, so audioFragment
                            // exists when applyPrices runs.
                            showAudioList(result);
                            loadPrices(audioItems);

                        } else {
                            showAudioList(result);
                            loadPrices(audioItems);
                            loaded = true;
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        rootView.findViewById(R.id.layout_loading).setVisibility(View.GONE);
                        refreshing = false;
                        showFetchError();
                    }

                    @Override
                    public void onTokenExpired(@NonNull String errMessage) {

                    }

                    @Override
                    public void onCachingBody(ObAudioWidgetCoreRequestResult result) {

                    }
                }
        );
    }

    private void loadShopWidget() {

        // First step of the shop path: the parent widget only supplies the id for loadWidgetById.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(
                defaultWidgetId,
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        // On this success path the loading view stays visible until loadWidgetById
                        // gets its own response.
                        if (!isResultValid(result))
                            return;

                        // Only the first sub-widget is used; isResultValid checks that the list
                        // exists but not that it has entries.
                        WidgetInfo shelf = result.getResult().getSubListSubwidgets().get(0);
                        String widgetId = shelf.getId();

                        if (widgetId == null || widgetId.isEmpty()) {
                            showFetchError();
                            return;
                        }

                        ShopStandFragment.this.widgetId = widgetId;
                        loadWidgetById(widgetId);
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        rootView.findViewById(R.id.layout_loading).setVisibility(View.GONE);
                        refreshing = false;
                        showFetchError();
                    }

                    @Override
                    public void onTokenExpired(@NonNull String errMessage) {

                    }

                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        if (!isResultValid(result))
                            return;

                        // A cached parent body also starts loadWidgetById, so the second request
                        // can be issued once from here and again from onComplete.
                        WidgetInfo shelf = result.getResult().getSubListSubwidgets().get(0);
                        String widgetId = shelf.getId();

                        if (widgetId == null || widgetId.isEmpty()) {
                            showFetchError();
                            return;
                        }

                        ShopStandFragment.this.widgetId = widgetId;
                        loadWidgetById(widgetId);
                    }

                }
        );
    }

    /**
     * Audio has its own service and list fragment; every other type goes through the two-step shop
     * path.
     */
    private void loadContent() {
        if (contentType == ContentType.AUDIO.getIntValue())
            loadAudioWidget();
        else
            loadShopWidget();
    }

    private void showPageWidget(WidgetRequestResult result) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // On the first call the fragment is placed in the container that matches contentType; a
        // type matching none of them is never attached.
        if (pageFragment == null) {
            pageFragment = new WidgetRowsFragment(
                    contentType,
                    result,
                    refreshListener
            );

            if (contentType == ContentType.BOOK.getIntValue()) {
                ft.replace(R.id.container_book_stand, pageFragment);

            } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
                ft.replace(R.id.container_magazine_stand, pageFragment);

            } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
                ft.replace(R.id.container_newspaper_stand, pageFragment);

            } else if (contentType == ContentType.AUDIO.getIntValue()) {
                ft.replace(R.id.container_audio_stand, pageFragment);
            }

            ft.setTransition(4097);
            ft.commit();

        } else {
            // Later calls pass the new sub-widgets to the existing fragment and redraw it.
            pageFragment.setWidgets(result.getResult().getSubListSubwidgets());
            // Refresh grid view
            pageFragment.refreshWidgets();
            pageFragment.setRefreshing(true);
        }
    }

    private void showShelfWidget(WidgetRequestResult result) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (shelfFragment == null) {
            shelfFragment = new WidgetGridFragment(
                    contentType,
                    result,
                    refreshListener
            );

            if (contentType == ContentType.BOOK.getIntValue()) {

                ft.replace(R.id.container_book_stand, shelfFragment);

            } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
                ft.replace(R.id.container_magazine_stand, shelfFragment);

            } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
                ft.replace(R.id.container_newspaper_stand, shelfFragment);

            } else if (contentType == ContentType.AUDIO.getIntValue()) {
                ft.replace(R.id.container_audio_stand, shelfFragment);
            }

            ft.setTransition(4097);
            ft.commit();

        } else {
            shelfFragment.setWidgets(result.getResult().getSubListSubwidgets());
            // Refresh grid view
            shelfFragment.invalidateGrid();
            shelfFragment.setRefreshing(true);
        }
    }

    private void showAudioList(ObAudioWidgetCoreRequestResult result) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // SampleFragment receives audioItems itself, so it sees later in-place changes once
        // updateList is called.
        if (audioFragment == null) {
            audioFragment = new SampleFragment(contentType, audioItems, refreshListener);

            ft.replace(R.id.container_audio_stand, audioFragment);
            ft.setTransition(4097);
            ft.commit();

        } else {
            audioFragment.updateList(audioItems);
            audioFragment.setRefreshing(true);
        }
    }

    /**
     * Only book, magazine, newspaper and audio have branches; for any other type the result is
     * dropped.
     */
    private void showWidget(WidgetRequestResult result) {
        if (this.contentType == ContentType.BOOK.getIntValue()) {
            showBookWidget(result);

        } else if (this.contentType == ContentType.MAGAZINE.getIntValue()) {
            showMagazineWidget(result);

        } else if (this.contentType == ContentType.NEWSPAPER.getIntValue()) {
            showNewspaperWidget(result);

        } else if (this.contentType == ContentType.AUDIO.getIntValue()) {
            showAudioWidget(result);
        }
    }

    private void showAudioWidget(WidgetRequestResult result) {
        // The same display-mode rule as the other types: 1 means grid, 2 means rows, anything else
        // shows nothing.
        int showAs = getResources().getInteger(R.integer.shop_audio_display_mode);
        if (showAs == 1) {
            showShelfWidget(result);

        } else if (showAs == 2) {
            showPageWidget(result);
        }
    }

    private void showBookWidget(WidgetRequestResult result) {
        int showAs = getResources().getInteger(R.integer.shop_book_display_mode);
        if (showAs == 1) {
            showShelfWidget(result);

        } else if (showAs == 2) {
            showPageWidget(result);
        }
    }

    private void showMagazineWidget(WidgetRequestResult result) {
        int showAs = getResources().getInteger(R.integer.shop_magazine_display_mode);
        if (showAs == 1) {
            showShelfWidget(result);

        } else if (showAs == 2) {
            showPageWidget(result);
        }
    }
}
