/*
 * Shows a grid of audiobook items fetched from a widget endpoint, loads prices for them by product
 * code, sorts them locally and plays short samples through a shared MediaPlayer. requestData
 * replaces the item list, starts loadPrices, and rebuilds the adapter through refreshItems,
 * reloadPage, applySort(0) and setupRecycler. Scrolling to the last row calls requestWidgetPage,
 * which appends a page and requests prices again; applyPrices writes prices into the items and
 * refreshes the adapter through a Handler. Sample playback keeps selectedItem, sampleInfo and
 * wasPlaying across calls, pausing the music service while a sample plays and resuming it
 * afterwards.
 */
package melnevex.libv3.audio.category;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetail;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.R;
import melnevex.libv3.listener.PurchaseListener;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.service.audioprice.AudioPriceFetcher;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.ItemView.AudioItemListener;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.baseclass.BaseFragment;
import melnevex.libv3.ui.baseclass.adapter.AudioCategoryAdapter;
import melnevex.libv3.ui.content.ContentListAdapter.ItemClickListener;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.MediaPlayerHolder;
import melnevex.libv3.utilities.ShopNavigator;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import androidx.annotation.NonNull;
import logging.LogUtil;

/**
 * Uses fields that this class never declares, such as items, recyclerView, progressDialog,
 * sortButton, loadMoreView, isLoadingMore, isRefreshing and sortMode, so they come from
 * BaseFragment.
 */
public class AudioCategoryFragment extends BaseFragment<AudioBookInfo> {

    /**
     * Holds the last valid first-page result. The item click handler in setupRecycler reads its
     * title as the list name, and requestData sets it before refreshItems builds that handler.
     */
    private ObAudioWidgetCoreRequestResult widgetResult;
    /**
     * Caches the detail of the last sample requested. onPlaySample reuses it when the same audio
     * id is played again, so the detail request is skipped.
     */
    private AudioDetail sampleInfo;
    /**
     * Every playback step goes through this single MediaPlayer from the holder singleton, so
     * starting one sample affects whatever the player was doing before.
     */
    private MediaPlayer getPlayer(){
        return MediaPlayerHolder.getInstance().getMediaPlayer();
    }

