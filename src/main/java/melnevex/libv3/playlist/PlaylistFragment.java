/*
 * Shows a grid of search results of one content type for a keyword. When the list is scrolled to
 * its last row, it fetches the next page of twenty from either the shop or the buffet search API,
 * depending on the mode. The starting items and each appended page go into one list, which the
 * adapter reads directly. Prices are fetched for that list, and each new page triggers a refresh.
 * Audio items can play a short sample on a shared MediaPlayer while MusicService playback is
 * paused; a group of fields tracks the selected item, its view, the buffered sample and a cancel
 * flag between the user's taps and the asynchronous fetch and prepare callbacks.
 */
package melnevex.libv3.playlist;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import melnevex.lib.analytic.ShopBaseFragment;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetail;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.R;
import melnevex.libv3.pages.shop.holder.AudioViewHolder;
import melnevex.libv3.store.search.holder.WidgetViewHolder;
import melnevex.libv3.pages.shop.holder.ContentViewHolder;
import melnevex.libv3.pages.shop.holder.SkillLaneViewHolder;
import melnevex.libv3.screens.playlist.items.PlaylistTrack;
import melnevex.libv3.screens.playlist.items.ShopFeatureItem;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetItemInfo;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopWidgetInfo;
import melnevex.libv3.listeners.CountListener;
import melnevex.libv3.listener.PurchaseListener;
import melnevex.libv3.shop.sample.ShopActions;
import melnevex.libv3.ui.audio.ItemView;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.MediaPlayerHolder;
import melnevex.libv3.utilities.ShopNavigator;
import org.jetbrains.annotations.NotNull;
import logging.LogUtil;
import common.util.callback.Callbacks.ResultCallback;

/**
 * Expects the list, type, keyword and count callback from the argument constructor and a mode from
 * setMode before its view is created. onViewCreated then builds the adapter and loading dialog,
 * and onStart builds the purchase helper that content holders use.
 */
public class PlaylistFragment extends ShopBaseFragment {

    /**
     * Mode values read by the scroll listener to choose loadShopPage or loadBuffetPage. The
     * adapter also reads them, so audio rows get the audio holder only outside MODE_BUFFET.
     */
    public static final int MODE_SHOP = 0;
    public static final int MODE_BUFFET = 1;
    /**
     * Created once in onStart and handed to content and course holders. Holders bound before
     * onStart receive whatever this holds at that moment.
     */
    private ShopActions.ShopActionsImpl purchaseHelper;
    /**
     * Holds the starting items plus every appended page. The adapter is given this same list
     * object, so additions here show up after notifyDataSetChanged without copying.
     */
    private List<FeatureItemInfo> items = new ArrayList<>();
    private ContentType contentType;
    private String keyword;
    private int mode;
    private CountListener callback;
    protected LoadingDialog progressDialog;
    /**
     * True while a page request is in flight, so repeated scroll events at the end of the list
     * start only one request.
     */
    private boolean loadingMore = false;
    private Handler handler = new Handler();
    private PlaylistAdapter adapter;
    /**
     * Records whether MusicService was playing when a sample started. Playback is resumed on
     * completion or stop only if it was.
     */
    private boolean servicePlaying = false;
    /**
     * Set by each item action before a ContentActionHandler is built, because openContent passes
     * whatever value it holds at that moment.
     */
    private int actionCode = -1;
    private final int unsetIndex = -1;
    /**
     * Position last reported by an audio holder's selection listener. onPlaySample reads the list
     * item at this index, so a holder must report its selection before a sample tap is handled.
     */
    private int selectedIndex = unsetIndex;
    /**
     * Last fetched audio detail. It is kept after a cancel so that a later tap on the same audio
     * can play it without fetching again.
     */
    private AudioDetail sample;
    /**
     * currentItemView and currentItem describe the sample marked as playing. stopPlayback clears
     * their flags but keeps the references, which onDestroyView uses to decide whether the player
     * needs detaching.
     */
    private PlaylistTrack currentItemView;
    private AudioBookInfo currentItem;

    /**
     * Wired to each audio holder at bind time. A holder's selection updates selectedIndex.
     */
    private AudioViewHolder.SelectionListener playerListener = new AudioViewHolder.SelectionListener() {
        @Override
        public void onSelected(int index) {
            selectedIndex = index;
        }
    };

