/*
 * Shows a paged list of audio titles fetched from a widget path, fills in their prices, and plays
 * short samples in place. Loads start from loadInitialPage, onCategorySelected or a tab switch,
 * all through loadWidgetByPath, and scrolling to the end appends more rows through loadMore using
 * the shared widgetPath. Each loaded page is handed to requestPrices, which groups items by
 * product code so applyPrices can write prices back and refresh the adapter. Sample playback goes
 * onPlaySample, then prepareSample (fetch detail), then playSample on a shared MediaPlayer that
 * MusicService is told about, and every path out of a sample ends in stopPlayback. Row and header
 * actions mostly set sourceType first and then hand the URL to ContentActionHandler.
 */
package melnevex.libv3.audio.list;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import app.config.FeatureFlags;
import androidx.annotation.NonNull;
import logging.LogUtil;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetail;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.R;
import melnevex.libv3.listener.PurchaseListener;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.topchart.TopAudioItemView;
import melnevex.libv3.ui.audio.ItemView.AudioItemListener;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.baseclass.BaseWidgetListFragment;
import melnevex.libv3.ui.topseller.TopSellerView;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.service.audioprice.AudioPriceFetcher;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.MediaPlayerHolder;

public class AudioListFragment extends BaseWidgetListFragment<AudioBookInfo> {
    /**
     * Header items for the top-seller view; replaced wholesale by setItems from the default-widget
     * response, not merged with list pages.
     */
    private List<AudioBookInfo> items = new ArrayList<>();
    private AudioHelper audioService = ClientMeService.getInstance().getAudioHelper();
    private boolean loading = false;
    /**
     * Maps each product code to every item that carries it, so one returned price can be written
     * to several items. Entries are only added, never removed, so the map keeps growing across all
     * loads in the fragment's life.
     */
    private Map<String, List<AudioBookInfo>> itemsByCode = new HashMap<>();
    /**
     * No-arg Handler, bound to the Looper of the thread that creates the fragment; applyPrices
     * posts the adapter refresh through it.
     */
    private Handler handler = new Handler();
    private String logTag = "AudioCategoriesMainSortItem ";