    private AudioCategoryAdapter adapter;
    /**
     * Points to the item whose sample was started last. Its activeSample flag is set when playback
     * is requested and cleared by stopPlayback or a failed detail request.
     */
    private AudioBookInfo selectedItem;
    private AudioHelper audioPlayerStore = ClientMeService.getInstance().getAudioHelper();
    private boolean isBusy = false;
    /**
     * Maps a product code to the items that carry it, so one fetched price can be applied to
     * several items. Entries are only added here. Because loadPrices receives the whole list after
     * each page, an item can appear more than once under its code, which only makes applyPrices
     * set the same price again.
     */
    private Map<String, List<AudioBookInfo>> itemsByCode = new HashMap<>();
    /**
     * Created with no arguments, so it is bound to the looper of the thread that constructs the
     * fragment. applyPrices posts its adapter and button updates through it.
     */
    private Handler handler = new Handler();
    private String logTag = "AudioCategoriesMainSortItem ";
    /**
     * Records whether the music service was playing when a sample was prepared. onCompletion and
     * stopPlayback resume the music only when this is true.
     */
    private boolean wasPlaying = false;
    /**
     * Attached to the cancelable loading dialog in loadSample. Cancelling stops the sample and
     * resets the shared player to its idle state, so a later setDataSource can succeed.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            stopPlayback();
            getPlayer().reset();
        }
    };
    /**
     * Numeric source code handed to ContentActionHandler. Each callback that uses it assigns its
     * own value first, so openAudioDetailPage always sees the value from the latest click.
     */
    private int sourceType = -1;
    /**
     * Callbacks from the item views, handed to the adapter in setupRecycler and setItems.
     */
    private AudioItemListener itemListener = new AudioItemListener() {
        @Override
        public void onPreviewBook(String linkUrl, AudioItemViewHolder holder) {
            sourceType = 2;
            ContentActionHandler action = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), sourceType);
            action.loadUserAudioState(linkUrl, holder);
            action.prefetchLastSegment(linkUrl);
            action.loadAudioWidget(linkUrl);
        }

        @Override
        public void onOpenAudio(String linkUrl, AudioItemViewHolder holder) {
            sourceType = 3;
            openAudioDetailPage(linkUrl);
        }

        @Override
        public void onItemClick(String linkUrl, String bookItemImgUrl) {
            stopPlayback();
            AudioActions audioActions = new AudioActions(getActivity());
            audioActions.share(linkUrl, bookItemImgUrl);
        }

        @Override
        public void onPlayAudio(String linkUrl, AudioItemViewHolder holder, int position) {
            sourceType = 4;
            ContentActionHandler action = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), sourceType);
            action.removeFromWishListFromUrl(linkUrl);
        }

        @Override
        public void onPlaySample(AudioBookInfo bookInfo) {
            // Makes the sample button a toggle. Tapping the item that is already playing stops it
            // and returns. Tapping another item stops the current sample and then goes on to start
            // the new one.
            if(selectedItem != null && selectedItem.isActiveSample()) {
                stopPlayback();
                if(selectedItem.getAudioId() == bookInfo.getAudioId()) {
                    return;
                }
            }

            selectedItem = bookInfo;
            selectedItem.setActiveSample(true);

            // The detail is fetched only when nothing is cached or the cached detail belongs to
            // another audio id. Otherwise its sample url is played again directly, and the dialog
            // is dismissed in onPrepared.
            if(sampleInfo == null || sampleInfo.getAudioId() != selectedItem.getAudioId()) {
                loadSample();
            } else {
                progressDialog.show(false, "Loading");
                prepareAndPlay();
            }
        }

        @Override
        public void onWishlistClick(AudioBookInfo bookInfo) {
            sourceType = 9;
            openAudioDetailPage(bookInfo.getLinkUrl());
        }

        @Override
        public void onReviewClick(AudioBookInfo bookInfo, String itemViewType) {
            sourceType = 7;
            openAudioDetailPage(bookInfo.getLinkUrl());
        }

        @Override
        public void onReadClick(AudioBookInfo bookInfo) {
            sourceType = 14;
            stopPlayback();
            ShopNavigator.openAudio(getActivity(), bookInfo.getAudioIdFromLinkUrl());
        }

        @Override
        public void onItemSelected(AudioBookInfo bookInfo, String itemViewType) {
            stopPlayback();
            AudioActions audioActions = new AudioActions(getActivity());
            audioActions.openAudioDetail(bookInfo, itemViewType);
        }

        @Override
        public void onMoreClick(AudioBookInfo bookInfo) {

        }

        @Override
        public void onDetailClick(AudioBookInfo bookInfo) {
            sourceType = 5;
            if(AudioUtils.getInstance().isOwned(getActivity(), ContentType.AUDIO.getIntValue(), bookInfo.getAudioIdFromLinkUrl(), ClientMeService.getInstance().getUserManager().getCurrentUser().getCredentials().getUserId()))
            {
                stopPlayback();
                ShopNavigator.openAudio(getActivity(), bookInfo.getAudioIdFromLinkUrl());
            }else
            {
                showPurchaseDialog(bookInfo);
            }
        }

        @Override
        public void onRateClick(AudioBookInfo bookInfo) {
            sourceType = 8;
            openAudioDetailPage(bookInfo.getLinkUrl());
        }

        @Override
        public void onReportClick(AudioBookInfo bookInfo) {
            sourceType = 15;
            openAudioDetailPage(bookInfo.getLinkUrl());
        }

        @Override
        public void onFeatureItemSelected(AudioBookInfo bookInfo, String list, AudioBookInfo anotherBook, int anotherBookPosition) {
            stopPlayback();
            AudioActions audioActions = new AudioActions(getActivity());
            audioActions.openAudioDetail(bookInfo, list);
        }

        @Override
        public void onShareClick(AudioBookInfo bookInfo) {
            sourceType = 10;
            openAudioDetailPage(bookInfo.getLinkUrl());
        }

        @Override
        public void onSampleViewClick(AudioBookInfo bookInfo, View view) {
            onPlaySample(bookInfo);
        }

        @Override
        public void onAddToLibraryClick(AudioBookInfo bookInfo) {
            final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show(false,getString(R.string.adding_to_library));
            if(ClientMeService.getInstance().getUserManager().isLoggedIn())
            {
                // onCachingBody and onComplete handle the response in the same way. Each dismisses
                // the dialog and shows a toast chosen by the response data's success flag.
                ApiClient.Companion.getInstance().getLibraryApi().addToLibrary(ClientMeService.getInstance().getUserManager().getCurrentUser().getCredentials(),bookInfo.getAudioIdFromLinkUrl(), 2, new ApiCallback<AudioItemResponse>() {
                    @Override
                    public void onCachingBody(@NonNull AudioItemResponse response) {
                        loadingDialog.dismiss();
                        if(response.getData().isSuccess())
                        {
                            Toast.makeText(getActivity(),"Added to your library",Toast.LENGTH_LONG).show();
                        }else
                        {
                            Toast.makeText(getActivity(),"Fail to add library", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete(@NonNull AudioItemResponse response) {
                        loadingDialog.dismiss();
                        if(response.getData().isSuccess())
                        {
                            Toast.makeText(getActivity(),"Added to your library",Toast.LENGTH_LONG).show();
                        }else
                        {
                            Toast.makeText(getActivity(),"Fail to add library", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiError apiError) {
                        // A failed request dismisses the dialog and shows the same failure toast
                        // as an unsuccessful response.
                        loadingDialog.dismiss();
                        Toast.makeText(getActivity(),"Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NonNull String tokenExpireMessage) {

                    }
                });
            }
            else
            {
                loadingDialog.dismiss();
            }

        }
    };
    /**
     * Of its callbacks, only onShowLoading has a body: it shows a DialogHost through
     * getFragmentManager with an empty tag. showPurchaseDialog forwards onPurchaseSuccess here,
     * and that method has no body.
     */
    private PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onShowLoading() {
            DialogHost.newInstance().show(getFragmentManager(), "");
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onOpenUrl(String url) {

        }

        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onPurchaseSuccess() {

        }

        @Override
        public void onPurchaseFail() {

        }

        @Override
        public void onOpenReader(View view, String bookName, String bookId, int mode) {

        }

        @Override
        public void onOpenGallery(View view, String bookName, String bookId, int mode) {

        }

        @Override
        public void onOpenAuthor(View view, String bookName, String bookId, int mode) {

        }

        @Override
        public void onOpenOrderConfirm() {

        }

        @Override
        public void onLogin() {

        }

        @Override
        public void onLogout() {

        }

        @Override
        public void onOpenCart() {

        }

        @Override
        public void onOpenWishlist() {

        }

        @Override
        public void onSearch() {

        }

        @Override
        public void onOpenLibrary() {

        }

        @Override
        public void onPurchaseItem(String id, String mediaType, int contentType) {

        }

        @Override
        public void onSelectTab(int position) {

        }

        @Override
        public void onOpenBook(BookInfo bookItemInfo, int mode) {

        }

        @Override
        public void onOpenDetail(View view, String bookName, String bookId, int mode) {

        }

        @Override
        public void onOpenPublisher(View view, String bookName, String bookId, int mode) {

        }

        @Override
        public void onOpenWidget(WidgetInfo widgetInfo, int isRedirectToReview) {

        }

        @Override
        public void onOpenSample(View view, String bookName, String bookId, int mode) {

        }

        @Override
        public void onOpenShare(View view, String bookName, String bookId, int mode) {

        }

        @Override
        public void onFilter() {

        }

        @Override
        public void onOpenCategory(View view, String bookName, String bookId, int mode) {

        }

        @Override
        public void onPageChanged(int i, int j) {

        }

        @Override
        public void onUpdate() {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onSubmit() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onRestore() {

        }

        @Override
        public void onToggle(String key, boolean value) {

        }

        @Override
        public void onDone() {

        }
    };
    /**
     * Handed to MusicService together with the sample player, so the service can ask the fragment
     * to stop the sample through stopPlayback.
     */
    private MusicService.SampleListener playbackListener = new MusicService.SampleListener() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };

    /**
     * Passes mode and args straight to BaseFragment.
     */
    public AudioCategoryFragment(int mode, FragmentArgs args) {
        super(mode, args);
    }

    /**
     * Shows a cancelable dialog, derives the audio id from the link, requests the audio detail,
     * and plays its sample once the detail is cached.
     */
    private void loadSample() {
        progressDialog.showCancelable(false, "Loading", cancelListener);

        // The audio id is the last segment of the link url
        int sizeOfSegment = selectedItem.getLinkUrl().split("/").length;
        // For example, a link ending in /audio/12345 splits into segments whose last one is 12345.
        // String.split drops trailing empty strings, so a trailing slash gives the same result. A
        // last segment that is not numeric makes parseInt throw NumberFormatException.
        String strAudioId = selectedItem.getLinkUrl().split("/")[sizeOfSegment -1];
        selectedItem.setId(Integer.parseInt(strAudioId));

        // The audio id is sent as a string together with the app code. Both success callbacks
        // store the detail in sampleInfo before playing, so a later tap on the same item reuses
        // it.
        ApiClient.Companion.getInstance().getAudioApi().getAudioDetail(ApiConstants.APP_CODE, "" + selectedItem.getAudioId(), new ApiCallback<AudioDetailResponse>() {
            @Override
            public void onCachingBody(@NonNull AudioDetailResponse audioDetailResponse) {
                sampleInfo = audioDetailResponse.getData();
                prepareAndPlay();
            }

            @Override
            public void onComplete(@NonNull AudioDetailResponse audioDetailResponse) {
                sampleInfo = audioDetailResponse.getData();
                prepareAndPlay();
            }

            @Override
            public void onError(@NonNull ApiError apiError) {
                // On failure the dialog is dismissed and the active flag is cleared, so the next
                // tap on this item starts a new request instead of stopping playback.
                LogUtil.log("Audio.Sample", "REQUEST FAILED");
                progressDialog.dismiss();
                selectedItem.setActiveSample(false);
            }

            @Override
            public void onTokenExpired(@NonNull String tokenExpireMessage) {
            }
        });
    }

    /**
     * Groups the items by product code, requests prices for those codes, and applies the results
     * through applyPrices. When the request fails, only a log line is written and the prices are
     * left unchanged.
     */
    private void loadPrices(final List<AudioBookInfo> items) {
        AudioPriceFetcher fetcher = new AudioPriceFetcher(getActivity());
        // Declared final so the callback can fill it. It is cleared before being refilled, so only
        // the latest response is applied.
        final List<PriceInfo> prices = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();

        for (AudioBookInfo mediaItem : items) {
            String code = mediaItem.getPaysbuyProductId();
            // Items without a product code get no price request and are left out of itemsByCode.
            if(code == null || code.isEmpty())
                continue;

            // Codes are added once per item, so two items that share a code put it into the
            // request list twice.
            codes.add(code);
            List<AudioBookInfo> mappedItem = itemsByCode.get(code);
            if(mappedItem == null) {
                mappedItem = new ArrayList<>();
                itemsByCode.put(code, mappedItem);
            }
            mappedItem.add(mediaItem);
            Log.i(logTag,"Mapping : "+ code + " \n with : "+mediaItem.getTitle()+" \n and Free value is "+ mediaItem.isFree());

        }

        fetcher.fetchPrices(codes, new AudioPriceFetcher.PriceCallback() {
            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> priceInfos) {
                prices.clear();
                prices.addAll(priceInfos);
                Log.i(logTag,"onRequestPriceSuccess : " );
                applyPrices(prices, itemsByCode);
            }

            @Override
            public void onError() {
                Log.i(logTag,"onRequestPriceFail");
            }
        });
    }

    /**
     * setDataSource needs the shared player to be in its idle state. The reset calls in
     * stopPlayback, the cancel listener and onCompletion return it there. If an IOException is
     * thrown, only its stack trace is printed.
     */
    private void prepareAndPlay() {
        try {
            getPlayer().setDataSource(sampleInfo.getSampleFileUrl());
            getPlayer().prepareAsync();
            LogUtil.log("Audio.Sample", "Preparing");
            // The music service is paused while the sample plays and resumed afterwards if it was playing
            getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    if(MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(player, playbackListener);
                        if(MusicService.getInstance().isPlaying()) {
                            wasPlaying = true;
                        } else {
                            wasPlaying = false;
                        }
                    }

                    MusicService.pausePlayback();
                    player.start();
                    progressDialog.dismiss();
                }
            });

            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if(MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(null, playbackListener);
                    }

                    if(wasPlaying) {
                        MusicService.resumePlayback();
                    }
                    mediaPlayer.reset();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupRecycler() {
        // A new adapter is built on every call, and applySort calls this for each sort, so the
        // list is redrawn from the current items.
        adapter = new AudioCategoryAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItems(items, itemListener, getActivity());
        // The click handler opens the detail using the widget title as the list name, so it relies
        // on widgetResult already being set.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openItemDetail(items.get(position), widgetResult.getResult().getTitle(), items, position);
            }
        });

        // Each call adds another scroll listener to the same RecyclerView. Because
        // requestWidgetPage sets isLoadingMore at once, only the first listener that reaches the
        // end issues a request, and the rest see the flag and skip.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast assumes the RecyclerView uses a GridLayoutManager.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // Request the next page once the last item is reached
                if(!isLoadingMore && (layoutManager != null) && (layoutManager.findLastVisibleItemPosition() == items.size() - 1))
                {
                    // The offset is the current item count and the page size is 20. For example,
                    // with 20 items loaded, the last visible position 19 equals size minus 1, so
                    // the next request asks for offset 20.
                    requestWidgetPage(items.size(),20);
                    isLoadingMore = true;
                }
            }
        });
    }
    /**
     * Returns false when the result or its widget list is null, or when any exception is thrown
     * while reading them. Otherwise it returns true.
     */
    private boolean isValidResult(ObAudioWidgetCoreRequestResult result) {
        try {
            if (result.getResult() == null) {
                return false;
            }
            List<AudioBookInfo> list = result.getResult().getWidgets();
            if (list == null) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Fetches one page at the given offset and appends it. The footer loader is hidden in each
     * callback.
     */
    private void requestWidgetPage(int offset,int limit)
    {
        isLoadingMore = true;
        showLoading(true);
        NewObService.Companion.getInstance()
                .getObAudioAPI()
                .requestAudioWidget("app/YOUR_APP_ID/widget/internaltest", offset,limit, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
                    @Override
                    public void onCachingBody(@NonNull ObAudioWidgetCoreRequestResult obWidgetCoreResultResult) {
                        showLoading(false);
                        // An empty page returns without calling setItems, so isLoadingMore stays
                        // true and scrolling requests no more pages until setItems or applySort
                        // resets the flag. onError and onTokenExpired also leave the flag set.
                        if(obWidgetCoreResultResult.getResult().getWidgets().size() == 0)
                        {
                            return;
                        }
                        // The page is appended to the shared items, and prices are requested
                        // for the whole list, not only the new items.
                        items.addAll(obWidgetCoreResultResult.getResult().getWidgets());
                        setItems(items);
                        loadPrices(items);
                    }

                    @Override
                    public void onComplete(@NonNull ObAudioWidgetCoreRequestResult obWidgetCoreResultResult) {
                        showLoading(false);
                        if(obWidgetCoreResultResult.getResult().getWidgets().size() == 0)
                        {
                            return;
                        }
                        items.addAll(obWidgetCoreResultResult.getResult().getWidgets());
                        setItems(items);
                        loadPrices(items);
                    }

                    @Override
                    public void onError(@NonNull ApiError apiError) {
                        showLoading(false);
                    }

                    @Override
                    public void onTokenExpired(@NonNull String s) {
                        showLoading(false);
                    }
                });
    }
    /**
     * For each fetched price, sets that price on every item mapped to its code, then refreshes the
     * adapter and enables the sort button. Every returned code is expected to be a key in
     * itemsByCode. The local list named items is one code's list and shadows the inherited items
     * field.
     */
    private void applyPrices(final List<PriceInfo> fetchedPrices, final Map<String, List<AudioBookInfo>> itemsByCode) {
        for (PriceInfo priceInfo : fetchedPrices) {
            List<AudioBookInfo> items = itemsByCode.get(priceInfo.getCode());
            for (AudioBookInfo item : items) {
                item.setPrice(priceInfo.parseToolderPrice());
                Log.i(logTag,"onRequestPriceSuccess : price " +  priceInfo.getPriceText());
            }
        }

        // Posted through handler so that the adapter and button updates run on its looper, rather
        // than on the thread that delivers the price callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                sortButton.setEnabled(true);
            }
        });
    }

    /**
     * Opens the detail through AudioActions using only item and listName.
     */
    private void openItemDetail(AudioBookInfo item, String listName, List<AudioBookInfo> items, int position) {
        AudioActions audioActions = new AudioActions(getActivity());
        audioActions.openAudioDetail(item, listName);
    }

    /**
     * Reads sourceType at call time, so each caller assigns it before calling.
     */
    private void openAudioDetailPage(String linkUrl)
    {
        ContentActionHandler action = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), sourceType);
        action.loadAudioWidget(linkUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The value returned by super.onCreateView is ignored. The header, sort button, sort title
        // and divider are made visible afterwards, and rootView is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        headerView.setVisibility(View.VISIBLE);
        sortButton.setVisibility(View.VISIBLE);
        sortTitleView.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initView() {

    }



    @Override
    protected void applySort(int sortingType) {
        sortMode = sortingType;

        // sortingType codes: 0 keeps the current order. 4 and 8 sort by title, ascending and
        // descending. 2 and 6 sort by sale date, ascending and descending. 3 and 7 sort by price,
        // ascending and descending. Any other value only stores sortMode. Each sort copies
        // items, replaces it with the sorted copy and rebuilds the adapter through
        // setupRecycler.
        switch (sortingType) {
            // Case 0 does not restore server order. After an earlier sort, items already holds
            // the sorted copy.
            case 0:
                setupRecycler();
                break;
            // Orders the items by title using compareTo. Case 8 swaps the operands to give the
            // reverse order.
            case 4:
                ArrayList<AudioBookInfo> list1 = new ArrayList<>(items);
                Collections.sort(list1, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audioItem1, AudioBookInfo audioItem2) {
                        return audioItem1.getTitle().compareTo(audioItem2.getTitle());
                    }
                });
                items = list1;
                setupRecycler();
                break;
            case 8:
                ArrayList<AudioBookInfo> listNameAes = new ArrayList<>(items);
                Collections.sort(listNameAes, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audioBookInfo1, AudioBookInfo audioBookInfo2) {
                        return audioBookInfo2.getTitle().compareTo(audioBookInfo1.getTitle());
                    }
                });
                items = listNameAes;
                setupRecycler();
                break;
            // Orders the items by sale date using compareTo. Case 6 swaps the operands to give the
            // reverse order.
            case 2:
                ArrayList<AudioBookInfo> listTime = new ArrayList<>(items);
                Collections.sort(listTime, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audioBookInfo1, AudioBookInfo audioBookInfo2) {
                        return audioBookInfo1.getSaleDate().compareTo(audioBookInfo2.getSaleDate());
                    }
                });
                items = listTime;
                setupRecycler();
                break;
            case 6:
                ArrayList<AudioBookInfo> listTimeAes = new ArrayList<>(items);
                Collections.sort(listTimeAes, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audioBookInfo1, AudioBookInfo audioBookInfo2) {
                        return audioBookInfo2.getSaleDate().compareTo(audioBookInfo1.getSaleDate());
                    }
                });
                items = listTimeAes;
                setupRecycler();
                break;
            // Items with no price info sort first in ascending order, and last in descending order
            // in case 7. For example, prices 50, none and 20 become none, 20, 50 here, and 50, 20,
            // none in case 7.
            case 3:
                ArrayList<AudioBookInfo> listIncrease = new ArrayList<>(items);
                Collections.sort(listIncrease, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audioBookInfo1, AudioBookInfo audioBookInfo2) {
                        if (audioBookInfo1.getPriceInfo() == null && audioBookInfo2.getPriceInfo() == null) return 0;
                        if (audioBookInfo1.getPriceInfo() == null) return -1;
                        if (audioBookInfo2.getPriceInfo() == null) return 1;
                        double price1 = audioBookInfo1.getPriceInfo().getPrice();
                        double price2 = audioBookInfo2.getPriceInfo().getPrice();
                        if (price1 > price2) return 1;
                        if (price1 < price2) return -1;
                        else return 0;
                    }
                });
                items = listIncrease;
                setupRecycler();
                break;
            case 7:
                ArrayList<AudioBookInfo> listDecrease = new ArrayList<>(items);
                Collections.sort(listDecrease, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo audioBookInfo1, AudioBookInfo audioBookInfo2) {
                        if (audioBookInfo1.getPriceInfo() == null && audioBookInfo2.getPriceInfo() == null) return 0;
                        if (audioBookInfo1.getPriceInfo() == null) return 1;
                        if (audioBookInfo2.getPriceInfo() == null) return -1;
                        double price1 = audioBookInfo1.getPriceInfo().getPrice();
                        double price2 = audioBookInfo2.getPriceInfo().getPrice();
                        if (price2 > price1) return 1;
                        if (price2 < price1) return -1;
                        else return 0;
                    }
                });
                items = listDecrease;
                setupRecycler();
                break;

        }
        // Reached after every sortingType, including values that match no case. It clears the
        // paging flag, so a refresh or sort lets scrolling request pages again.
        isLoadingMore = false;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Loads the first page with the request that takes no offset. Each callback first hides the
     * progress view and ends a running pull-to-refresh, even when the result is then rejected.
     */
    @Override
    protected void requestData() {
        NewObService.Companion.getInstance()
                .getObAudioAPI()
                .requestAudioWidget("app/YOUR_APP_ID/widget/internaltest", new ApiCallback<ObAudioWidgetCoreRequestResult>() {
                    @Override
                    public void onCachingBody(@NonNull ObAudioWidgetCoreRequestResult widgetCoreResult) {
                        hideProgress();
                        if (isRefreshing)
                        {
                            isRefreshing = false;
                            finishRefresh();
                        }
                        if (!isValidResult(widgetCoreResult))
                            return;
                        widgetResult = widgetCoreResult;
                        // items is replaced, not appended. refreshItems then rebuilds the
                        // adapter through applySort(0).
                        items = widgetCoreResult.getResult().getWidgets();
                        loadPrices(items);
                        refreshItems();
                        showContent();
                    }

                    @Override
                    public void onComplete(@NonNull ObAudioWidgetCoreRequestResult widgetCoreResult) {
                        hideProgress();
                        if (isRefreshing)
                        {
                            isRefreshing = false;
                            finishRefresh();
                        }
                        if (!isValidResult(widgetCoreResult))
                            return;
                        widgetResult = widgetCoreResult;
                        items = widgetCoreResult.getResult().getWidgets();
                        loadPrices(items);
                        refreshItems();
                        showContent();
                    }

                    @Override
                    public void onError(@NonNull ApiError apiError) {
                        hideProgress();
                        if (isRefreshing)
                        {
                            isRefreshing = false;
                            finishRefresh();
                        }
                        // A failed first load shows a toast and leaves the items and widgetResult
                        // unchanged.
                        Toast.makeText(getActivity(), "Fail to load", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NonNull String s) {

                    }
                });
    }

    /**
     * Always clears the active flag on selectedItem, but stops and resets the player only while it
     * is playing, so a sample that is still preparing is not stopped here. It relies on adapter
     * having been built by setupRecycler.
     */
    public void stopPlayback() {
        if(selectedItem != null) {
            selectedItem.setActiveSample(false);
        }
        if(getPlayer().isPlaying()) {
            getPlayer().stop();
            getPlayer().reset();
            // Music is resumed only if it was playing when the sample started, so stopping a
            // sample never starts music that was not already playing.
            if(wasPlaying) {
                MusicService.resumePlayback();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the shared list, clears the paging flag so scrolling can request the next page, and
     * passes the list to the existing adapter without rebuilding it.
     */
    public void setItems(List<AudioBookInfo> values){
        items = values;
        isLoadingMore = false;
        adapter.setItems(values, itemListener, getActivity());
    }

    private void refreshItems() {
        reloadPage();
    }

    /**
     * applySort(0) rebuilds the adapter in the current order of items, after which updateView from
     * the base class refreshes the screen.
     */
    private void reloadPage() {
        applySort(0);
        updateView();
    }

    /**
     * Shows or hides the load-more footer. GONE is used when hiding, so the footer takes no space.
     */
    private void showLoading(Boolean flag)
    {
        if(flag)
            loadMoreView.setVisibility(View.VISIBLE);
        else
            loadMoreView.setVisibility(View.GONE);
    }
    /**
     * Stops the sample before the dialog appears. Success is forwarded to purchaseListener, and
     * the dialog is shown through the child fragment manager.
     */
    private void showPurchaseDialog(AudioBookInfo bookInfo)
    {
        stopPlayback();
        PurchaseDialog purchaseDialog = new PurchaseDialog(new PurchaseRequest(bookInfo), getActivity()) {
            @Override
            public void onPurchaseSuccess() {
                purchaseListener.onPurchaseSuccess();
            }
        };
        purchaseDialog.show(getChildFragmentManager());
    }

}
