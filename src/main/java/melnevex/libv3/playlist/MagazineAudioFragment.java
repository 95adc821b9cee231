/*
 * Shows a grid of magazine entries, loads more entries when the user scrolls to the end, and plays
 * short audio samples for them. Scrolling calls loadBuffetPage (grid mode) or loadShopPage (list
 * mode), and buffet results are appended through addBuffetItems to the list the adapter shares. A
 * sample tap runs onPlaySample, then loadAudioInfo (unless the detail is cached), then
 * preparePlayback. That drives the MediaPlayer from MediaPlayerHolder and pauses MusicService
 * while the sample plays. Other item taps record a sourceCode and hand off to
 * ContentActionHandler, AudioActions or ShopNavigator. onViewCreated must run first, since
 * stopPlayback and the play paths use the adapter and progressDialog it creates.
 */
package melnevex.libv3.playlist;

import android.content.DialogInterface;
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

import melnevex.lib.analytic.ShopBaseFragment;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetail;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.R;
import melnevex.libv3.listeners.CountListener;
import melnevex.libv3.listener.PurchaseListener;
import melnevex.libv3.listeners.widget.item.ItemActions;
import melnevex.libv3.screen.playlist.item.MagazineItemViewHolder;
import melnevex.libv3.screen.playlist.item.selection.SelectionListener;
import melnevex.libv3.screen.playlist.track.MagazineTrack;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetItemInfo;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult;
import melnevex.libv3.ui.audio.ItemView.AudioItemListener;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.AudioUtils;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.MediaPlayerHolder;
import melnevex.libv3.utilities.ShopNavigator;
import org.jetbrains.annotations.NotNull;
import logging.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.BitmapTypeRequest;

public class MagazineAudioFragment extends ShopBaseFragment {