    /**
     * The item whose sample was last started; its active-sample flag drives the row indicator and
     * is cleared by stopPlayback.
     */
    private AudioBookInfo currentItem;
    /**
     * Detail from the last sample fetch, kept so tapping the same title again replays it without a
     * new request.
     */
    private AudioDetail sampleAudio;
    /**
     * True when main playback was running when the sample began, so it is resumed when the sample
     * stops or finishes.
     */
    private boolean resumeAfterSample = false;
    /**
     * Cancelling the loading dialog shown by prepareSample also stops and resets the sample
     * player.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            stopPlayback();
        }
    };
    /**
     * Action code passed to ContentActionHandler; each listener method sets it before openRelated
     * or a handler is built, because those read the field at call time. Starts at -1 until an
     * action sets it.
     */
    private int sourceType = -1;
    /**
     * Row callbacks from TopAudioItemView; navigation actions stop any playing sample first so it
     * does not keep sounding on the next screen.
     */
    private AudioItemListener itemActionListener = new AudioItemListener() {

        @Override
        public void onPreviewBook(String url, AudioItemViewHolder holder) {
            // The handler is built with the book content type here, while openRelated uses the
            // audio type.
            sourceType = 2;
            ContentActionHandler contentActionHandler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), sourceType);
            contentActionHandler.loadUserAudioState(url, holder);
            contentActionHandler.prefetchLastSegment(url);
            contentActionHandler.loadAudioWidget(url);
        }

        @Override
        public void onMoreClick(AudioBookInfo info) {

        }

        @Override
        public void onReportClick(AudioBookInfo info) {
            sourceType = 15;
            openRelated(info.getLinkUrl());
        }

        @Override
        public void onShareClick(AudioBookInfo info) {
            sourceType = 10;
            openRelated(info.getLinkUrl());
        }

        @Override
        public void onReviewClick(AudioBookInfo info, String sectionTitle) {
            sourceType = 7;
            openRelated(info.getLinkUrl());
        }

        @Override
        public void onItemSelected(AudioBookInfo info, String sectionTitle) {
            stopPlayback();
            AudioActions audioService = new AudioActions(getActivity());
            audioService.openAudioDetail(info, sectionTitle);
        }

        @Override
        public void onSampleViewClick(AudioBookInfo item, View view) {
            onPlaySample(item);
        }

        @Override
        public void onWishlistClick(AudioBookInfo info) {
            sourceType = 9;
            openRelated(info.getLinkUrl());
        }

        @Override
        public void onRateClick(AudioBookInfo info) {
            sourceType = 8;
            openRelated(info.getLinkUrl());
        }

        @Override
        public void onDetailClick(AudioBookInfo info) {
            sourceType = 5;
            // Titles the user already owns skip the purchase dialog; only the sample is stopped.
            // Needs a logged-in session, since the user id is read through the account chain.
            if (AudioUtils.getInstance().isAlreadyOwned(getActivity(), ContentType.AUDIO.getIntValue(), info.getAudioId(), ClientMeService.getInstance().getSession().getAccount().getUser().getUserId())) {
                stopPlayback();
                return;
            }
            showCollectionDialog(info);
        }

        @Override
        public void onFeatureItemSelected(AudioBookInfo item, String sectionTitle, AudioBookInfo currentAudio, int selectedIndex) {
            stopPlayback();
            AudioActions audioService = new AudioActions(getActivity());
            audioService.openAudioDetail(item, sectionTitle);
        }

        @Override
        public void onItemClick(String url, String sectionTitle) {
            stopPlayback();
            AudioActions audioActions = new AudioActions(getActivity());
            audioActions.openSection(url, sectionTitle);
        }

        @Override
        public void onOpenAudio(String url, AudioItemViewHolder holder) {
            sourceType = 3;
            openRelated(url);
        }

        // Acts as a toggle: tapping the title whose sample is playing stops it and returns, while
        // tapping a different title stops the current sample and starts the new one.
        @Override
        public void onPlaySample(AudioBookInfo audioItem) {
            if (currentItem != null && currentItem.isActiveSample()) {
                // Stop Sample
                stopPlayback();
                if (currentItem.getAudioId() == audioItem.getAudioId()) {
                    return;
                }
            }

            currentItem = audioItem;
            currentItem.setActiveSample(true);
            // Reuses the cached detail only when its id matches; for example, replaying title 42
            // after stopping it skips the detail request.
            if (sampleAudio != null && sampleAudio.getAudioId() == currentItem.getAudioId()) {
                // Have loaded data
                progressDialog.show(false, "Loading");
                playSample();
            } else {
                // Request data
                prepareSample();
            }
        }

        @Override
        public void onAddToLibraryClick(AudioBookInfo info) {
            // The dialog is shown before the login check, so a logged-out user sees it briefly and
            // then it is dismissed without a request.
            final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show(false, getString(R.string.adding_to_library));
            if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                ApiClient.Companion.getInstance().getLibraryService().addToLibrary(ClientMeService.getInstance().getSession().getAccount().getUser(), info.getAudioIdFromLinkUrl(), 2, new ApiCallback<AudioItemResponse>() {
                    @Override
                    public void onTokenExpired(@NonNull String code) {

                    }

                    @Override
                    public void onComplete(AudioItemResponse resp) {
                        loadingDialog.dismiss();
                        // A completed call can still report failure in its body, so success is
                        // read from the data flag rather than from onComplete alone.
                        if (resp.getData().isSuccess()) {
                            Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        loadingDialog.dismiss();
                        Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCachingBody(AudioItemResponse resp) {

                    }
                });
            } else {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onReadClick(AudioBookInfo info) {
            sourceType = 14;
            stopPlayback();
        }

        @Override
        public void onPlayAudio(String url, AudioItemViewHolder holder, int listType) {
            sourceType = 4;
            ContentActionHandler contentActionHandler = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), sourceType);
            contentActionHandler.removeFromWishListFromUrl(url);
        }

    };
    /**
     * Only onShowDialog does anything; every other purchase and page callback is a no-op here.
     */
    private PurchaseListener pageListener = new PurchaseListener() {
        @Override
        public void onOpenSearch() {

        }

        @Override
        public void onItemViewClick(View view, String formatText, String description, int position) {

        }

        @Override
        public void onHelpClick() {

        }

        @Override
        public void onOpenLibrary() {

        }

        @Override
        public void onPurchaseSuccess() {

        }

        @Override
        public void onRestorePurchase() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onOpenProfile() {

        }

        @Override
        public void onRetryClick() {

        }

        @Override
        public void onCoinBalanceChanged(int coinBalance, int type) {

        }

        @Override
        public void onTypeSelected(int type) {

        }

        @Override
        public void onShowDialog() {
            // Shows the dialog with an empty tag on the fragment manager from getFragmentManager.
            DialogHost.newInstance().show(getFragmentManager(), "");
        }


        @Override
        public void onHeaderClick(View view, String formatText, String description, int position) {

        }

        @Override
        public void onPromotionClick(View view, String formatText, String description, int position) {

        }

        @Override
        public void onBannerClick(View view, String formatText, String description, int position) {

        }

        @Override
        public void onFooterClick(View view, String formatText, String description, int position) {

        }

        @Override
        public void onOpenNotifications() {

        }

        @Override
        public void onOpenSettings() {

        }

        @Override
        public void onRedeemClick() {

        }

        @Override
        public void onCoinTopUp() {

        }

        @Override
        public void onSeeAllClick() {

        }

        @Override
        public void onBookInfoClick(BookInfo item, int position) {

        }

        @Override
        public void onTrackEvent(String eventName) {

        }

        @Override
        public void onRankingClick(View view, String formatText, String description, int position) {

        }

        @Override
        public void onSubscribeClick() {

        }

        @Override
        public void onPurchaseFailed() {

        }

        @Override
        public void onSeeMoreClick(View view, String formatText, String description, int position) {
        }

        @Override
        public void onWidgetClick(WidgetInfo widgetInfo, int position) {

        }

        @Override
        public void onUnsubscribeClick() {

        }

        @Override
        public void onSubscriptionChanged(String targetId, boolean isSubscribe) {

        }

        @Override
        public void onCloseClick() {

        }

        @Override
        public void onShareClick() {

        }

        @Override
        public void onShortcutClick(View view, String formatText, String description, int position) {

        }

        @Override
        public void onOpenCart() {

        }

        @Override
        public void onOpenPackage(String packageName, String title, int position) {

        }

        @Override
        public void onPurchaseCancelled() {

        }
    };
    /**
     * MusicService calls this when it asks the sample to stop; the player and callback are
     * registered with it in onPrepared.
     */
    private MusicService.SampleListener playbackCallback = new MusicService.SampleListener() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };

    public AudioListFragment(int configEnumIndex, FragmentArgs args) {
        super(configEnumIndex, args);
    }

    /**
     * Shared failure path for widget loads: a toast, then the loading state is hidden.
     */
    private void showFetchError() {
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
        hideLoading();
    }

    /**
     * Requests the first page of the path with start 0 and count 100 (the same two positions
     * loadMore passes as present and limited), replaces the widget list, then starts price lookup
     * and marks the fragment loaded. Any failure, including an invalid result, shows the fetch
     * error.
     */
    private void loadWidgetByPath(String path) {
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(path, 0, 100, new ApiCallback<ObAudioWidgetCoreRequestResult>() {

            @Override
            public void onTokenExpired(@NonNull String code) {

            }

            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult resp) {
                if (!isResultValid(resp))
                    return;

                hideLoading();
                widgetItems = resp.getResult().getWidgets();
                requestPrices(widgetItems);
                // Prices are requested before the list is set; applyPrices later refreshes the
                // adapter, so order between the two does not decide what is shown.
                setBookList(widgetItems);
                isLoaded = true;
            }

            @Override
            public void onError(@NonNull ApiError error) {
                showFetchError();
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult resp) {

            }
        });
    }

    /**
     * Fetches the default audio widget only to fill the header list through setItems; errors are
     * ignored, leaving the header list unchanged.
     */
    private void loadDefaultWidget() {
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(FeatureFlags.AUDIO_WIDGET_PATH, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onTokenExpired(@NonNull String code) {

            }

            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult resp) {
                if (!isResultValid(resp))
                    return;

                List<AudioBookInfo> newItems = new ArrayList<>();
                List<AudioBookInfo> newObItems = new ArrayList<>();
                newItems.addAll(0, resp.getResult().getWidgets());
                setItems(newItems);
            }

            @Override
            public void onError(@NonNull ApiError error) {

            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult resp) {

            }
        });
    }

    /**
     * Shows a cancelable loading dialog, takes the audio id from the link URL, fetches the audio
     * detail and plays the sample on success. On failure the dialog is closed and the item is no
     * longer the active sample, so the row indicator clears.
     */
    private void prepareSample() {
        progressDialog.showCancelable(false, "Loading", cancelListener);
        // The audio id is the last segment of the link url
        String[] parts = currentItem.getLinkUrl().split("/");
        int ln = parts.length;
        String id = currentItem.getLinkUrl().split("/")[ln - 1];
        currentItem.setId(Integer.parseInt(id));
        // The request id is built from getAudioId() after setId, as a string by concatenation with
        // "".
        ApiClient.Companion.getInstance().getAudioService().getAudioDetail(ApiConstants.AUDIO_SERVICE, "" + currentItem.getAudioId(), new ApiCallback<AudioDetailResponse>() {
            @Override
            public void onTokenExpired(@NonNull String code) {

            }

            @Override
            public void onComplete(AudioDetailResponse resp) {
                sampleAudio = resp.getData();
                playSample();
            }

            @Override
            public void onError(@NonNull ApiError error) {
                LogUtil.debug("Audio.Sample", "REQUEST FAILED");
                progressDialog.dismiss();
                currentItem.setActiveSample(false);
            }

            @Override
            public void onCachingBody(AudioDetailResponse resp) {

            }
        });

    }

    /**
     * Samples share one MediaPlayer from MediaPlayerHolder, so each method here fetches it each
     * time instead of keeping its own reference.
     */
    private MediaPlayer getMediaPlayer() {
        return MediaPlayerHolder.getInstance().getMediaPlayer();
    }

    /**
     * Collects the non-empty product codes of the given items, records each item under its code in
     * itemsByCode, and fetches prices for the whole code list in one call. Items with a null or
     * empty code are neither mapped nor priced.
     */
    private void requestPrices(List<AudioBookInfo> items) {
        AudioPriceFetcher priceFetcher = new AudioPriceFetcher(getActivity());
        final List<PriceInfo> priceList = new ArrayList<>();
        ArrayList<String> paysbuyCodes = new ArrayList<>();
        for (AudioBookInfo item : items) {
            String paysbuyCode = item.getPaysbuyProductId();
            if (paysbuyCode != null && !paysbuyCode.isEmpty()) {
                paysbuyCodes.add(paysbuyCode);
                List<AudioBookInfo> mapItems = itemsByCode.get(paysbuyCode);
                if (mapItems == null) {
                    mapItems = new ArrayList<>();
                    itemsByCode.put(paysbuyCode, mapItems);
                }
                mapItems.add(item);
                Log.i(logTag, "Mapping : " + paysbuyCode + " \n with : " + item.getTitle() + " \n and Free value is " + item.isFree());

            }
        }
        priceFetcher.fetchPrices(paysbuyCodes, new AudioPriceFetcher.PriceCallback() {
            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> prices) {
                priceList.clear();
                priceList.addAll(prices);
                Log.i(logTag, "onRequestPriceSuccess : ");
                // Passes the shared itemsByCode map, not just this call's items, so prices reach
                // every item recorded under a returned code.
                applyPrices(priceList, itemsByCode);
            }

            @Override
            public void onError() {
                Log.i(logTag, "onRequestPriceFail");
            }
        });
    }

    /**
     * Loads the sample URL into the shared player and prepares it asynchronously; playback starts
     * in onPrepared. setDataSource needs the player in its idle state, which stopPlayback's reset
     * provides. An IOException is only printed, leaving the loading dialog open.
     */
    private void playSample() {
        try {
            getMediaPlayer().setDataSource(sampleAudio.getSampleFileUrl());
            getMediaPlayer().prepareAsync();

            LogUtil.debug("Audio.Sample", "Preparing");

            getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The main-playback state is read before pausePlayback, so resumeAfterSample
                    // records whether anything was playing before the sample took over.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mp, playbackCallback); // Set Callback for The Stop functionality.
                        if (MusicService.getInstance().isPlaying()) {
                            resumeAfterSample = true;
                        } else {
                            resumeAfterSample = false;
                        }
                    }
                    // Main playback is paused even when MusicService has no instance, before the
                    // sample starts and the dialog closes.
                    MusicService.pausePlayback();
                    mp.start();
                    progressDialog.dismiss();
                }
            });

            // When a sample ends on its own, it is stopped like a tapped one (its item is no longer
            // the active sample), unregistered from MusicService, and main playback resumes only if
            // it was playing when the sample began.
            getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                    adapter.notifyDataSetChanged();
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(null, playbackCallback);
                    }
                    if (resumeAfterSample) {
                        MusicService.resumePlayback();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats a null result, or any exception while reading it (such as a null response), as a
     * failed load and shows the fetch error; returns true only when a result object is present.
     */
    private boolean isResultValid(ObAudioWidgetCoreRequestResult resp) {
        try {
            if (resp.getResult() == null) {
                showFetchError();
                return false;
            }
        } catch (Exception ex) {
            showFetchError();
            return false;
        }
        return true;
    }

    @Override
    protected void setupTopSellerView(final View rootView) {
        // The header view is built once and reused; later calls only push the current header items
        // and refresh it.
        if (topSellerView == null) {
            topSellerView = new TopSellerView(rootView, R.layout.top_seller_header, false);
            topSellerView.setConfig(topSellerConfig);
            topSellerView.setListener(topSellerListener);
        }
        topSellerView.setItems(items);
        topSellerView.refresh();
    }

    @Override
    protected void setupListAdapter() {
        // The adapter is built with no resource and an empty backing list, so getCount and getView
        // read displayedItems directly and rows are always built as TopAudioItemView.
        adapter = new ArrayAdapter<AudioBookInfo>(getActivity(), 0) {

            @Override
            public int getCount() {
                return displayedItems.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View rowView = convertView;
                // Recycled rows are reused as they are; only a missing convertView creates a new
                // item view, and every row gets fresh info and its position as title.
                if (rowView == null) {
                    rowView = new TopAudioItemView(getContext(), itemActionListener, itemStyle);
                }
                TopAudioItemView itemView = (TopAudioItemView) rowView;
                itemView.setInfo((AudioBookInfo) displayedItems.get(position));
                itemView.setTitle(position);
                return rowView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> visualAdapter, View v, int position, long id) {
                stopPlayback();
                openDetail(displayedItems.get(position), displayedItems.get(position).getTitle(), displayedItems, position);

            }
        });

        FragmentTabs.getRecyclerHelper().attachScrollListener(listView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView visualAdapter, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first 10, visible 10, total 20 gives lastItem 20, equal to total, so
                // loadMore(20, 20) asks for 20 more from position 20. lastItem 0 means the list
                // has nothing laid out yet.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == 0) {
                    return;
                }
                if (lastItem == totalItemCount) {
                    // The flag stops repeated scroll events at the bottom from firing several
                    // requests for the same page.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        loadMore(totalItemCount, 20);
                    }
                }

            }
        });
    }

    /**
     * Appends the page at offset present, of up to limited items, from the current widgetPath to
     * displayedItems, then rebinds the list and requests prices for everything displayed. An
     * invalid or empty page, or an error, leaves the list unchanged.
     */
    protected void loadMore(final int present, final int limited) {
        isLoadingMore = true;

        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(widgetPath, present, limited, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onTokenExpired(@NonNull String code) {

            }

            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult resp) {
                if (!isResultValid(resp) || resp.getResult().getWidgets().size() == 0) {
                    return;
                }
                displayedItems.addAll(resp.getResult().getWidgets());
                setBookList(displayedItems);
                requestPrices(displayedItems);

            }

            @Override
            public void onError(@NonNull ApiError error) {
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult resp) {

            }
        });

    }

    @Override
    protected void onListScrolled(int scrollY, int first) {
    }

    /**
     * Writes each returned price onto every item listed under its code, so two items with code X
     * both get X's price. Each price's code is expected to have an entry in the map, since the for
     * loop reads the list without a null check. The adapter refresh is posted to the handler's
     * thread.
     */
    private void applyPrices(List<PriceInfo> prices, Map<String, List<AudioBookInfo>> codeMapping) {

        for (PriceInfo price : prices) {

            List<AudioBookInfo> items = codeMapping.get(price.getCode());
            for (AudioBookInfo item : items) {
                item.setPrice(price.parseToolderPrice());
                Log.i(logTag, "onRequestPriceSuccess : price " + price.getPriceText());
            }

        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Opens the detail screen for the chosen item; only the item and title are used, while the
     * list and index arguments are ignored.
     */
    private void openDetail(AudioBookInfo audioBookInfo, String s, List<AudioBookInfo> items, int selectedIndex) {
        AudioActions audioActions = new AudioActions(getActivity());
        audioActions.openAudioDetail(audioBookInfo, s);
    }

    /**
     * Reads sourceType at call time, so callers set it first.
     */
    private void openRelated(String url) {
        new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), sourceType).loadAudioWidget(url);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void onWidgetPathChanged(String path) {
        loadWidgetByPath(path);
    }

    /**
     * The default header widget is loaded only when hasDefaultWidget is false; the list always
     * starts from the paid page of the default path, matching the widgetPath set in onCreate.
     */
    @Override
    protected void loadInitialPage() {
        if (!hasDefaultWidget) {
            loadDefaultWidget();
        }
        loadWidgetByPath(FeatureFlags.AUDIO_WIDGET_PATH + "/0/paid");
    }

    @Override
    protected void onCategorySelected(String categoryId) {
        // Tab 0 maps to the paid suffix and any other tab to free; for example, category 12 on tab
        // 1 loads 12/free. widgetPath is updated so later loadMore calls page through the same
        // category.
        showLoading();
        if (selectedTabIndex == 0) {
            loadWidgetByPath(categoryId + "/paid");
            widgetPath = categoryId + "/paid";
        } else {
            loadWidgetByPath(categoryId + "/free");
            widgetPath = categoryId + "/free";
        }

    }

    public void setItems(List<AudioBookInfo> items) {
        this.items = items;
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The active-sample flag is cleared even when nothing is playing. reset returns the shared
     * player to its idle state so the next sample can call setDataSource again. The adapter is
     * refreshed only when a sample was playing, so rows redraw without the sample indicator.
     */
    public void stopPlayback() {
        if (currentItem != null) currentItem.setActiveSample(false);
        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
            if (resumeAfterSample) {
                MusicService.resumePlayback();
            }
            adapter.notifyDataSetChanged();
        }
        getMediaPlayer().reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives loadMore a path before any category or tab is chosen; it is the same path
        // loadInitialPage loads first.
        widgetPath = FeatureFlags.AUDIO_WIDGET_PATH + "/0/paid";
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);

        // A STOP_SAMPLE analytic event from the observed object stops any playing sample; other
        // arguments only reach the base class.
        if (arg instanceof AnalyticEvent) {
            AnalyticEvent observer = (AnalyticEvent) arg;
            if (observer.getType() == AnalyticEvent.STOP_SAMPLE) stopPlayback();
        }
    }

    /**
     * Takes the text before the first /paid in widgetPath, appends /free and reloads; anything
     * after /paid is dropped. If widgetPath has no /paid the call does nothing.
     */
    @Override
    protected void onPaidTabSelected(int position) {
        int freePosition = widgetPath.indexOf("/paid");
        if (freePosition != -1) {
            widgetPath = widgetPath.substring(0, freePosition) + "/free";
            loadWidgetByPath(widgetPath);
        }
    }

    /**
     * Takes the text before the first /free in widgetPath, appends /paid and reloads; without
     * /free in the path nothing happens.
     */
    @Override
    protected void onFreeTabSelected(int position) {
        int freePosition = widgetPath.indexOf("/free");
        if (freePosition != -1) {
            widgetPath = widgetPath.substring(0, freePosition) + "/paid";
            loadWidgetByPath(widgetPath);
        }
    }

    /**
     * Stops the sample before the dialog covers the screen; a completed purchase is forwarded to
     * pageListener.onPurchaseSuccess.
     */
    private void showCollectionDialog(AudioBookInfo audioBookInfo) {
        stopPlayback();
        new PurchaseDialog(new PurchaseRequest(audioBookInfo), getActivity()) {
            @Override
            public void onPurchased() {
                pageListener.onPurchaseSuccess();
            }
        }.show(getChildFragmentManager());
    }
}
