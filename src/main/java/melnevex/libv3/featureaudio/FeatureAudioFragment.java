/*
 * Shows a horizontally laid out list of audio feature widgets, loading them from the shop API the
 * first time the fragment starts, and again on pull-to-refresh or a REFRESH event. The child items
 * of each loaded widget are grouped by payment code and priced through PaysbuyPriceFetcher. The
 * prices are written back into the same AudioBookInfo objects before the view is given the list
 * again. Clicks go through one AudioItemListener, which records an action code and hands off to
 * navigation, purchase, issue or content handlers. Samples play on the shared MediaPlayer while
 * MusicService is paused, and the one LoadingDialog made in onCreate serves the loading, sample
 * and error paths.
 */
package melnevex.libv3.featureaudio;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import common.util.callback.Callbacks;
import logging.LogUtil;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticFragment;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetail;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.R;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.feature.shop.item.PlaylistItem;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.service.audioprice.AudioPriceFetcher;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.tracking.ShopTracker;
import melnevex.libv3.ui.audio.ItemView.AudioItemListener;
import melnevex.libv3.ui.audio.ItemView.HorizontalAudioMainView;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.IssueActionRunner;
import melnevex.libv3.utilities.MediaPlayerHolder;
import melnevex.libv3.utilities.ShopNavigator;

/**
 * State lives on the fragment across view recreation: audioView is built once and reused, and
 * loaded stops the initial fetch from running twice.
 */
public class FeatureAudioFragment extends AnalyticFragment {
    /**
     * Created lazily in onCreateView and returned again on later calls, so the same view keeps its
     * list.
     */
    private HorizontalAudioMainView audioView;
    /**
     * Holds the last action code set by the item listener, and stays -1 until such a click. It is
     * passed into each ContentActionHandler made here, including the one in openAudioAction.
     */
    private int actionCode = -1;

    private String logTag = "FeatureAudioFragment :";

    /**
     * Created by ensureDialog in onCreate. It is dismissed on fetch error, on sample prepare, in
     * onPause and in onStop.
     */
    private LoadingDialog dialog;
    private AudioHelper audioSettings = ClientMeService.getInstance().getAudioHelper();

    private AudioActions shopHelper;
    private boolean loadingFlag;
    /**
     * Set only after a valid feature result. loadFeatureIfAbsent and loadFeatureWithRefresh fetch
     * only while it is false, but refreshFeature ignores it.
     */
    private boolean loaded;
    private FragmentArgs parentCallback;
    /**
     * Remembers the flag of the last loadFeature call, so refreshFeature repeats the same kind of
     * request.
     */
    private boolean fullRefresh = false;
    private Runnable pendingAction = null;

    /**
     * Maps a payment code to the widget items that carry it. Both price fetch methods append to
     * these lists, and nothing here clears them.
     */
    private Map<String, List<AudioBookInfo>> itemsByCode = new HashMap<>();

    /**
     * Uses the same grouping as itemsByCode but holds the PlaylistItem wrappers. It is passed to
     * applyPaysbuyPrices, whose loop reads only the AudioBookInfo map.
     */
    private Map<String, List<FeatureItemInfo>> priceItemsByCode = new HashMap<>();

    /**
     * Holds the top-level widgets from the last valid result that have at least one child. Their
     * children are what get priced and shown.
     */
    private List<AudioBookInfo> items = new ArrayList<>();
    /**
     * Detail of the last requested sample. onPlaySample reuses it when the same audio id is chosen
     * again, which skips the request.
     */
    private AudioDetail sample;
    /**
     * The item whose sample is playing or loading. stopPlayback clears its activeSample flag.
     */
    private AudioBookInfo selectedItem;
    private AudioBookInfo pendingItem;
    /**
     * True between refreshFeature and the next result. While it is set, onComplete uses
     * setInfoDoRefreshSuccess and leaves the dialog alone; onError clears it.
     */
    private boolean refreshPending;
    /**
     * The last non-empty currency seen while walking widget items in fetchPaysbuyPrices. Every
     * price built afterwards shares it.
     */
    private String currencyCode;


