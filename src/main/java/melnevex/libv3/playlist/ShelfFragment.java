/*
 * Shows a grid of shop search results, loads more pages as the user scrolls, and plays short audio
 * samples for audio rows. setup fills the item list before the view exists. onViewCreated then
 * builds the grid, adapter and loading dialog and starts a price fetch. Scrolling to the end calls
 * loadSearchPage, whose callbacks pass new widgets to appendWidgets, which grows the shared list,
 * reports the count and redraws. A sample tap runs onPlaySample, then loadAudioDetails when
 * needed, then startPlayback, which drives the MediaPlayer from MediaPlayerHolder and pauses
 * MusicService while the sample plays; stopPlayback clears the row flags and resumes the service
 * if it had been playing.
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

import common.util.callback.Callbacks.ResultCallback;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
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
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.R;
import melnevex.libv3.listeners.CountListener;
import melnevex.libv3.listener.PurchaseListener;
import melnevex.libv3.shop.sample.ShopActions;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopWidgetInfo;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.pages.shop.holder.AudioViewHolder;
import melnevex.libv3.pages.shop.holder.ContentViewHolder;
import melnevex.libv3.pages.shop.holder.SkillLaneViewHolder;
import melnevex.libv3.store.search.holder.WidgetViewHolder;
import melnevex.libv3.store.search.model.IssueShopItem;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.store.search.model.WidgetItem;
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

/**
 * Sample playback state lives in currentItem, currentRow, currentAudio, playingInService and
 * cancelled. The callbacks below both read and write these fields, so they must be changed
 * together.
 */
public class ShelfFragment extends ShopBaseFragment {
    /**
     * ShelfAdapter is built on this same list instance, and setup and appendWidgets change its
     * contents in place. Rows reach the grid only through this list plus a notify call, so the
     * field must not be reassigned once setupRecycler has run.
     */
    private List<FeatureItemInfo> items = new ArrayList<>();
    private ShelfAdapter adapter;
    /**
     * Stops the scroll listener from sending a second page request while one is pending. It is set
     * in onScrolled and cleared by appendWidgets or by the request's onError.
     */
    private boolean loadingMore = false;
    private CountListener countListener;
    private Handler handler = new Handler();
    /**
     * Records whether MusicService was playing when the sample was prepared. The completion
     * listener and stopPlayback resume the service only when this is true.
     */
    private boolean playingInService = false;
    private ContentType contentType;
    private String searchQuery;
    // Source code passed to ContentActionHandler when content is opened.
    private int sourceType = -1;
    /**
     * Detail of the last sample fetched. onPlaySample reuses it when the tapped audio id matches,
     * so no second detail request is made.
     */
    private AudioDetail currentAudio;
    /**
     * Starting value for selectedIndex, before any holder has reported a position.
     */
    private final int defaultPosition = -1;
    /**
     * Row and book whose sample is marked as playing. onPlaySample sets both together, and
     * stopPlayback clears their flags.
     */
    private IssueShopItem currentRow;
    private int selectedIndex = defaultPosition;
    private AudioBookInfo currentItem;

    private ShopActions.ShopActionsImpl shopActions;
    protected LoadingDialog loadingDialog;

    /**
     * Passed to every AudioViewHolder on bind so the tapped row can record its adapter position;
     * onPlaySample reads that value as selectedIndex.
     */
    private AudioViewHolder.SelectionListener selectionListener = new AudioViewHolder.SelectionListener() {
        @Override
        public void onSelected(int position) {
            selectedIndex = position;
        }
    };