    /**
     * Routes item actions from the list rows. Most actions set actionCode and then delegate to
     * ContentActionHandler, AudioActions or ShopNavigator. The sample actions drive the playback
     * fields above.
     */
    private ItemView.AudioItemListener itemListener = new ItemView.AudioItemListener() {
        @Override
        public void onPreviewBook(String id, AudioItemViewHolder holder) {
            // Uses the book content type, unlike the audio handlers elsewhere in this listener. It
            // loads the user's state into the holder, prefetches and loads the widget for the same
            // id.
            actionCode = 2;
            ContentActionHandler contentActionHandler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), actionCode);
            contentActionHandler.loadUserAudioState(id, holder);
            contentActionHandler.prefetchLastSegment(id);
            contentActionHandler.loadAudioWidget(id);
        }

        @Override
        public void onMoreClick(AudioBookInfo item) {
        }

        @Override
        public void onItemSelected(AudioBookInfo item, String type) {
            // The item-selected callbacks below end any sample and report the item with its type
            // string through AudioActions.
            handleItemError(item, type);
        }

        @Override
        public void onFeatureItemSelected(AudioBookInfo item, String type, AudioBookInfo last, int position) {
            handleItemError(item, type);
        }

        @Override
        public void onRateClick(AudioBookInfo tag) {
            actionCode = 8;
            openContent(tag.getLinkUrl());
        }

        @Override
        public void onDetailClick(AudioBookInfo item) {
            actionCode = 5;
            AudioUtils util = AudioUtils.getInstance();
            // Ownership is checked against the signed-in user's credential id and the audio id
            // parsed from the link URL. An owned title stops the sample and opens the audio
            // directly; otherwise the purchase dialog is shown.
            boolean owned = util.isOwned(getActivity(),
                    ContentType.AUDIO.getIntValue(), item.getAudioIdFromLinkUrl(),
                    ClientMeService.getInstance().getSession().getUser().getCredentials().getId());
            if (owned) {
                stopPlayback();
                ShopNavigator.openAudio(getActivity(), item.getAudioIdFromLinkUrl());
            } else {
                showAcquireDialog(item);
            }
        }

        @Override
        public void onReadClick(AudioBookInfo item) {
            actionCode = 14;
            stopPlayback();
            ShopNavigator.openAudio(getActivity(), item.getAudioIdFromLinkUrl());
        }

        @Override
        public void onOpenAudio(String s, AudioItemViewHolder itemViewHolder) {
            actionCode = 3;
            openContent(s);
        }

        @Override
        public void onItemClick(String body, String url) {
            new AudioActions(getActivity()).share(body, url);
        }

        @Override
        public void onSampleViewClick(AudioBookInfo audioBookInfo, View view) {
            onPlaySample(audioBookInfo);
        }

        @Override
        public void onAddToLibraryClick(final AudioBookInfo audioBookInfo) {
            final LoadingDialog progress = new LoadingDialog(getActivity());
            progress.show(false, getString(R.string.adding_to_library));
            // The progress dialog is shown before the login check so that both branches can
            // dismiss it. A signed-out user sees the dialog close with no message.
            if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                ApiClient.api.getServices().getLibraryService().addToLibrary(ClientMeService.getInstance().getSession().getUser().getCredentials(), audioBookInfo.getAudioIdFromLinkUrl(), 2, new ApiCallback<AudioItemResponse>() {
                    @Override
                    public void onComplete(AudioItemResponse response) {
                        progress.dismiss();
                        // Success is taken from the response's data flag, not from the callback
                        // used. An error response therefore still reaches this branch, and shows
                        // the failure toast only if the flag is false.
                        if (response.getData().isSuccess())
                            Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCachingBody(AudioItemResponse audioItemResponse) {

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        progress.dismiss();
                        Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {

                    }
                });
            } else {
                progress.dismiss();
            }
        }

        @Override
        public void onPlaySample(AudioBookInfo item) {

            FeatureItemInfo shop = PlaylistFragment.this.items.get(selectedIndex);
            PlaylistTrack it = (PlaylistTrack) shop;
            // Only counts as playing when both the item's active-sample flag and its view's
            // playing flag are set. Otherwise control skips to the fresh-start path below.
            if (currentItem != null && currentItemView != null &&
                    currentItem.isActiveSample() &&
                    currentItemView.isPlaying()) {
                stopPlayback();
                // Either id mismatch counts as a different item. For example, with audio 42
                // playing, tapping 42 only stops it, while tapping 57 stops 42 and then starts 57.
                // The view's issue code must parse as an integer here.
                if (currentItem.getAudioId() != item.getAudioId() ||
                        Integer.parseInt(currentItemView.getIssueCode()) != item.getAudioId()) {
                    currentItem = item;
                    currentItemView = it;
                    currentItem.setActiveSample(true);
                    currentItemView.setPlaying(true);
                    // Reuses the buffered detail only when its audio id matches. Otherwise
                    // fetchSampleInfo shows its own cancelable dialog and requests the detail
                    // before playing.
                    if (sample != null && sample.getAudioId() == currentItem.getAudioId()) {
                        progressDialog.show(false, "Loading");
                        playSample(); // play existing buffered sample
                    } else {
                        fetchSampleInfo();
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            // Fresh start: marks the tapped item and the selected view as playing before any
            // network or player work, so the refresh below shows the playing state at once.
            currentItem = item;
            currentItemView = it;
            currentItem.setActiveSample(true);
            currentItemView.setPlaying(true);
            if (sample != null && sample.getAudioId() == currentItem.getAudioId()) {
                progressDialog.show(false, "Loading");
                playSample(); // play existing buffered sample
            } else {
                fetchSampleInfo();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onWishlistClick(AudioBookInfo tag) {
            actionCode = 9;
            openContent(tag.getLinkUrl());
        }

        @Override
        public void onReviewClick(AudioBookInfo tag, String type) {
            actionCode = 7;
            openContent(tag.getLinkUrl());
        }

        @Override
        public void onReportClick(AudioBookInfo tag) {
            actionCode = 15;
            openContent(tag.getLinkUrl());
        }

        @Override
        public void onShareClick(AudioBookInfo tag) {
            actionCode = 10;
            openContent(tag.getLinkUrl());
        }

        @Override
        public void onPlayAudio(String actorId, AudioItemViewHolder holder, int pos) {
            actionCode = 4;
            ContentActionHandler contentActionHandler = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), actionCode);
            contentActionHandler.removeFromWishListFromUrl(actorId);
        }
    };
    /**
     * Set when the user cancels the loading dialog. The detail callbacks and onPrepared clear it
     * when they drop their result. playSample returns early while it is set but does not clear it.
     */
    private boolean cancelled = false;
    /**
     * Cancelling the loading dialog both flags the cancel for pending callbacks and clears the
     * playing state straight away.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelled = true;
            stopPlayback();
        }
    };
    private AudioHelper settings;
    /**
     * Lets MusicService stop the sample it was handed in onPrepared; the request ends in
     * stopPlayback.
     */
    private MusicService.SampleListener serviceListener = new MusicService.SampleListener() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };
    /**
     * Passed to nothing here except the purchase dialog's dismiss hook. Only onLoginRequired acts,
     * by showing a DialogHost through the fragment manager.
     */
    private PurchaseListener popupListener = new PurchaseListener() {
        @Override
        public void onClear() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onToggle(String title, boolean visible) {
        }

        @Override
        public void onReload() {
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onSync() {

        }

        @Override
        public void onBuffetLoad() {

        }

        @Override
        public void onBuffetEnd() {

        }

        @Override
        public void onShopLoad() {

        }

        @Override
        public void onWidgetInfo(WidgetInfo widget, int index) {

        }

        @Override
        public void onBookAction(BookInfo info, int code) {

        }

        @Override
        public void onLink(String url, String type, int actionCode) {

        }

        @Override
        public void onTitleChanged(String title) {

        }

        @Override
        public void onPageChange(int position, int total) {

        }

        @Override
        public void onWidgetOpen(View view, String name, String oid, int position) {

        }

        @Override
        public void onWidgetPreview(View view, String name, String content, int position) {

        }

        @Override
        public void onWidgetRemove(View view, String name, String title, int position) {

        }

        @Override
        public void onWidgetDetail(View view, String name, String content, int position) {

        }

        @Override
        public void onWidgetShare(View view, String name, String content, int position) {

        }

        @Override
        public void onWidgetClick(View view, String name, String content, int position) {

        }

        @Override
        public void onWidgetSelect(View view, String name, String content, int position) {

        }

        @Override
        public void onWidgetLongClick(View view, String name, String content, int positon) {

        }

        @Override
        public void onCount(int count) {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onLoginRequired() {
            DialogHost.newInstance().show(PlaylistFragment.this.getFragmentManager(), "");
        }

        @Override
        public void onCloseAll() {

        }

        @Override
        public void onStoreOpen() {

        }

        @Override
        public void onPurchaseStart() {

        }

        @Override
        public void onPurchaseEnd() {

        }

        @Override
        public void onRestoreEnd() {

        }

        @Override
        public void onPurchaseSuccess() {

        }

        @Override
        public void onPurchaseFail() {

        }

        @Override
        public void onPurchaseCancel() {

        }

        @Override
        public void onRestore() {

        }
    };

    /**
     * The fragment framework re-creates fragments through this empty constructor. Such an instance
     * starts with an empty list and no content type, keyword, callback or audio settings.
     */
    public PlaylistFragment() {
    }

    /**
     * Reads the audio helper and copies the given items into the fragment's own list through
     * setup. setMode still has to be called separately.
     */
    public PlaylistFragment(List<FeatureItemInfo> items, ContentType contentType, String keyword, CountListener callback) {
        settings = ClientMeService.getInstance().getAudioHelper();
        setup(items, contentType, keyword, callback);
    }

    /**
     * Requires the loading dialog and a current item. The audio detail response is stored in
     * sample and then played, unless the dialog was cancelled while the request was in flight.
     */
    private void fetchSampleInfo() {
        progressDialog.showCancelable(false, "Loading", cancelListener);
        // The id comes from parsing the link URL, so a non-numeric URL id throws
        // NumberFormatException before any request is sent.
        currentItem.setId(Integer.parseInt(currentItem.getAudioIdFromLinkUrl()));
        ApiClient.api.getServices().getAudioService().getAudioDetail(ApiConstants.PLATFORM, String.valueOf(currentItem.getAudioId()), new ApiCallback<AudioDetailResponse>() {
            @Override
            public void onComplete(AudioDetailResponse response) {
                // Stored before the cancel check, so a cancelled fetch still leaves a buffer that
                // a later tap on the same audio can reuse.
                sample = response.getData();
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                playSample();
            }

            @Override
            public void onCachingBody(AudioDetailResponse audioDetailResponse) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                // After a cancel, the dialog and playing state were already handled by the cancel
                // listener. Here only the flag is cleared; otherwise the failure closes the dialog
                // and clears the playing marks.
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                hideDialog();
                stopPlayback();
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Every sample shares the single player from MediaPlayerHolder, which is why playSample resets
     * it before each new source.
     */
    private MediaPlayer getPlayer() {
        return MediaPlayerHolder.getInstance().getPlayer();
    }

    /**
     * Starts a price fetch for the whole list, not only the newest page. The adapter is refreshed
     * when it finishes, if it exists. An empty list starts no fetch.
     */
    private void fetchPrices(List<FeatureItemInfo> items) {
        if (items.size() == 0)
            return;
        PaysbuyPriceFetcher.with().init(items, new ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }).start();
    }

    /**
     * Creates the loading dialog once, lazily. The sample methods and hideDialog depend on it, and
     * it is first built in setupRecyclerView.
     */
    private void ensureDialog() {
        if (progressDialog == null)
            progressDialog = new LoadingDialog(getActivity());
    }

    /**
     * Loads the buffered sample URL into the shared player asynchronously. Actual start, service
     * pause and dialog dismissal happen in the prepared callback; the completion callback restores
     * the service.
     */
    private void playSample() {
        // Nothing plays without a sample, or after a cancel. A sample without a URL closes the
        // loading dialog and clears the playing marks.
        if (sample == null || cancelled)
            return;
        if (TextUtils.isEmpty(sample.getSampleFileUrl())) {
            hideDialog();
            stopPlayback();
            return;
        }
        try {
            // Resets first because the shared player may still hold an earlier sample or be in a
            // state where setDataSource is not allowed.
            getPlayer().reset();
            getPlayer().setDataSource(sample.getSampleFileUrl());
            getPlayer().prepareAsync();
            LogUtil.debug("Audio.Sample", "Preparing");
            // Handlers are attached after prepareAsync is called. onPrepared checks the cancel
            // flag again, because the user can cancel while the source is preparing.
            getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // A cancel that arrived during prepare is consumed here. The flag is cleared
                    // and the player reset, so nothing is heard.
                    if (sample == null || cancelled) {
                        cancelled = false;
                        getPlayer().reset();
                        return;
                    }
                    // The player and stop listener are handed to the service first. Then the
                    // service's own playing state is recorded, before pausePlayback changes it, so
                    // completion can restore it.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mediaPlayer, serviceListener);
                        servicePlaying = MusicService.getInstance().isPlaying();
                    }
                    MusicService.pausePlayback();
                    mediaPlayer.start();
                    hideDialog();
                }
            });
            // On natural completion the sample is detached from the service, service audio is
            // resumed if it had been playing, and the playing marks are cleared.
            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (MusicService.getInstance() != null)
                        MusicService.getInstance().setSamplePlayer(null, serviceListener);
                    if (servicePlaying)
                        MusicService.resumePlayback();
                    // At this point the player has finished, so isPlaying is false. stopPlayback
                    // then only clears the flags and refreshes, and the service is not resumed a
                    // second time.
                    stopPlayback();
                }
            });
        } catch (IOException e) {
            // A bad URL or unreachable source is handled like an empty URL: the dialog closes and
            // the playing marks are cleared.
            e.printStackTrace();
            hideDialog();
            stopPlayback();
        }
    }

    private void setupRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Course lists use their own column count resource; every other type uses the general grid
        // count.
        int spanCount = getResources().getInteger(R.integer.grid_span_count);
        if (contentType == ContentType.SKILLLANE)
            spanCount = getResources().getInteger(R.integer.skilllane_span_count);
        final int spanCount2 = spanCount;
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        // Headers, meaning items whose content type is NONE, span the full row and every other
        // item takes one column. For example, with three columns a header fills a row and the next
        // three items share one. Positions past the list end get one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.size() > position)
                    return items.get(position).getContentType() == ContentType.NONE ? spanCount2 : 1;
                else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Triggers paging when the last visible position reaches the item count. For example,
        // first visible 15 plus 5 children gives 20; with 20 items total, this requests offset 20
        // and 20 items.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int pastVisiblesItems, visibleItemCount, totalItemCount;

                // load the next page once the last item is visible
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // This is one past the last visible position, because
                    // findFirstVisibleItemPosition is zero-based and the child count includes
                    // partly visible rows.
                    int lastItem = pastVisiblesItems + visibleItemCount;
                    if (lastItem == 0)
                        return;
                    if ((lastItem) == totalItemCount) {
                        // loadingMore blocks duplicate requests while scrolling. The append methods
                        // and a failed page request clear it. After an empty page no further page
                        // is requested.
                        if (!loadingMore) {
                            if (mode == MODE_SHOP) {
                                loadingMore = true;
                                loadShopPage(totalItemCount, 20);
                            } else if (mode == MODE_BUFFET) {
                                loadingMore = true;
                                loadBuffetPage(totalItemCount, 20);
                            }
                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter = new PlaylistAdapter(items));
        ensureDialog();
        fetchPrices(items);
    }

    /**
     * Requests a buffet page by device id, keyword, offset and size with the user's access token.
     * Results are appended only when the item list is non-empty; an error clears loadingMore so
     * scrolling can retry.
     */
    private void loadBuffetPage(final int offset, final int maxItem) {
        NewAlacarteClientService.Companion.getInstance().getBuffetShopAPI().requestGetSearchShopInfoByType(
                contentType,
                ConfigChecker.getDeviceId(getActivity()),
                keyword, offset, maxItem, ApiConstants.PLATFORM,
                ClientMeService.getInstance().getSession().getUser().getCredentials().getAccessToken(),
                new ApiCallback<SearchBuffetResult>() {

            @Override
            public void onComplete(SearchBuffetResult result) {
                if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getItems())) {
                    PlaylistFragment.this.appendBuffetItems(result.getData().getItems());
                }
            }

            @Override
            public void onCachingBody(SearchBuffetResult searchBuffetResult) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                loadingMore = false;
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Requests a shop page filtered by the hide-mature setting and appends its widgets. The
     * callback may deliver a cached body before the final one, and only one of them is appended.
     */
    private void loadShopPage(final int offset, final int maxItem) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestGetSearchShopInfoByType(
                contentType, ConfigChecker.isHideMatureEnabled(getActivity()),
                keyword, offset, maxItem, ApiConstants.PLATFORM,
                ClientMeService.getInstance().getSession().getUser().getCredentials().getAccessToken(),
                new ApiCallback<SearchShopResult>() {
            // Per-request flag. Once a non-empty cached body has been appended, the final response
            // is skipped so the page is not added twice. If the cached body was empty, the final
            // one is used.
            private boolean cachedAppended = false;

            @Override
            public void onCachingBody(SearchShopResult searchShopResult) {
                if (searchShopResult != null && searchShopResult.getData() != null && !CollectionUtils.isEmpty(searchShopResult.getData().getWidgets())) {
                    cachedAppended = true;
                    PlaylistFragment.this.appendShopWidgets(searchShopResult.getData().getWidgets());
                }
            }

            @Override
            public void onComplete(SearchShopResult result) {
                if (!cachedAppended && result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getWidgets())) {
                    PlaylistFragment.this.appendShopWidgets(result.getData().getWidgets());
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                loadingMore = false;
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    /**
     * Clears loadingMore, then converts each result and appends it. The count callback, adapter
     * refresh and price fetch run only when something was added.
     */
    private void appendBuffetItems(List<SearchBuffetItemInfo> newItems) {
        loadingMore = false;
        if (!CollectionUtils.isEmpty(newItems)) {
            for (SearchBuffetItemInfo si : newItems) {
                // Each result is tagged with the fragment's content type before conversion, so the
                // converted item carries the type being searched.
                si.setKind(contentType);
                FeatureItemInfo featureItemInfo = si.toFeatureItemInfo();
                items.add(featureItemInfo);
            }
            // Reports the new total. For example, 20 starting items plus a page of 20 reports 40.
            // The callback must be non-null, so it needs the argument constructor or setup.
            callback.onCountChanged(items.size());
            adapter.notifyDataSetChanged();
            fetchPrices(items);
        }
    }

    /**
     * Mirrors appendBuffetItems for shop widgets, which need no kind tagging before conversion.
     */
    private void appendShopWidgets(List<SearchShopWidgetInfo> newItems) {
        loadingMore = false;
        if (!CollectionUtils.isEmpty(newItems)) {
            for (SearchShopWidgetInfo widget : newItems) {
                FeatureItemInfo featureItemInfo = widget.toFeatureItemInfo();
                items.add(featureItemInfo);
            }
            callback.onCountChanged(items.size());
            adapter.notifyDataSetChanged();
            fetchPrices(items);
        }
    }

    /**
     * Needs the dialog created by ensureDialog, which runs in setupRecyclerView.
     */
    protected void hideDialog() {
        progressDialog.dismiss();
    }

    /**
     * Stops any sample before reporting, so a failed item never leaves a sample marked as playing.
     */
    private void handleItemError(AudioBookInfo item, String e) {
        stopPlayback();
        new AudioActions(getActivity()).reportTrackError(item, e);
    }

    /**
     * Always builds an audio handler with the current actionCode and asks it to load the widget
     * for the given link.
     */
    private void openContent(String url) {
        ContentActionHandler contentActionHandler = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), actionCode);
        contentActionHandler.loadAudioWidget(url);
    }

    /**
     * Copies the caller's items into the fragment's own list, which the adapter shares. Later
     * appends therefore do not touch the caller's list.
     */
    private void setup(List<FeatureItemInfo> items, ContentType contentType, String keyword, CountListener callback) {
        this.items.clear();
        this.items.addAll(items);
        this.contentType = contentType;
        this.keyword = keyword;
        this.callback = callback;
    }

    /**
     * Must be set before scrolling starts and before rows are created. It picks both the paging
     * API and whether audio rows use the audio holder.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Maps each item to one of five view types and the matching holder. The header type is used
     * for items with content type NONE, and audio rows depend on the fragment's mode.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced in the constructor by the fragment's own list, so both views of the data stay
         * in step.
         */
        private List<FeatureItemInfo> items = new ArrayList<>();
        private BitmapTypeRequest<String> imageRequests;
        /**
         * View-type ids; getItemViewType, onCreateViewHolder, onBindViewHolder and onViewRecycled
         * must keep the same mapping.
         */
        private int TYPE_FEATURE = 1;
        private int TYPE_AUDIO = 2;
        private int TYPE_DEFAULT = 3;
        private int TYPE_HEADER = 4;
        private int TYPE_SKILLLANE = 5;

        public class HeaderHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView titleView;

            public HeaderHolder(View view) {
                super(view);
                itemView = view;
                titleView = view.findViewById(R.id.header_title);
            }
        }

        /**
         * Builds one Glide bitmap request from string URLs, which the audio and content holders
         * share for loading images.
         */
        public PlaylistAdapter(List<FeatureItemInfo> items) {
            this.items = items;
            imageRequests = Glide.with(getActivity())
                    .from(String.class)
                    .asBitmap();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Checks in order: ShopFeatureItem instances become feature rows even if their type is
         * NONE, then NONE becomes a header, then audio, then course, then everything else.
         */
        @Override
        public int getItemViewType(int position) {
            FeatureItemInfo item = items.get(position);
            if (item instanceof ShopFeatureItem)
                return TYPE_FEATURE;
            if (item.getContentType() == ContentType.NONE)
                return TYPE_HEADER;
            if (item.getContentType() == ContentType.AUDIO)
                return TYPE_AUDIO;
            if (item.getContentType() == ContentType.SKILLLANE)
                return TYPE_SKILLLANE;
            return TYPE_DEFAULT;
        }

        /**
         * Each pooled type keeps twice the column count of recycled views. For example, three
         * columns keep six per type. Headers keep the default pool size.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            int poolSize = 2;
            Resources resources = recyclerView.getContext().getResources();
            int max = resources.getInteger(R.integer.grid_span_count) * poolSize;
            recyclerView.getRecycledViewPool().setMaxRecycledViews(TYPE_FEATURE, max);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(TYPE_AUDIO, max);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(TYPE_DEFAULT, max);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(TYPE_SKILLLANE, max);
        }

        /**
         * Binds with the same mode rule as creation. In buffet mode, audio rows were created as
         * plain ContentViewHolder and fall through to the final branch.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
            FeatureItemInfo item = items.get(position);
            int type = view.getItemViewType();

            if (type == TYPE_FEATURE) {
                WidgetViewHolder holder = (WidgetViewHolder) view;
                holder.bind(item);
            } else if (type == TYPE_HEADER) {
                HeaderHolder header = (HeaderHolder) view;
                header.titleView.setText(getTitleForKey(item.getTitle()));
            } else if (type == TYPE_AUDIO && item.getContentType() == ContentType.AUDIO && mode != MODE_BUFFET) {
                AudioViewHolder holder = (AudioViewHolder) view;
                holder.setSelectionListener(playerListener);
                holder.setPosition(position);
                holder.setEditMode(false);
                holder.bind(item);
            } else if (type == TYPE_SKILLLANE) {
                SkillLaneViewHolder holder = (SkillLaneViewHolder) view;
                holder.setPosition(position);
                holder.bind(item);
            } else {
                ContentViewHolder holder = (ContentViewHolder) view;
                holder.setActions(purchaseHelper);
                holder.setPosition(position);
                holder.setEditMode(false);
                holder.bind(item);
            }
        }

        /**
         * Audio rows and the default case both inflate the content layout and differ only in
         * holder class. Course rows take the purchase helper and the course type's integer value.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int type) {
            RecyclerView.ViewHolder holder;
            if (type == TYPE_FEATURE) {
                View root = LayoutInflater.
                        from(view.getContext()).
                        inflate(R.layout.item_feature, view, false);
                holder = new WidgetViewHolder(root, getActivity(), ContentType.NONE);
                return holder;
            } else if (type == TYPE_HEADER) {
                View root = LayoutInflater
                        .from(view.getContext())
                        .inflate(R.layout.item_header, view, false);
                return new HeaderHolder(root);
            } else if (type == TYPE_AUDIO && mode != MODE_BUFFET) {
                View root = LayoutInflater.
                        from(view.getContext()).
                        inflate(R.layout.item_content, view, false);
                ContentViewHolder holder1 = new AudioViewHolder(root, getActivity(), ContentType.AUDIO, imageRequests);
                holder1.setActions(purchaseHelper);
                holder = holder1;
                return holder;
            } else if (type == TYPE_SKILLLANE) {
                View root = LayoutInflater.
                        from(view.getContext()).
                        inflate(R.layout.item_skilllane, view, false);
                    return new SkillLaneViewHolder(root, purchaseHelper, ContentType.SKILLLANE.getIntValue());
            } else {
                View root = LayoutInflater.
                        from(view.getContext()).
                        inflate(R.layout.item_content, view, false);
                ContentViewHolder holder1 = new ContentViewHolder(root, ContentType.NONE, imageRequests);
                return holder1;
            }

        }

        /**
         * Cancels pending image loads on the recycled row's image so a late image cannot land on a
         * reused view. Headers have no image and are skipped.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            int type = holder.getItemViewType();
            if (type == TYPE_HEADER) {
                return;
            }
            // The holder cast follows the same type and mode rules as creation, so in buffet mode
            // an audio row is cleared through ContentViewHolder.
            Glide.clear(type == TYPE_FEATURE ? ((WidgetViewHolder) holder).getImageView()
                    : type == TYPE_AUDIO && mode != MODE_BUFFET ? ((AudioViewHolder) holder).getImageView()
                    : type == TYPE_SKILLLANE ? ((SkillLaneViewHolder) holder).getImageView()
                    : ((ContentViewHolder) holder).getImageView());
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }
    }

    /**
     * Clears the playing marks, stops and resets the shared player only if it is playing, resumes
     * the service if it had been playing, and refreshes the list. Requires the adapter, which
     * exists only after onViewCreated.
     */
    public void stopPlayback() {
        if (currentItem != null && currentItemView != null) {
            currentItem.setActiveSample(false);
            currentItemView.setPlaying(false);
        }
        // Skipped once a sample has finished, so the completion handler's own resume is not
        // repeated here.
        if (getPlayer().isPlaying()) {
            getPlayer().stop();
            getPlayer().reset();
            if (servicePlaying)
                MusicService.resumePlayback();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Stops any sample before opening the purchase dialog as a child fragment. Its dismissal is
     * forwarded to the purchase listener's dismiss hook.
     */
    private void showAcquireDialog(AudioBookInfo item) {
        stopPlayback();
        new PurchaseDialog(new PurchaseRequest(item), getActivity()) {
            @Override
            public void onDismiss() {
                popupListener.onDismiss();
            }
        }.show(getChildFragmentManager());
    }

    /**
     * Only the exact title "Library" maps to the library string; any other title gets the shop
     * string. The title must be non-null.
     */
    private String getTitleForKey(String value) {
        return value.equals("Library") ? getResources().getString(R.string.title_library) : getResources().getString(R.string.title_shop);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setupViews() {
    }

    /**
     * Builds the purchase helper only once and keeps it across stop and start cycles.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (purchaseHelper == null)
            purchaseHelper = ShopActions.create(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs only if a sample was ever selected. It stops the sample, detaches the service and
     * clears the shared player's handlers, so later player events do not call into a destroyed
     * view.
     */
    @Override
    public void onDestroyView() {
        if (currentItem != null) {
            stopPlayback();
            if (MusicService.getInstance() != null)
                MusicService.getInstance().setSamplePlayer(null, serviceListener);
            getPlayer().setOnPreparedListener(null);
            getPlayer().setOnCompletionListener(null);
        }
        super.onDestroyView();
    }

    /**
     * The list, adapter and dialog are built here, once the layout inflated in onCreateView
     * exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView(view);
    }

    /**
     * Observer hook required by the base class; this fragment ignores notifications.
     */
    @Override
    public void update(Observable o, Object arg) {
    }
}