    /**
     * Keeps the caller's FragmentArgs. The no-argument constructor below leaves parentCallback
     * null.
     */
    public FeatureAudioFragment(final FragmentArgs callback) {
        super();
        this.parentCallback = callback;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void setupView() {

    }


    /**
     * Called from both the request error path and isResultValid. It dismisses the shared dialog,
     * so onCreate must already have created it.
     */
    private void showFetchError() {
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }

    /**
     * The dialog is not cancelable here. On a failed request a log line is written, the dialog is
     * dismissed and the item is no longer flagged as the active sample.
     */
    private void requestSample() {
        boolean cancelable = false;
        dialog.showCancelable(cancelable, "Loading", cancelListener);
        // the sample id is the last segment of the sample path
        String sam1 = selectedItem.getLinkUrl();
        String[] Sam2 = sam1.split("/");
        String sam3 = Sam2[Sam2.length - 1];
        // For a link ending in /4521, the split gives "4521" and the id becomes 4521. A
        // non-numeric last segment makes parseInt throw NumberFormatException before any request
        // is sent.
        selectedItem.setId(Integer.parseInt(sam3));

        // The request uses getAudioId, not the id just set from the link; both are read from
        // selectedItem.
        ApiClient.Companion.getInstance().getAudioService().getAudioDetail(ApiConstants.AUDIO_APP_KEY, selectedItem.getAudioId() + "", new ApiCallback<AudioDetailResponse>() {
            @Override
            public void onComplete(final AudioDetailResponse result) {
                // The detail is cached in sample so a repeat click on the same audio skips this
                // request. The dialog stays up until onPrepared dismisses it.
                sample = result.getData();
                playSample();
            }

            @Override
            public void onError(final ApiError error) {
                LogUtil.debug("Audio.Sample", "REQUEST FAILED");
                dialog.dismiss();
                selectedItem.setActiveSample(false);
            }

            @Override
            public void onCachingBody(final AudioDetailResponse result) {
            }

            @Override
            public void onTokenExpired(final String message) {

            }
        });
    }

    /**
     * The player comes from the MediaPlayerHolder singleton, so this fragment shares it rather
     * than owning it.
     */
    private MediaPlayer getMediaPlayer() {
        return MediaPlayerHolder.getInstance().getMediaPlayer();
    }

    /**
     * Walks every child of each top-level widget and takes the code of the first entry in
     * getOtherPaymentMethods. Items with no methods, or with a null or empty code, are skipped.
     * Each remaining item is recorded under its code in itemsByCode and wrapped as a PlaylistItem
     * in both mylist and priceItemsByCode. When PaysbuyPriceFetcher reports back, one PriceInfo is
     * built per wrapper and applied.
     */
    private void fetchPaysbuyPrices(List<AudioBookInfo> items) {
        List<FeatureItemInfo> mylist = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();
        List<PriceInfo> prices = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            List<AudioBookInfo> random = items.get(i).getWidgets();
            for (int j = 0; j < items.get(i).getWidgets().size(); j++) {
                // Every non-empty currency overwrites the field, so the last one in walk order
                // wins for all prices.
                if (!TextUtils.isEmpty(items.get(i).getWidgets().get(j).getCurrency())) {
                    currencyCode = items.get(i).getWidgets().get(j).getCurrency();
                }
                String code = "";
                if (items.get(i).getWidgets().get(j).getOtherPaymentMethods() != null && items.get(i).getWidgets().get(j).getOtherPaymentMethods().size() > 0) {
                    code = items.get(i).getWidgets().get(j).getOtherPaymentMethods().get(0).getCode();
                }
                if (code != null && !code.isEmpty()) {
                    codes.add(code);
                    List<AudioBookInfo> booksForCode = itemsByCode.get(code);
                    List<FeatureItemInfo> itemsForCode = priceItemsByCode.get(code);
                    if (booksForCode == null) {
                        booksForCode = new ArrayList<>();
                        itemsByCode.put(code, booksForCode);
                    }
                    if (itemsForCode == null) {
                        itemsForCode = new ArrayList<>();
                        priceItemsByCode.put(code, itemsForCode);
                    }
                    booksForCode.add(items.get(i).getWidgets().get(j));
                    PlaylistItem shopItem = new PlaylistItem(items.get(i).getWidgets().get(j));
                    mylist.add(shopItem);
                    itemsForCode.add(shopItem);
                }
            }
        }
        PaysbuyPriceFetcher.with().init(mylist, new Callbacks.ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                prices.clear();
                for (int i = 0; i < mylist.size(); i++) {
                    // Code, name, price and price text are read from the wrapper after the fetcher
                    // has run. The currency index comes from currencyCode: "THB" gives 0, and a
                    // null or unknown code gives -1.
                    PriceInfo price = new PriceInfo(mylist.get(i).getCode(), currencyIndex(currencyCode) , "id", "inappId", false, mylist.get(i).getName(), Double.valueOf(mylist.get(i).getPrice()), mylist.get(i).getPriceText(), mylist.get(i).getCode(), 0);
                    prices.add(price);
                }

                Log.i(logTag, "onRequestPriceSuccess : ");
                applyPaysbuyPrices(prices, priceItemsByCode, itemsByCode);
            }
        }).start();
    }


    /**
     * Prices items keyed by getPaysbuyProductId instead of a payment method code. It fills
     * itemsByCode, asks AudioPriceFetcher for all collected codes and applies whatever comes back.
     */
    private void fetchPricesByCode(List<AudioBookInfo> items) {

        AudioPriceFetcher fetcher = new AudioPriceFetcher(getActivity());
        ArrayList<String> codes = new ArrayList<>();
        List<PriceInfo> prices = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            for (AudioBookInfo item : items.get(i).getWidgets()) {
                String code = item.getPaysbuyProductId();
                if (code != null && !code.isEmpty()) {
                    // Duplicates are kept, so a code shared by two items appears twice in the
                    // request list.
                    codes.add(code);
                    List<AudioBookInfo> booksForCode = itemsByCode.get(code);
                    if (booksForCode == null) {
                        booksForCode = new ArrayList<>();
                        itemsByCode.put(code, booksForCode);
                    }
                    booksForCode.add(item);
                    Log.i(logTag, "Mapping : " + code + " \n with : " + item.getTitle() + " \n and Free value is " + item.isFree());
                }
            }
        }
        fetcher.fetchPrices(codes, new AudioPriceFetcher.PriceCallback() {
            @Override
            public void onPricesLoaded(final ArrayList<PriceInfo> priceInfos) {
                prices.clear();
                prices.addAll(priceInfos);
                Log.i(logTag, "onRequestPriceSuccess : ");
                // On success every mapped item gets its price and the view is rebuilt. onError
                // only logs, which leaves the items unpriced.
                applyPrices(priceInfos, itemsByCode);
            }

            @Override
            public void onError() {
                Log.i(logTag, "onRequestPriceFail");
            }
        });
    }

    /**
     * Creates the dialog at most once. Because onCreate calls it, every later dismiss path can
     * assume the dialog is non-null.
     */
    private void ensureDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(getActivity());
        }
    }

    /**
     * Cancelling the loading dialog stops and resets the sample player, which also clears the
     * selected item's active flag.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(final DialogInterface dialog) {
            stopPlayback();
        }
    };

    /**
     * Handlers that leave this screen or open a dialog call stopPlayback first, so a sample does
     * not keep playing behind them. ContentActionHandler instances created afterwards read the
     * action codes stored here.
     */
    final private AudioItemListener itemListener = new AudioItemListener() {
        @Override
        public void onSampleViewClick(AudioBookInfo audioBookInfo, View view) {
            onPlaySample(audioBookInfo);
        }

        @Override
        public void onReadClick(final AudioBookInfo itemInfo) {
            // The code is stored before navigation, so any handler built later sees 14.
            actionCode = 14;
            stopPlayback();
            ShopNavigator.openBook(getActivity(), itemInfo.getAudioIdFromLinkUrl());
        }

        @Override
        public void onMoreClick(final AudioBookInfo itemInfo) {

        }

        @Override
        public void onItemSelected(final AudioBookInfo itemInfo, final String currency) {
            stopPlayback();
            shopHelper.openAudioDetail(itemInfo, currency);
        }

        @Override
        public void onDetailClick(final AudioBookInfo itemInfo) {
            actionCode = 5;
            stopPlayback();
            showDetailDialog(itemInfo);
        }

        @Override
        public void onRateClick(final AudioBookInfo itemInfo) {
            actionCode = 8;
            // Rate, report, share, reviews and wishlist all pass the audio id as text for both id
            // arguments.
            new IssueActionRunner(getActivity(), "" + itemInfo.getAudioId(), "" + itemInfo.getAudioId(), ContentType.AUDIO.getIntValue()).rate();
        }

        @Override
        public void onReportClick(final AudioBookInfo itemInfo) {
            actionCode = 15;
            new IssueActionRunner(getActivity(), "" + itemInfo.getAudioId(), "" + itemInfo.getAudioId(), ContentType.AUDIO.getIntValue()).report();
        }

        @Override
        public void onFeatureItemSelected(final AudioBookInfo itemInfo, final String currency, final AudioBookInfo audioRelatedInfo, final int position) {
            stopPlayback();
            shopHelper.openAudioDetail(itemInfo, currency);
        }

        @Override
        public void onShareClick(final AudioBookInfo itemInfo) {
            actionCode = 10;
            new IssueActionRunner(getActivity(), "" + itemInfo.getAudioId(), "" + itemInfo.getAudioId(), ContentType.AUDIO.getIntValue()).share();
        }

        @Override
        public void onPreviewBook(final String bookCode, final AudioItemViewHolder holder) {
            actionCode = 2;
            // Made with the BOOK content type and code 2. The handler then loads user state,
            // prefetches and loads the widget, all for the same code.
            ContentActionHandler action = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), actionCode);
            action.loadUserAudioState(bookCode, holder);
            action.prefetchLastSegment(bookCode);
            action.loadAudioWidget(bookCode);
        }

        @Override
        public void onItemClick(final String bookCode, final String currency) {
            stopPlayback();
            shopHelper.buyByCode(bookCode, currency);
        }

        @Override
        public void onOpenAudio(final String bookCode, final AudioItemViewHolder holder) {
            actionCode = 3;
            openAudioAction(bookCode);
        }

        @Override
        public void onPlayAudio(final String code, final AudioItemViewHolder holder, final int index) {
            actionCode = 4;
            ContentActionHandler action = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), actionCode);
            // Code 4 is stored first, and the given code is then passed to
            // removeFromWishListFromUrl.
            action.removeFromWishListFromUrl(code);
        }

        @Override
        public void onPlaySample(final AudioBookInfo info) {
            // A click on the item already playing acts as a toggle: it logs a stop, stops playback
            // and returns. A different item stops the current one and then carries on to start
            // itself. A null info also returns after the stop.
            if (selectedItem != null && selectedItem.isActiveSample()) {
                new ShopTracker(ShopTracker.TrackerScreen.SHOP).setTitle(selectedItem.getTitle()).trackSampleStop(getActivity());
                stopPlayback();
                if (info == null || selectedItem.getAudioId() == info.getAudioId()) {
                    return;
                }
            }

            long time = new Date().getTime();
            if (info == null) {
                return;
            }
            new ShopTracker(ShopTracker.TrackerScreen.SHOP).setTitle(info.getTitle()).trackSampleStart(getActivity());
            selectedItem = info;
            selectedItem.setActiveSample(true);
            // If the cached detail matches, for example item 77 clicked again after its sample
            // ended, the request is skipped and the same URL is prepared again. Otherwise
            // requestSample fetches a fresh detail.
            if (sample != null && sample.getAudioId() == selectedItem.getAudioId()) {
                dialog.show(false, "Loading");
                playSample();
            } else {
                requestSample();
            }
        }

        @Override
        public void onReviewClick(final AudioBookInfo itemInfo, final String format) {
            actionCode = 7;
            new IssueActionRunner(getActivity(), "" + itemInfo.getAudioId(), "" + itemInfo.getAudioId(), ContentType.AUDIO.getIntValue()).openReviews();
        }

        @Override
        public void onWishlistClick(final AudioBookInfo itemInfo) {
            actionCode = 9;
            new IssueActionRunner(getActivity(), "" + itemInfo.getAudioId(), "" + itemInfo.getAudioId(), ContentType.AUDIO.getIntValue()).addToWishlist();
        }

        @Override
        public void onAddToLibraryClick(final AudioBookInfo itemInfo) {
            // A separate dialog is used, so the shared loading dialog is not touched while the
            // item is being added.
            final LoadingDialog loading = new LoadingDialog(getActivity());
            boolean cancelable = false;
            loading.show(cancelable, getString(R.string.addingToLibrary));
            ApiClient.Companion.getInstance().getLibraryService().addToLibrary(ClientMeService.getInstance().getUserModule().getUser().getCredentials(), itemInfo.getAudioIdFromLinkUrl(), 2, new ApiCallback<AudioItemResponse>() {
                @Override
                public void onComplete(final AudioItemResponse result) {
                    loading.dismiss();
                    // Only a true success flag in the response data opens the library dialog. A
                    // false flag and an API error both end in the same failure toast.
                    if (result.getData().isSuccess()) {
                        Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                        showLibraryDialog(itemInfo);
                    } else {
                        Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCachingBody(final AudioItemResponse result) {

                }

                @Override
                public void onError(final ApiError error) {
                    loading.dismiss();
                    Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onTokenExpired(final String message) {

                }
            });

        }
    };

    /**
     * Maps a currency code to an index: "THB" 0, "USD" 1, "EUR" 2, "VND" 3, "PHP" 4. Null or any
     * other code gives -1, and matching is case-sensitive, so "usd" also gives -1.
     */
    private int currencyIndex(String currencyCode) {
        if (currencyCode == null) {
            return -1;
        }
        switch (currencyCode) {
            case "THB": return 0;
            case "USD": return 1;
            case "EUR": return 2;
            case "VND": return 3;
            case "PHP": return 4;
            default: return -1;
        }
    }

    /**
     * When the syncLibraryOnAdd resource flag is set, syncing is switched on before the dialog
     * appears. The negative button does nothing, and the positive one stops any sample and opens
     * the added audio.
     */
    private void showLibraryDialog(final AudioBookInfo item) {
        if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.syncLibraryOnAdd)) {
            SettingManager.getInstance().getSettings().setSyncing(true, false);
        }
        Resources resources = getActivity().getResources();
        final String message = resources.getString(R.string.addedToLibraryPrefix) + "\n\"" + item.getTitle() + "\" " + resources.getString(R.string.addedToLibrarySuffix);
        DialogHelper.showConfirmDialog(getActivity(), true, resources.getString(R.string.addedToLibraryTitle), message,
                resources.getString(R.string.laterButton), resources.getString(R.string.openButton), false, true
                , new DialogHelper.OnNegativeClickListener() {
                    @Override
                    public void onClick() {

                    }
                },
                new DialogHelper.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        stopPlayback();
                        ShopNavigator.openBook(getActivity(), item.getAudioIdFromLinkUrl());
                    }
                });
    }

    /**
     * Android recreates fragments through a public no-argument constructor; here parentCallback
     * stays null.
     */
    public FeatureAudioFragment() {

    }

    /**
     * A valid result marks the fragment loaded, rebuilds items from the widgets that have
     * children, updates the view and starts price fetching. A refresh result goes to
     * setInfoDoRefreshSuccess and leaves the dialog as it is, while a first load dismisses the
     * dialog and calls setInfo. An invalid result returns early once isResultValid has shown the
     * error.
     */
    private void loadFeature(boolean fullRefresh) {
        this.fullRefresh = fullRefresh;
        NewAlacarteClientService.Companion.getInstance().getShopAPI()
                .requestFeature(ContentType.AUDIO.getIntValue(), fullRefresh, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
                    @Override
                    public void onComplete(final ObAudioWidgetCoreRequestResult result) {
                        if (!isResultValid(result)) {
                            return;
                        }
                        loaded = true;
                        // The list is cleared before filling, so a refresh replaces it. For
                        // example, widgets with 4, 0 and 2 children leave two entries.
                        items.clear();
                        for (int i = 0; i < result.getResult().getWidgets().size(); i++) {
                            if (result.getResult().getWidgets().get(i).getWidgets().size() > 0) {
                                items.add(result.getResult().getWidgets().get(i));
                            }
                        }

                        if (refreshPending) {
                            refreshPending = false;
                            audioView.setInfoDoRefreshSuccess(items);
                            fetchPaysbuyPrices(items);
                            return;
                        }
                        dialog.dismiss();
                        audioView.setInfo(items);
                        fetchPaysbuyPrices(items);


                    }

                    @Override
                    public void onCachingBody(final ObAudioWidgetCoreRequestResult result) {

                    }

                    @Override
                    public void onError(final ApiError error) {
                        // Clears the refresh state and the pull indicator so the next refresh
                        // starts from a clean state.
                        refreshPending = false;
                        audioView.setPullRefreshing(false);
                        showFetchError();
                    }

                    @Override
                    public void onTokenExpired(final String message) {
                    }
                });
    }

    /**
     * Called from onStart, so coming back to the screen does not fetch again once a load has
     * succeeded.
     */
    public void loadFeatureIfAbsent() {
        if (loaded == false) {
            loadFeature(false);
        }
    }

    /**
     * Works like loadFeatureIfAbsent but asks for a full refresh. It also does nothing once loaded
     * is true.
     */
    public void loadFeatureWithRefresh() {
        if (loaded == false) {
            loadFeature(true);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        LogUtil.debug("MyFragment", "attatch");

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AudioActions and the dialog both need the activity, so they are built here rather than
        // in field initialisers.
        shopHelper = new AudioActions(getActivity());
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Book Featured");
        ensureDialog();
    }

    private void refreshFeature() {
        this.refreshPending = true;
        loadFeature(fullRefresh);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // refreshListener and itemListener are field initialisers, so they already exist when the
        // view is first built here.
        if (audioView == null) {
            audioView = new HorizontalAudioMainView(getActivity(), ContentType.BOOK.getIntValue(), refreshListener, itemListener);
            audioView.setItemSelectListener(itemListener);
        }

        return audioView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.debug("MyFragment", "detatch");

    }

    @Override
    public void onPause() {
        LogUtil.debug("Audio.Sample", "onPause");
        // Dismisses the dialog so it does not outlive the visible screen; sample playback is left
        // running.
        dialog.dismiss();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug("Audio.Sample", "onStart");
        loadFeatureIfAbsent();
    }

    @Override
    public void onStop() {
        dialog.dismiss();
        // Clears the image loader's memory cache each time the fragment stops.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * Clears the active flag first, stops the player only if it is playing, and then always resets
     * it. The reset returns MediaPlayer to its idle state, which setDataSource in playSample
     * requires.
     */
    public void stopPlayback() {
        if (selectedItem != null) {
            selectedItem.setActiveSample(false);
        }
        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
        }
        getMediaPlayer().reset();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Needs sample to be set and the player to be in its reset state. Once prepared, the sample
     * player is registered with MusicService, the music state is saved in musicWasPlaying, music
     * is paused, the sample starts and the dialog is dismissed. On completion the player is
     * unregistered, and music resumes only if it was playing before. An IOException from
     * setDataSource is only printed.
     */
    private void playSample() {
        try {

            MediaPlayer mediaPlayer = getMediaPlayer();
            mediaPlayer.setDataSource(sample.getSampleFileUrl());
            mediaPlayer.prepareAsync();
            LogUtil.debug("Audio.Sample", "Preparing");


            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The music state is read before pausePlayback, so onCompletion knows whether
                    // to resume.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mp, playbackCallback);
                        if (MusicService.getInstance().isPlaying()) {
                            musicWasPlaying = true;
                        } else {
                            musicWasPlaying = false;
                        }
                    }
                    MusicService.pausePlayback();
                    mp.start();
                    dialog.dismiss();
                }
            });

            getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(null, playbackCallback);
                    }

                    if (musicWasPlaying) {
                        MusicService.resumePlayback();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets MusicService stop the sample, which runs the same stopPlayback as a user cancel.
     */
    private MusicService.SampleListener playbackCallback = new MusicService.SampleListener() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };

    /**
     * Written in onPrepared and read in onCompletion. It is false unless music was playing when
     * the last sample became ready.
     */
    private boolean musicWasPlaying = false;

    /**
     * Builds a PurchaseDialog from the item and shows it on the child fragment manager; its
     * onDismissed does nothing. The local variable named dialog hides the loading dialog field
     * inside this method.
     */
    private void showDetailDialog(AudioBookInfo item) {
        stopPlayback();
        PurchaseRequest request = new PurchaseRequest(item);
        PurchaseDialog dialog = new PurchaseDialog(request, getActivity()) {
            @Override
            public void onDismissed() {

            }
        };

        dialog.show(getChildFragmentManager());
    }

    /**
     * Pull-to-refresh runs refreshFeature, which reloads even when loaded is true.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            FeatureAudioFragment.this.refreshFeature();
        }
    };

    /**
     * A null result body or a null widget list counts as failure and shows the error. Any
     * exception thrown while reading, such as from a null result object, is caught and handled the
     * same way.
     */
    private boolean isResultValid(ObAudioWidgetCoreRequestResult result) {
        try {
            if ((result.getResult() == null || result.getResult().getWidgets() == null)) {
                showFetchError();
                return false;
            }
            return true;

        } catch (Exception ex) {
            showFetchError();
        }

        return false;
    }

    /**
     * Sets each price on every item that shares its code, so one price for code A reaches both
     * items listed under A. The whole list is then redrawn and its prices updated.
     */
    private void applyPrices(List<PriceInfo> prices, Map<String, List<AudioBookInfo>> itemsByCode) {
        for (PriceInfo price : prices) {
            List<AudioBookInfo> relatedItems = itemsByCode.get(price.getCode());
            if (relatedItems != null) {
                for (AudioBookInfo item : relatedItems) {
                    item.setPrice(price.parseToolderPrice());
                    Log.i(logTag, "onRequestPriceSuccess : " + "price " + price.getPriceText());
                }
            }
        }
        audioView.setInfo(items);
        audioView.updatePrices(items);
    }

    /**
     * The parameter names differ from the fields: items here is the AudioBookInfo map, while
     * this.items is the widget list given to the view. Prices whose code has no mapped items are
     * skipped.
     */
    private void applyPaysbuyPrices(List<PriceInfo> prices, Map<String, List<FeatureItemInfo>> itemsByCode, Map<String, List<AudioBookInfo>> items) {
        for (PriceInfo price : prices) {
            List<AudioBookInfo> relatedItems = items.get(price.getCode());
            if (relatedItems != null) {
                for (AudioBookInfo item : relatedItems) {
                    item.setPrice(price.parseToolderPrice());
                    Log.i(logTag, "onRequestPriceSuccess : " + "price " + price.getPriceText());
                }
            }
        }
        audioView.setInfo(this.items);
        audioView.updatePrices(this.items);
    }

    private void openAudioAction(final String audioCode) {
        // Uses the actionCode last set by the listener, which is 3 when called from onOpenAudio.
        ContentActionHandler action = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), actionCode);
        action.loadAudioWidget(audioCode);
    }

    private void openAudioWithParam(String audioCode, String param) {
        ContentActionHandler action = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), actionCode);
        // Works like openAudioAction, except that param is set as the handler's code before the
        // widget loads.
        action.setCode(param);
        action.loadAudioWidget(audioCode);
    }

    /**
     * Handles only AnalyticEvent: REFRESH shows the pull indicator and reloads, and STOP_PLAYBACK
     * stops the sample. Other objects and event types are ignored.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof AnalyticEvent) {
            AnalyticEvent event = (AnalyticEvent) o;
            if (event.getType() == AnalyticEvent.REFRESH) {
                this.audioView.setPullRefreshing(true);
                refreshFeature();
            } else if (event.getType() == AnalyticEvent.STOP_PLAYBACK) {
                stopPlayback();
            }
        }
    }
}