    /**
     * Callbacks from the audio rows. Many of them set sourceType first and then build a
     * ContentActionHandler, which reads that field, so each assignment must come before the
     * handler is built.
     */
    private AudioItemListener itemListener = new AudioItemListener() {
        @Override
        public void onPreviewBook(String url, AudioItemViewHolder holder) {
            // Preview builds its handler with the book content type, while openContent and
            // onPlayAudio pass the audio type. All three calls below use the same handler with
            // source 2.
            sourceType = 2;
            ContentActionHandler actionHandler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), sourceType);
            actionHandler.loadUserAudioState(url, holder);
            actionHandler.prefetchLastSegment(url);
            actionHandler.loadAudioWidget(url);
        }

        @Override
        public void onOpenAudio(String url, AudioItemViewHolder holder) {
            sourceType = 3;
            // openContent reads sourceType when it builds its handler, so it picks up the 3 set
            // just above.
            openContent(url);
        }

        @Override
        public void onItemClick(String cancelUrl, String bookId) {
            new AudioActions(getActivity()).handleLink(cancelUrl, bookId);
        }

        @Override
        public void onPlayAudio(String link, AudioItemViewHolder holder, int position) {
            sourceType = 4;
            ContentActionHandler actionHandler = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), sourceType);
            // This path only removes the link from the wish list, through a handler built with
            // source 4; it starts no playback.
            actionHandler.removeFromWishListFromUrl(link);
        }

        @Override
        public void onPlaySample(AudioBookInfo item) {
            // selectedIndex must already hold the tapped row's position, set by the
            // SelectionListener that AudioViewHolder receives in onBindViewHolder. At its initial -1
            // this get throws IndexOutOfBoundsException. The cast needs that row to be an
            // IssueShopItem.
            IssueShopItem shopItem = (IssueShopItem) items.get(selectedIndex);
            // A sample is already playing: stop it, and stop here if the same one was tapped again.
            if(currentItem != null && currentRow != null)
                if(currentItem.isActiveSample() && currentRow.isPlaying()) {
                    // Stopping clears the old row's flags and resumes the service if it had been
                    // playing, before the id checks below.
                    stopPlayback();
                    // The method returns only when both the book's audio id and the row's issue
                    // code match the tapped item, so a second tap on the same sample acts as stop.
                    // For example, with sample 42 playing, tapping 42 stops and returns, while
                    // tapping 43 stops 42 and goes on to start 43. parseInt throws
                    // NumberFormatException if the issue code is not numeric.
                    if(currentItem.getAudioId() ==  item.getAudioId())
                        if(Integer.parseInt(currentRow.getIssueCode()) == item.getAudioId())
                            return;
                }

            currentItem = item;
            currentRow = shopItem;

            // The flags are set before loading starts, so the redraw at the end already shows the
            // new row as playing while its sample loads.
            currentItem.setActiveSample(true);
            currentRow.setPlaying(true);

            // A matching cached detail skips the network: replaying sample 42 after stopping it
            // goes straight to startPlayback. Any other id goes through loadAudioDetails, which
            // starts playback from its callback.
            if(currentAudio != null && currentAudio.getAudioId() == currentItem.getAudioId()) {
                loadingDialog.show(false, "Loading");
                startPlayback();
            }   else {
                loadAudioDetails();
            }

            // Redraws every row, so the previous row loses its playing state and the new one shows
            // it.
            adapter.notifyDataSetChanged();

        }

        @Override
        public void onWishlistClick(AudioBookInfo item) {
            sourceType = 9;
            openContent(item.getLinkUrl());
        }

        @Override
        public void onReviewClick(AudioBookInfo item, String url) {
            sourceType = 7;
            openContent(item.getLinkUrl());
        }

        @Override
        public void onReadClick(AudioBookInfo item) {
            sourceType = 14;
            // The sample is stopped before leaving for the player screen.
            stopPlayback();
            ShopNavigator.openAudio(getActivity(), item.getAudioIdFromLinkUrl());
        }

        @Override
        public void onMoreClick(AudioBookInfo item) {

        }

        @Override
        public void onItemSelected(AudioBookInfo item, String url) {
            showItemOptions(item,url);
        }


        @Override
        public void onDetailClick(AudioBookInfo item) {
            sourceType = 5;
            // Ownership is checked against the signed-in user's id, which requires an account with
            // a session and user. Owners go to the player; anyone else gets the purchase dialog.
            if(AudioUtils.getInstance().isOwned(getActivity(), ContentType.AUDIO.getIntValue(), item.getAudioIdFromLinkUrl(), ClientMeService.getInstance().getAccount().getSession().getUser().getUserId()))  {
                stopPlayback();
                ShopNavigator.openAudio(getActivity(), item.getAudioIdFromLinkUrl());
            }  else  {
                showPurchaseDialog(item);
            }
        }

        @Override
        public void onRateClick(AudioBookInfo item) {
            sourceType = 8;
            openContent(item.getLinkUrl());
        }

        @Override
        public void onReportClick(AudioBookInfo item) {
            sourceType = 15;
            openContent(item.getLinkUrl());
        }

        @Override
        public void onFeatureItemSelected(AudioBookInfo item, String cancelUrl, AudioBookInfo leftItem, int position) {
            showItemOptions(item, cancelUrl);
        }

        @Override
        public void onShareClick(AudioBookInfo item) {
            sourceType = 10;
            openContent(item.getLinkUrl());
        }

        @Override
        public void onSampleViewClick(AudioBookInfo item, View itemView) {
            // Tapping the sample view uses the same start/stop toggle as the play-sample button.
            onPlaySample(item);
        }

        @Override
        public void onAddToLibraryClick(AudioBookInfo item) {
            // Uses its own dialog rather than loadingDialog. It is dismissed on completion, on
            // error, or at once when no one is logged in.
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show(false, getString(R.string.adding_to_library));
            // When the user is not logged in, nothing is sent. The literal 2 is passed to
            // addToLibrary as given.
            if(ClientMeService.getInstance().getAccount().isLoggedIn())
                ApiClient.Companion.getInstance().getLibraryService().addToLibrary(ClientMeService.getInstance().getAccount().getSession().getUser(), item.getAudioIdFromLinkUrl(), 2, new ApiCallback<AudioItemResponse>() {
                    @Override
                    public void onComplete(AudioItemResponse result) {
                        dialog.dismiss();
                        // Success is read from the response data's flag. A response whose flag is
                        // false shows the same failure text as onError.
                        if(result.getData().isSuccess())    {
                            Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                        }   else  {
                            Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onTokenExpired(@NotNull String errorMessage) {

                    }

                    @Override
                    public void onCachingBody(AudioItemResponse result) {

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }
                });
            else
                dialog.dismiss();
        }
    };

    /**
     * Set when the user cancels the loading dialog. The detail callback and the prepared listener
     * check it to abandon playback, then reset it to false so the next attempt is not blocked.
     */
    private boolean cancelled = false;

    /**
     * Shows a cancelable loading dialog, stores the id parsed from the link url in the book, and
     * requests its detail. On success the detail is cached in currentAudio even if the user
     * cancelled, so a later tap on the same audio can skip the request.
     */
    private void loadAudioDetails() {
        loadingDialog.showCancelable(false, "Loading", cancelListener);
        // parseInt throws NumberFormatException if the id taken from the link url is not numeric.
        currentItem.setId(Integer.parseInt(currentItem.getAudioIdFromLinkUrl()));
        ApiClient.Companion.getInstance().getAudioService().getAudioDetail(ApiConstants.APP_CODE, String.valueOf(currentItem.getAudioId()), new ApiCallback<AudioDetailResponse>() {
            @Override
            public void onComplete(AudioDetailResponse result) {
                currentAudio = result.getData();
                if(cancelled) {
                    cancelled = false;
                    return;
                }
                startPlayback();
            }

            @Override
            public void onTokenExpired(@NotNull String errorMessage) {

            }

            @Override
            public void onCachingBody(AudioDetailResponse result) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                // On failure the cancel flag is reset, the dialog is closed, and stopPlayback
                // clears the row flags that onPlaySample set.
                if(cancelled)
                    cancelled = false;
                dismissLoading();
                stopPlayback();

            }
        });
    }

    /**
     * Cancelling the loading dialog sets the flag and clears the row flags. The pending detail
     * request or player preparation then sees the flag and stops.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelled = true;
            stopPlayback();
        }
    };


    /**
     * Samples play on the player that MediaPlayerHolder returns; startPlayback resets it before
     * each new data source.
     */
    private android.media.MediaPlayer getMediaPlayer() {
        return MediaPlayerHolder.getInstance().getPlayer();
    }

    /**
     * An empty list starts no fetch. Otherwise PaysbuyPriceFetcher runs over the whole list and
     * every row is redrawn when it reports back, provided the adapter exists by then.
     */
    private void fetchPrices(List<FeatureItemInfo> list)  {
        if(list.size() == 0)
            return;
        PaysbuyPriceFetcher.with().init(list, new ResultCallback<Void>() {
            @Override
            public void onResult(Void items) {
                if(adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }).start();
    }

    /**
     * Creates the dialog only once. It is called from setupRecycler, so dismissLoading and the
     * sample paths rely on the view having been created first.
     */
    private void ensureLoadingDialog() {
        if(loadingDialog == null)
            loadingDialog = new LoadingDialog(getActivity());
    }

    private AudioHelper sessionConfig = ClientMeService.getInstance().getAudioHelper();

    /**
     * Nothing happens when there is no detail or the load was cancelled. An empty sample url
     * closes the dialog and clears the row flags instead of playing.
     */
    private void startPlayback() {
        if(currentAudio == null|| cancelled)
            return;

        if (!TextUtils.isEmpty(currentAudio.getSampleFileUrl())) {
            try {
                // reset returns the player to its idle state, so setDataSource can be called even
                // after an earlier sample played or failed.
                getMediaPlayer().reset();
                getMediaPlayer().setDataSource(currentAudio.getSampleFileUrl());
                getMediaPlayer().prepareAsync();

                LogUtil.debug("Audio.Sample", "Preparing");


                getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // A cancel during preparation ends up here: the flag is reset and the
                        // player is reset instead of started.
                        if(currentAudio == null || cancelled)   {
                            cancelled = false;
                            getMediaPlayer().reset();
                            return;
                        }
                        // Hand the sample player to the music service and pause its own playback.
                        if (MusicService.getInstance() != null) {
                            MusicService.getInstance().setSamplePlayer(mp, serviceCallback);
                            // Read before pausePlayback below, so it records whether the service
                            // was playing before the sample paused it. The completion handler and
                            // stopPlayback resume the service only when this is true.
                            playingInService = MusicService.getInstance().isPlaying();
                        }
                        // pausePlayback is called whether or not a service instance was found
                        // above.
                        MusicService.pausePlayback();
                        mp.start();
                        dismissLoading();
                    }
                });

                getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On a natural end the player is no longer playing, so stopPlayback only
                        // clears flags and redraws. The resume below is therefore the one that
                        // restarts the service.
                        stopPlayback();

                        if (MusicService.getInstance() != null)
                            MusicService.getInstance().setSamplePlayer(null, serviceCallback);

                        if (playingInService)   {
                            MusicService.resumePlayback();
                        }
                    }
                });
            } catch (IOException e) {
                // The player is not started.
                e.printStackTrace();
                dismissLoading();
                stopPlayback();
            }
        }   else {
            dismissLoading();
            stopPlayback();
        }
    }

    /**
     * Installs the listener used by the purchase dialog. Of its callbacks, only onLoginRequired
     * does anything, showing a DialogHost; onPurchaseCompleted, which the purchase dialog calls,
     * is empty.
     */
    public ShelfFragment() {
        shelfListener = new PurchaseListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onBookClick(View view, String link, String id, int position) {

            }

            @Override
            public void onPurchaseCompleted() {

            }

            @Override
            public void onMagazineClick(View view, String link, String id, int position) {

            }

            @Override
            public void onWidgetClick(WidgetInfo widget, int index) {

            }

            @Override
            public void onSeeAllClick(String rootWidgetId) {

            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onLoadFinished() {

            }

            @Override
            public void onNewspaperClick(View view, String link, String id, int position) {

            }

            @Override
            public void onShowCategories() {

            }

            @Override
            public void onFollowChanged(String s, boolean is) {

            }

            @Override
            public void onShowPromotions() {

            }

            @Override
            public void onCategoryClick(String link, String id, int position) {

            }

            @Override
            public void onShowHistory() {

            }

            @Override
            public void onShowDownloads() {

            }

            @Override
            public void onTabSelected(int position) {

            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onAudioClick(View view, String link, String id, int position) {

            }

            @Override
            public void onItemMoved(int oldPosition, int newPosition) {

            }

            @Override
            public void onCourseClick(View view, String link, String id, int position) {

            }

            @Override
            public void onNovelClick(View view, String link, String id, int position) {

            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onShowProgress() {

            }

            @Override
            public void onHideProgress() {

            }

            @Override
            public void onComicClick(View view, String link, String id, int position) {

            }

            @Override
            public void onBookInfoClick(BookInfo bookItem, int position) {

            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onLoginRequired() {
                DialogHost.newInstance().show(getFragmentManager(), "");
            }


            @Override
            public void onShowCart() {

            }

            @Override
            public void onShowLibrary() {

            }

            @Override
            public void onShowSearch() {

            }

            @Override
            public void onShowSettings() {

            }

            @Override
            public void onShowNotifications() {

            }

            @Override
            public void onShowProfile() {

            }

            @Override
            public void onBannerClick(View view, String link, String id, int position) {


            }



            @Override
            public void onShowWishList() {

            }
        };
    }

    /**
     * Creates the fragment and gives it its items, content type, query and count listener before
     * it is attached. The items are copied into the fragment's own list.
     */
    public static ShelfFragment newInstance(List<FeatureItemInfo> list, ContentType item, String query, CountListener listener) {
        ShelfFragment fragment = new ShelfFragment();
        fragment.setup(list, item, query, listener);
        return fragment;
    }

    /**
     * Registered with the service through setSamplePlayer; the service calls onStopRequested to
     * have the sample stopped here.
     */
    private MusicService.SampleListener serviceCallback = new MusicService.SampleListener() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void trackScreenView() {

    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Gives each FeatureItemInfo one of five row types. The view-type checks in onBindViewHolder,
     * onCreateViewHolder and onViewRecycled must match getItemViewType, or their holder casts
     * throw ClassCastException.
     */
    public class ShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The constructor replaces this empty list with the fragment's own list.
         */
        private List<FeatureItemInfo> items = new ArrayList<>();
        private int widgetViewType = 1;
        private int audioViewType = 2;
        private int defaultViewType  = 3;
        private int titleViewType = 4;
        private int skillLaneViewType = 5;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {

            FeatureItemInfo item = items.get(position);

            // Order matters here: a WidgetItem is a widget row whatever its content type. For
            // example, a WidgetItem of type AUDIO still gets view type 1.
            if(item instanceof WidgetItem)
                return widgetViewType;

            if(item.getContentType() == ContentType.NONE)
                return titleViewType;

            if(item.getContentType() == ContentType.AUDIO)
                return audioViewType;

            if(item.getContentType() == ContentType.SKILLLANE)
                return skillLaneViewType;

            return defaultViewType;
        }

        private BitmapTypeRequest<String> imageRequest;

        public ShelfAdapter(List<FeatureItemInfo> items) {
            this.items = items;
            // The audio and generic content holders share one bitmap request builder.
            imageRequest = Glide.with(getActivity()).from(String.class).asBitmap();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Each listed type keeps twice the column count of recycled holders; three columns,
            // for example, keep six of each. Title rows keep the pool's default size.
            int padding = recyclerView.getContext().getResources().getInteger(R.integer.grid_column_count) * 2;
            recyclerView.getRecycledViewPool().setMaxRecycledViews(widgetViewType, padding);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(audioViewType, padding);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(defaultViewType, padding);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(skillLaneViewType, padding);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FeatureItemInfo item = items.get(position);
            int viewType = holder.getItemViewType();
            if(viewType == widgetViewType) {
                WidgetViewHolder widgetViewHolder = (WidgetViewHolder) holder;
                widgetViewHolder.bind(item);
            }   else if(viewType == titleViewType)  {
               HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
               headerViewHolder.titleView.setText(sectionTitle(item.getTitle()));
            }   else if(viewType == audioViewType && item.getContentType() == ContentType.AUDIO) {
                AudioViewHolder itemView = (AudioViewHolder) holder;
                itemView.setSelectionListener(selectionListener);
                itemView.setPosition(position);
                itemView.setEditMode(false);
                itemView.bind(item);
            }   else  if(viewType == skillLaneViewType) {
                SkillLaneViewHolder viewHolder = (SkillLaneViewHolder) holder;
                viewHolder.setPosition(position);
                viewHolder.bind(item);

            }   else {
                // Generic rows receive shopActions on every bind, while audio and skill-lane
                // holders get it only once, when they are created.
                ContentViewHolder itemViewHolder = (ContentViewHolder) holder;
                itemViewHolder.setActions(shopActions);
                itemViewHolder.setPosition(position);
                itemViewHolder.setEditMode(false);
                itemViewHolder.bind(item);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == widgetViewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget, parent, false);
                return new WidgetViewHolder(view, getActivity(), ContentType.NONE);
            }   else  if(viewType == titleViewType) {
                View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_title, parent, false);
                return new HeaderViewHolder(view);
            }   else  if(viewType == audioViewType) {
                View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_content, parent, false);
                // The holder is built as an AudioViewHolder but typed as ContentViewHolder to set
                // its actions; onBindViewHolder casts it back.
                ContentViewHolder viewHolder = new AudioViewHolder(view, getActivity(), ContentType.AUDIO, imageRequest);
                viewHolder.setActions(shopActions);
                return viewHolder;
            }   else  if(viewType == skillLaneViewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skilllane, parent, false);
                SkillLaneViewHolder viewHolder = new SkillLaneViewHolder(view, shopActions, ContentType.SKILLLANE.getIntValue());
                return viewHolder;

            }   else  {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_content, parent, false);
                ContentViewHolder itemViewHolder = new ContentViewHolder(view, ContentType.NONE, imageRequest);
                return itemViewHolder;
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            int viewType = holder.getItemViewType();
            if(viewType == titleViewType) {
                return;
            }
            // Clears any pending image load on the recycled holder. Each type exposes its image
            // view through its own class, and title rows return early above because they have no
            // image.
            Glide.clear(viewType == widgetViewType ? ((WidgetViewHolder) holder).getImageView() : viewType == audioViewType ? ((AudioViewHolder) holder).getImageView() : viewType == skillLaneViewType ? ((SkillLaneViewHolder) holder).getImageView() : ((ContentViewHolder) holder).getImageView());
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        /**
         * Holds only the section title text set in onBindViewHolder.
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView titleView;


            public HeaderViewHolder(View view) {
                super(view);
                rootView = view;
                titleView = (TextView) view.findViewById(R.id.title_text);
            }
        }
    }

    /**
     * Reads the column count from resources, using the skill-lane count for that content type. It
     * then attaches a scroll listener for paging, creates the adapter on the shared list and the
     * loading dialog, and starts the first price fetch.
     */
    private void setupRecycler(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        int spanCount = getResources().getInteger(R.integer.grid_column_count);

        if(contentType == ContentType.SKILLLANE)
            spanCount = getResources().getInteger(R.integer.skilllane_column_count);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        final int spanCount2 = spanCount;
        // Section titles span the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Section titles (content type NONE) take the full row width. The size check keeps
                // any position past the end of the list at one column.
                if(items.size() > position && items.get(position).getContentType() == ContentType.NONE) {
                    return spanCount2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Child count plus the first visible position equals the total item count exactly
                // when the last row is on screen. For example, 6 children starting at position 14
                // give 20 out of 20 items, which requests a page at offset 20.
                int firstVisible = layoutManager.getChildCount();
                int lastVisible = layoutManager.getItemCount();
                int visibleCount = firstVisible + layoutManager.findFirstVisibleItemPosition();
                if (visibleCount == 0)
                    return;

                // Request the next page once the end of the list is reached.
                if (visibleCount == lastVisible && !loadingMore)    {
                    loadingMore = true;
                    // The offset is the current item count, so the next 20 results follow those
                    // already shown. loadingMore stays true until appendWidgets or onError clears
                    // it.
                    loadSearchPage(lastVisible, 20);
                }
            }
        });
        adapter = new ShelfAdapter(items);
        recyclerView.setAdapter(adapter);
        ensureLoadingDialog();
        fetchPrices(items);
    }

    private void loadSearchPage(int offset, int limit) {
        // Requests one page of search results filtered by content type, query and the hide-mature
        // setting, using the user's access token.
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestGetSearchShopInfoByType(contentType,
                ConfigChecker.isHideMatureEnabled(getActivity()), searchQuery, offset, limit,
                ApiConstants.APP_CODE, ClientMeService.getInstance().getAccount().getSession().getUser().getAccessToken(), new ApiCallback<SearchShopResult>() {
                    // Kept per request, so a page delivered first from cache and then from the
                    // network is appended only once.
                    private boolean cachedAppended = false;

                    @Override
                    public void onTokenExpired(@NotNull String errorMessage) {

                    }

                    @Override
                    public void onCachingBody(SearchShopResult result) {
                        // A cached body appends the widgets it carries; the completed response
                        // then appends only when the cache did not.
                        if (result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getWidgets())) {
                            cachedAppended = true;
                            appendWidgets(result.getData().getWidgets());
                        }
                    }

                    @Override
                    public void onComplete(SearchShopResult result) {
                        if (!cachedAppended && result != null && result.getData() != null && !CollectionUtils.isEmpty(result.getData().getWidgets())) {
                            appendWidgets(result.getData().getWidgets());
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        loadingMore = false;
                    }
                });
    }


    /**
     * Clears loadingMore, converts each widget into a feature item and appends it, then reports
     * the new total and redraws. For example, 20 items plus 5 widgets reports 25. An empty or null
     * list only clears the flag.
     */
    private void appendWidgets(List<SearchShopWidgetInfo> searchResult) {
        loadingMore = false;
        if(CollectionUtils.isEmpty(searchResult))
            return;
        for(SearchShopWidgetInfo widgetInfo : searchResult) {
            items.add(widgetInfo.toFeatureItemInfo());
        }
        countListener.onCountChanged(items.size());
        adapter.notifyDataSetChanged();
        // Prices are fetched for the whole list again, not only for the new rows.
        fetchPrices(items);
    }

    /**
     * Only the exact, case-sensitive title "Library" maps to the library string; every other title
     * gets the other-section string. A null title throws NullPointerException.
     */
    private String sectionTitle(String name) {
        if(name.equals("Library"))
            return getResources().getString(R.string.section_library);
        return getResources().getString(R.string.section_other);
    }

    /**
     * Any playing sample is stopped before the detail screen opens.
     */
    private void showItemOptions(AudioBookInfo item, String url) {
        stopPlayback();
        new AudioActions(getActivity()).openAudioDetail(item, url);
    }

    /**
     * The handler uses the audio content type and the sourceType that the caller set just before.
     */
    private void openContent(String url) {
        new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), sourceType).loadAudioWidget(url);
    }

    /**
     * Copies the items into the existing list instead of replacing it, keeping the instance that
     * the adapter will share.
     */
    private void setup(List<FeatureItemInfo> items, ContentType contentType, String searchQuery, CountListener listener) {
        this.items.clear();
        this.items.addAll(items);
        this.contentType = contentType;
        this.searchQuery = searchQuery;
        this.countListener = listener;
    }

    /**
     * Stops any sample, then shows the dialog in the child fragment manager. A completed purchase
     * is passed on to shelfListener.
     */
    private void showPurchaseDialog(AudioBookInfo item) {
        stopPlayback();
        PurchaseRequest request = new PurchaseRequest(item);
       new PurchaseDialog(request, getActivity()) {
           @Override
           public void onPurchased() {
               shelfListener.onPurchaseCompleted();
           }
       }.show(getChildFragmentManager());
    }

    private PurchaseListener shelfListener;

    /**
     * Public and called from the dialog cancel, the service's onStopRequested, and the menu, read,
     * buy and purchase paths.
     */
    public void stopPlayback() {
        // Both references are needed to clear the flags; onPlaySample sets them together.
        if(currentItem != null && currentRow != null) {
            currentItem.setActiveSample(false);
            currentRow.setPlaying(false);
        }

        // A player that is still preparing is not playing, so it is not stopped here; its prepared
        // listener then checks cancelled.
        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
            getMediaPlayer().reset();
            if (playingInService) {
                MusicService.resumePlayback();
            }
        }
        // Requires the adapter, so this must run only after setupRecycler.
        adapter.notifyDataSetChanged();
    }

    /**
     * Requires loadingDialog, which ensureLoadingDialog creates in setupRecycler.
     */
    protected void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shelf, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // ShopActions is created once and kept when the fragment is started again.
        if(shopActions == null)
            shopActions = ShopActions.create(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        // Runs only if a sample was ever chosen. It stops the sample, removes both player
        // listeners so they no longer call into this fragment, and detaches the sample player and
        // callback from the service.
        if (currentItem != null) {
            stopPlayback();
            getMediaPlayer().setOnPreparedListener(null);
            getMediaPlayer().setOnCompletionListener(null);
            if (MusicService.getInstance() != null)
                MusicService.getInstance().setSamplePlayer(null, null);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid, adapter and loading dialog exist only from this point on.
        setupRecycler(view);
    }
}