    /**
     * Only these two values send a page request from the scroll listener: list sends loadShopPage,
     * grid sends loadBuffetPage, and any other value sends nothing. Since layoutMode starts at 0,
     * the fragment pages in list mode until setMode is called.
     */
    public static final int VIEW_MODE_LIST = 0;
    public static final int VIEW_MODE_GRID = 1;
    private int layoutMode;
    /**
     * The adapter keeps this same list object, so adding to it and then calling
     * notifyDataSetChanged updates the grid. initArgs refills it in place rather than assigning a
     * new list.
     */
    private List<MagazineInfo> magazines = new ArrayList<>();
    private ContentType contentType;
    private String searchKeyword;
    private CountListener countListener;
    private MagazineAdapter adapter;
    /**
     * Set before a page request so repeated scroll events send only one. Only addBuffetItems or a
     * failed grid page request clears it, so no later request is sent until one of those happens.
     */
    private boolean loadingMore = false;
    private Handler handler = new Handler();
    /**
     * The sample now selected and its magazine entry; their active flags are set on play and
     * cleared by stopPlayback, and the adapter redraws from them.
     */
    private AudioBookInfo currentTrack;
    private MagazineTrack currentMagazine;
    /**
     * Last loaded audio detail; onPlaySample reuses it without a request when the tapped track has
     * the same audio id.
     */
    private AudioDetail sampleInfo;
    private ItemActions imageLoader;
    /**
     * Records whether MusicService was playing when the sample started, so that stopping or
     * finishing the sample resumes it.
     */
    private boolean keepPlaying = false;
    /**
     * Each item action writes its code here before opening content, and openAudioDetail passes the
     * current value to ContentActionHandler. It stays -1 until the first such action.
     */
    private int sourceCode = -1;
    private final int emptyIndex = -1;
    /**
     * Written by selectionListener; onPlaySample reads it to pick the magazine entry that goes
     * with the tapped sample.
     */
    private int selectedIndex = -1;
    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged(int index) {
            selectedIndex = index;
        }
    };
    private AudioItemListener itemListener = new AudioItemListener() {
        @Override
        public void onMoreClick(AudioBookInfo b) {

        }

        // Preview uses the BOOK content type with source 2 and starts three separate loads (user
        // audio state, last segment, widget) for the same id.
        @Override
        public void onPreviewBook(String id, AudioItemViewHolder holder) {
            sourceCode = 2;
            ContentActionHandler handler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), sourceCode);
            handler.loadUserAudioState(id, holder);
            handler.prefetchLastSegment(id);
            handler.loadAudioWidget(id);
        }

        @Override
        public void onOpenAudio(String id, AudioItemViewHolder holder) {
            sourceCode = 3;
            openAudioDetail(id);
        }

        @Override
        public void onItemClick(String id, String slug) {
            new AudioActions(getActivity()).share(slug, id);
        }

        // Despite its name, this only records source 4 and asks ContentActionHandler to remove the
        // id from the wish list for AUDIO content.
        @Override
        public void onPlayAudio(String id, AudioItemViewHolder holder, int source) {
            sourceCode = 4;
            new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), sourceCode)
                    .removeFromWishListFromUrl(id);
        }


        // Works as a toggle. If a sample is active it is stopped first, and if the tapped item
        // matches it the method returns there. For example, with audio 42 playing, a tap on 42
        // (issue code "42") only stops it, while a tap on 7 stops 42 and starts 7.
        @Override
        public void onPlaySample(AudioBookInfo b) {
            MagazineTrack magazine = (MagazineTrack) magazines.get(selectedIndex);
            if (currentTrack != null && currentMagazine != null) {
                if (currentTrack.isActiveSample() && currentMagazine.isActive()) {
                    stopPlayback();
                    if (currentTrack.getAudioId() == b.getAudioId()
                            && Integer.parseInt(currentMagazine.getIssueCode()) == b.getAudioId()) {
                        return;
                    }
                }
            }

            // The new track and magazine are marked active before loading, so the redraw at the
            // end shows them as playing while the detail loads.
            currentTrack = b;
            currentMagazine = magazine;

            currentTrack.setActiveSample(true);
            currentMagazine.setActive(true);

            // A cached detail for the same id skips the network: a non-cancelable dialog is shown
            // and the player is prepared at once.
            if (sampleInfo != null && sampleInfo.getAudioId() == currentTrack.getAudioId()) {
                progressDialog.show(false, "Loading");
                preparePlayback();
            } else {
                loadAudioInfo();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSampleViewClick(AudioBookInfo b, View sender) {
            onPlaySample(b);
        }

        // The request is sent only for a logged-in session. Otherwise the loading dialog is
        // dismissed at once with no message. The number 2 is passed as the API's third argument.
        @Override
        public void onAddToLibraryClick(AudioBookInfo b) {
            LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show(false, getString(R.string.ADDING_TO_LIBRARY));
            // Each callback that ends the request dismisses the dialog. Success is decided by
            // data.getData().isSuccess(), and an API error shows the same failure toast as an
            // unsuccessful result.
            if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                ApiClient.Companion.getInstance().getLibraryApi().addToLibrary(
                        ClientMeService.getInstance().getSession().getProfile().getAccount()
                        , b.getAudioIdFromLinkUrl(), 2
                        , new ApiCallback<AudioItemResponse>() {
                            @Override
                            public void onComplete(AudioItemResponse data) {
                                loadingDialog.dismiss();
                                if (data.getData().isSuccess()) {
                                    Toast.makeText(getActivity()
                                            , "Added to your library"
                                            , Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity()
                                            , "Fail to add library"
                                            , Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onCachingBody(AudioItemResponse data) {

                            }

                            @Override
                            public void onError(@NotNull ApiError error) {
                                loadingDialog.dismiss();
                                Toast.makeText(getActivity()
                                        , "Fail to add library"
                                        , Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String token) {

                            }
                        }
                );
            } else {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onWishlistClick(AudioBookInfo b) {
            sourceCode = 9;
            openAudioDetail(b.getLinkUrl());
        }

        @Override
        public void onReviewClick(AudioBookInfo b, String text) {
            sourceCode = 7;
            openAudioDetail(b.getLinkUrl());
        }

        @Override
        public void onReadClick(AudioBookInfo b) {
            sourceCode = 14;
            stopPlayback();
            ShopNavigator.openAudio(getActivity(), b.getAudioIdFromLinkUrl());
        }

        @Override
        public void onItemSelected(AudioBookInfo b, String message) {
            showTrackError(b, message);
        }

        // Purchase status is checked for the signed-in user's id. An owned item stops the sample
        // and opens the audio. Anything else goes to showSubscribeDialog, which also stops the
        // sample.
        @Override
        public void onDetailClick(AudioBookInfo b) {
            sourceCode = 5;
            boolean isPurchased = AudioUtils.getInstance().checkPurchased(getActivity(),
                    ContentType.AUDIO.getIntValue(), b.getAudioIdFromLinkUrl(),
                    ClientMeService.getInstance().getSession().getProfile().getAccount().getUserId());

            if (isPurchased) {
                stopPlayback();
                ShopNavigator.openAudio(getActivity(), b.getAudioIdFromLinkUrl());
            } else {
                showSubscribeDialog(b);
            }
        }

        @Override
        public void onRateClick(AudioBookInfo b) {
            sourceCode = 8;
            openAudioDetail(b.getLinkUrl());
        }

        @Override
        public void onReportClick(AudioBookInfo b) {
            sourceCode = 15;
            openAudioDetail(b.getLinkUrl());
        }

        @Override
        public void onFeatureItemSelected(AudioBookInfo b, String action, AudioBookInfo track, int source) {
            showTrackError(b, action);
        }

        @Override
        public void onShareClick(AudioBookInfo b) {
            sourceCode = 10;
            openAudioDetail(b.getLinkUrl());
        }
    };
    private AudioHelper audioConfig = ClientMeService.getInstance().getAudioHelper();
    /**
     * Handed to MusicService with the sample player, so the service can stop the sample through
     * stopPlayback.
     */
    private MusicService.SampleListener playbackCallback = new MusicService.SampleListener() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };

    private MediaPlayer getMediaPlayer() {
        return MediaPlayerHolder.getInstance().getPlayer();
    }

    /**
     * The loading dialog is cancelable, and its cancel sets cancelled through cancelListener. The
     * parsed link-url id is stored with setId before the request, which is sent with getAudioId.
     */
    private void loadAudioInfo() {
        progressDialog.showCancelable(false, "Loading", cancelListener);
        currentTrack.setId(Integer.parseInt(currentTrack.getAudioIdFromLinkUrl()));
        ApiClient.Companion.getInstance().getAudioApi().getAudioDetail(ApiConstants.PLATFORM_TYPE, String.valueOf(currentTrack.getAudioId()), new ApiCallback<AudioDetailResponse>() {
            @Override
            public void onComplete(AudioDetailResponse data) {
                // The detail is cached before the cancel check, so even a cancelled load leaves
                // sampleInfo set and a later tap on the same audio skips the request.
                sampleInfo = data.getData();
                if (cancelled) {
                    cancelled = false;
                } else {
                    preparePlayback();
                }
            }

            @Override
            public void onCachingBody(AudioDetailResponse data) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                // A cancelled request only consumes the flag, because cancelListener has already
                // stopped playback. Otherwise the dialog closes and the active flags are cleared.
                if (cancelled) {
                    cancelled = false;
                } else {
                    hideProgress();
                    stopPlayback();
                }
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }
        });
    }

    /**
     * Of all these callbacks only onLoginRequired acts, by showing DialogHost. showSubscribeDialog
     * forwards its cancel to onBackPressed here.
     */
    private PurchaseListener shelfListener = new PurchaseListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onReload() {

        }

        @Override
        public void onPurchaseStart() {

        }

        @Override
        public void onPurchaseError(String description) {

        }

        @Override
        public void onPurchaseSuccess() {

        }

        @Override
        public void onPurchaseComplete() {

        }

        @Override
        public void onPurchaseCancel() {

        }

        @Override
        public void onPurchaseFailed() {

        }

        @Override
        public void onRestoreStart() {

        }

        @Override
        public void onRestoreEnd() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onBackPressed() {

        }

        @Override
        public void onClear() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onReady() {

        }

        @Override
        public void onShareDefault(View view, String accessToken, String userId, int code) {

        }

        @Override
        public void onShareCopy(View view, String accessToken, String userId, int code) {

        }

        @Override
        public void onShareLink(View view, String accessToken, String userId, int code) {

        }

        @Override
        public void onShareLine(View view, String accessToken, String userId, int code) {

        }

        @Override
        public void onShareMore(View view, String accessToken, String userId, int code) {

        }

        @Override
        public void onShareOther(View view, String accessToken, String userId, int code) {

        }

        @Override
        public void onShareTwitter(View view, String accessToken, String userId, int code) {

        }

        @Override
        public void onShareFacebook(View view, String accessToken, String userId, int code) {

        }

        @Override
        public void onPageChanged(int bookId) {

        }

        @Override
        public void onShopOpen() {

        }

        @Override
        public void onWidgetPurchased(WidgetInfo widgetInfo, int bookId) {

        }

        @Override
        public void onBookPurchased(BookInfo bookInfo, int bookId) {

        }

        @Override
        public void onScrolled(int dx, int dy) {

        }

        @Override
        public void onToggle(String accessToken, boolean code) {

        }

        @Override
        public void onLoginRequired() {
            DialogHost.newInstance().show(getFragmentManager(), "");
        }

        @Override
        public void onShowPrice() {

        }

        @Override
        public void onOpenUrl(String url, String urlAccessToken, int code) {

        }
    };

    public MagazineAudioFragment() {
    }

    /**
     * Passes the arguments to initArgs; the no-argument constructor leaves the list empty and the
     * other fields unset.
     */
    public MagazineAudioFragment(List<MagazineInfo> magazines,
                                 ContentType contentType, String searchKeyword, CountListener listener) {
        initArgs(magazines, contentType, searchKeyword, listener);
    }

    /**
     * Read only by the scroll listener, so a change applies from the next end-of-list scroll.
     */
    public void setMode(int mode) {
        this.layoutMode = mode;
    }

    /**
     * Created by ensureProgressDialog during setupRecyclerView, so it exists only after
     * onViewCreated; hideProgress and both play paths use it.
     */
    protected LoadingDialog progressDialog;

    private void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
        }
    }

    /**
     * Plays only when detail is loaded, nothing has been cancelled and a sample url exists. A
     * loaded detail without a sample url closes the loading dialog and clears the active flags;
     * otherwise it does nothing.
     */
    private void preparePlayback() {
        if (sampleInfo != null && !cancelled && !TextUtils.isEmpty(sampleInfo.getSampleFileUrl())) {
            try {
                // reset returns the shared player to the idle state, which setDataSource needs
                // when the player last held another sample.
                getMediaPlayer().reset();
                getMediaPlayer().setDataSource(sampleInfo.getSampleFileUrl());
                getMediaPlayer().prepareAsync();
                LogUtil.debug("Audio.Sample", "Preparing");
                getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Cancellation is checked again because the user can cancel the dialog
                        // while the player prepares. In that case the player is reset and the flag
                        // consumed instead of starting.
                        if (sampleInfo != null && !cancelled) {
                            // keepPlaying is read from MusicService before pausePlayback runs,
                            // because after pausing isPlaying would report false and the music
                            // would not be resumed later.
                            if (MusicService.getInstance() != null) {
                                MusicService.getInstance().setSamplePlayer(mp, playbackCallback);
                                keepPlaying = MusicService.getInstance().isPlaying();
                            }
                            MusicService.pausePlayback();
                            mp.start();
                            hideProgress();
                        } else {
                            getMediaPlayer().reset();
                            cancelled = false;
                        }
                    }
                });

                // When a sample finishes the player is no longer playing, so stopPlayback only
                // clears flags. Resuming the music is done here, after the sample player is
                // detached from MusicService.
                getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlayback();

                        if (MusicService.getInstance() != null) {
                            MusicService.getInstance().setSamplePlayer(null, playbackCallback);
                        }
                        if (keepPlaying) {
                            MusicService.resumePlayback();
                        }
                    }
                });

            } catch (IOException e) {
                // A failed setup is logged, and the loading dialog closes.
                e.printStackTrace();
                hideProgress();
                stopPlayback();
            }
        } else if (sampleInfo != null && !cancelled) {
            hideProgress();
            stopPlayback();
        }
    }

    /**
     * The grid layout is used in both view modes; layoutMode only chooses which paging request is
     * sent.
     */
    private void setupRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.RECYCLER_VIEW);
        recyclerView.setHasFixedSize(true);
        int cols = getResources().getInteger(R.integer.GRID_COLUMNS);
        // SKILLLANE content uses its own column count resource; every other type uses
        // GRID_COLUMNS.
        if (contentType == ContentType.SKILLLANE) {
            cols = getResources().getInteger(R.integer.SKILLLANE_COLUMNS);
        }

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), cols);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // every item takes a single span
                magazines.size();
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                // The position after the last visible item is visible count plus first visible
                // position. For example, 6 visible from position 14 gives 20. If 20 items are
                // loaded, that is the end, so a request is sent with offset 20 for 20 more.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int currentLastItem = visibleItemCount + layoutManager.findFirstVisibleItemPosition();
                // Zero means nothing is laid out yet, so no request is sent.
                if (currentLastItem == 0) {
                    return;
                }

                if (currentLastItem == totalItemCount) {
                    // end of list
                    if (!loadingMore) {
                        if (layoutMode == VIEW_MODE_LIST) {
                            loadingMore = true;
                            loadShopPage(totalItemCount, 20);
                        } else if (layoutMode == VIEW_MODE_GRID) {
                            loadingMore = true;
                            loadBuffetPage(totalItemCount, 20);
                        }
                    }
                }
            }
        });
        adapter = new MagazineAdapter(magazines);
        recyclerView.setAdapter(adapter);
        ensureProgressDialog();
    }

    /**
     * page receives totalItemCount from the scroll listener, so it is the number of items already
     * shown (for example 20 after the first page), not a page index.
     */
    private void loadBuffetPage(final int page, int itemsPerPage) {

        // Grid-mode paging, with the same content type, keyword and tokens as loadShopPage. On
        // error loadingMore is cleared, so a later scroll can request the page again.
        NewAlacarteClientService.Companion.getInstance().getBuffetShopAPI()
                .requestGetSearchShopInfoByType(contentType,
                        ConfigChecker.getToken(getActivity()), searchKeyword,
                        page, itemsPerPage, ApiConstants.PLATFORM_TYPE,
                        ClientMeService.getInstance().getSession().getProfile().getAccount().getAccessToken(),
                        new ApiCallback<SearchBuffetResult>() {
                            @Override
                            public void onComplete(SearchBuffetResult data) {
                                // Items are appended only when the response and its data are
                                // present and the CollectionUtils.isEmpty check on the item list is false.
                                if (data != null && data.getData() != null && !CollectionUtils.isEmpty(data.getData().getItems())) {
                                    addBuffetItems(data.getData().getItems());
                                }
                            }

                            @Override
                            public void onCachingBody(SearchBuffetResult data) {

                            }

                            @Override
                            public void onError(@NotNull ApiError error) {
                                loadingMore = false;
                            }

                            @Override
                            public void onTokenExpired(@NotNull String token) {

                            }
                        });
    }

    /**
     * List-mode request: it sends the hide-mature setting where the grid request sends the config
     * token, and it uses the same keyword, offset, count, platform and access token.
     */
    private void loadShopPage(final int page, int itemsPerPage) {

        NewAlacarteClientService.Companion.getInstance().getShopAPI()
                .requestGetSearchShopInfoByType(contentType,
                        ConfigChecker.isHideMatureEnabled(getActivity()), searchKeyword,
                        page, itemsPerPage, ApiConstants.PLATFORM_TYPE,
                        ClientMeService.getInstance().getSession().getProfile().getAccount().getAccessToken(),
                        new ApiCallback<SearchShopResult>() {
                            @Override
                            public void onComplete(SearchShopResult data) {
                                if (data != null && data.getData() != null) {
                                    CollectionUtils.isEmpty(data.getData().getWidgets());
                                }

                            }

                            @Override
                            public void onCachingBody(SearchShopResult data) {
                                if (data != null && data.getData() != null) {
                                    CollectionUtils.isEmpty(data.getData().getWidgets());
                                }
                            }

                            @Override
                            public void onError(@NotNull ApiError error) {
                            }

                            @Override
                            public void onTokenExpired(@NotNull String msg) {

                            }
                        });
    }

    /**
     * Each item is tagged with the fragment's content type before conversion. The listener then
     * gets the new total; for example, 20 shown plus 15 received reports 35.
     */
    private void addBuffetItems(List<SearchBuffetItemInfo> items) {
        // Cleared before the CollectionUtils.isEmpty check, so any call from a page result allows the next request.
        loadingMore = false;
        if (!CollectionUtils.isEmpty(items)) {
            for (SearchBuffetItemInfo item : items) {
                item.setKind(contentType);
                magazines.add(item.toMagazineInfo());
            }
            countListener.onCountChanged(magazines.size());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The sample is stopped before the error report so nothing keeps playing behind it.
     */
    private void showTrackError(AudioBookInfo bookInfo, String content) {
        stopPlayback();
        new AudioActions(getActivity()).reportTrackError(bookInfo, content);
    }

    /**
     * Uses whatever sourceCode holds at call time, so each caller sets its code before calling.
     */
    private void openAudioDetail(String linkUrl) {
        new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), sourceCode).loadAudioWidget(linkUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.MAGAZINE_AUDIO, container, false);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Builds the list, adapter and loading dialog; any play or stopPlayback call before this point
     * has no adapter to refresh.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
    }

    /**
     * Copies into the existing list so the adapter, which holds that same list, sees the new
     * entries.
     */
    private void initArgs(List<MagazineInfo> magazines, ContentType contentType,
                          String searchKeyword, CountListener listener) {
        this.magazines.clear();
        this.magazines.addAll(magazines);
        this.contentType = contentType;
        this.searchKeyword = searchKeyword;
        this.countListener = listener;
    }

    /**
     * Set by cancelling the loading dialog. loadAudioInfo and preparePlayback both check it, and
     * the audio detail response or a prepared player that it stopped resets it.
     */
    private boolean cancelled = false;

    /**
     * Attached only by loadAudioInfo's cancelable dialog. It sets the flag first, so a response or
     * prepared player arriving later is discarded.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelled = true;
            stopPlayback();
        }
    };

    /**
     * The purchase dialog is built from the tapped track and shown through the child fragment
     * manager; its cancel is forwarded to shelfListener.onBackPressed.
     */
    private void showSubscribeDialog(AudioBookInfo b) {
        stopPlayback();
        PurchaseDialog dialog = new PurchaseDialog(new PurchaseRequest(b), getActivity()) {
            @Override
            public void onCancel() {
                shelfListener.onBackPressed();
            }
        };
        dialog.show(getChildFragmentManager());
    }

    /**
     * Binds the fragment's magazine list with a single holder class, whose layout depends on the
     * fragment's content type.
     */
    public class MagazineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public View itemRoot;
            public TextView titleView;

            public ItemViewHolder(View root) {
                super(root);
                itemRoot = root;
                titleView = (TextView) root.findViewById(R.id.TITLE);
            }
        }

        private List<MagazineInfo> items = new ArrayList<>();
        private int ITEM_VIEW_TYPE_SMALL = 1;
        private int ITEM_VIEW_TYPE_MEDIUM = 2;
        private int ITEM_VIEW_TYPE_LARGE = 3;
        private int ITEM_VIEW_TYPE_FOOTER = 4;
        private int ITEM_VIEW_TYPE_SPACER = 5;
        private BitmapTypeRequest<String> glideRequest;

        public MagazineAdapter(List<MagazineInfo> items) {
            this.items = items;
            // One Glide bitmap request is built per adapter and passed to every holder, so holders
            // share its settings.
            this.glideRequest = Glide.with(MagazineAudioFragment.this.getActivity()).from(String.class).asBitmap();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Keeps twice the grid column count of spare holders per view type; for example, 3
            // columns allow 6 recycled holders for each type.
            int cols = recyclerView.getContext().getResources().getInteger(R.integer.GRID_COLUMNS) * 2;
            recyclerView.getRecycledViewPool().setMaxRecycledViews(this.ITEM_VIEW_TYPE_SMALL, cols);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(this.ITEM_VIEW_TYPE_MEDIUM, cols);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(this.ITEM_VIEW_TYPE_LARGE, cols);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(this.ITEM_VIEW_TYPE_SPACER, cols);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MagazineInfo item = this.items.get(position);
            holder.getItemViewType();
            // Every holder onCreateViewHolder creates is a MagazineItemViewHolder, so this cast holds for every
            // position.
            MagazineItemViewHolder vh = (MagazineItemViewHolder)holder;
            vh.setActions(MagazineAudioFragment.this.imageLoader);
            vh.bind(item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // SKILLLANE content inflates ITEM_SKILL_LANE and all other types inflate
            // ITEM_MAGAZINE; both build the same holder class with the shared Glide request.
            if (contentType == ContentType.SKILLLANE) {
                View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ITEM_SKILL_LANE, parent, false);
                MagazineItemViewHolder vh = new MagazineItemViewHolder(holderView, contentType,
                        glideRequest, MagazineAudioFragment.this.imageLoader);
                return vh;
            } else {
                View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ITEM_MAGAZINE, parent, false);
                MagazineItemViewHolder vh = new MagazineItemViewHolder(holderView, contentType,
                        glideRequest, MagazineAudioFragment.this.imageLoader);
                return vh;
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Footer holders are skipped here. Since getItemViewType returns ITEM_VIEW_TYPE_LARGE for every
            // position, every holder that reaches the cast is a MagazineItemViewHolder.
            if (holder.getItemViewType() == ITEM_VIEW_TYPE_FOOTER) {
                return;
            }
            ((MagazineItemViewHolder)holder).recycle();
        }

        /**
         * The fetched item does not affect the result, so of the pool limits set in
         * onAttachedToRecyclerView only the LARGE one is reached.
         */
        @Override
        public int getItemViewType(int position) {
            MagazineInfo item = this.items.get(position);
            return this.ITEM_VIEW_TYPE_LARGE;
        }

        @Override
        public void setHasStableIds(boolean state) {
            super.setHasStableIds(state);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
     * Runs only once a sample has been chosen. The prepared and completion listeners are removed
     * from the player supplied by MediaPlayerHolder.getInstance(), and MusicService's sample
     * player and callback are cleared, so they no longer call into this fragment after its view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        if (currentTrack != null) {
            stopPlayback();
            getMediaPlayer().setOnPreparedListener(null);
            getMediaPlayer().setOnCompletionListener(null);
            if (MusicService.getInstance() != null) {
                MusicService.getInstance().setSamplePlayer(null, null);
            }
        }
        super.onDestroyView();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void update(Observable o, Object arg) {

    }

    protected void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Only the exact string "Library" gives the library label; any other code gives the shop
     * label.
     */
    private String getFilterTitle(String filterCode) {
        if (filterCode.equals("Library")) {
            return getResources().getString(R.string.LIBRARY_LABEL);
        }
        return getResources().getString(R.string.SHOP_LABEL);
    }

    /**
     * Stops and resets the player only while it is playing, and resumes MusicService when
     * keepPlaying is set. When nothing is playing it just clears the active flags and redraws the
     * list.
     */
    public void stopPlayback() {

        if (currentTrack != null && currentMagazine != null) {
            currentTrack.setActiveSample(false);
            currentMagazine.setActive(false);
        }
        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
            getMediaPlayer().reset();
            if (keepPlaying) {
                MusicService.resumePlayback();
            }
        }
        adapter.notifyDataSetChanged();
    }
}
