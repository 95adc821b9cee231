/*
 * Shows the user's audio wish list in a grid: requestData loads it from the library API,
 * requestPrices and applyPrices write prices into items that have a product code, and the list
 * then goes to the base fragment through setItems. Taps on a grid cell reach itemListener, which
 * records a numeric pendingAction and hands the work to a ContentActionHandler, a PurchaseDialog
 * or the library API. Sample previews share one MediaPlayer from MediaPlayerHolder, and the
 * fetched sample detail is cached per audio id. While a sample plays, the music service is paused,
 * and it is resumed on completion if it had been playing. Scrolling to the end of the grid calls
 * loadMore with the current item count and 48.
 */
package melnevex.libv3.audio.wishlist;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import logging.LogUtil;
import melnevex.lib.account.AccountManager;
import melnevex.lib.preferences.ConfigChecker;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.audio.download.AudioDownloadUtils;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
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
import melnevex.lib.ookbeeme.service.audioapi.model.StreamListener;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.magazine.buffet.BuffetCodes;
import melnevex.libv3.listener.Callback;
import melnevex.libv3.listener.PurchaseListener;
import melnevex.libv3.service.audioprice.AudioPriceFetcher;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.audio.ItemView.AudioItemListener;
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.fragment.FragmentArgs;
import melnevex.libv3.ui.baseclass.BaseFragment;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.MediaPlayerHolder;
import androidx.annotation.NonNull;

public class AudioWishListFragment extends BaseFragment<AudioBookInfo> {
    /**
     * Item whose sample is playing or loading. Its active-sample flag tells onPlaySample whether a
     * tap should stop the sample or start one.
     */
    private AudioBookInfo currentItem;
    private AudioHelper audioService = ClientMeService.getInstance().getAudioHelper();
    private boolean hasLoaded = false;
    /**
     * Last wish list from the server. applyPrices shows this list once prices are written into its
     * entries, and those entries are the same objects indexed in itemsByCode.
     */
    private List<AudioBookInfo> audioItems = new ArrayList<>();
    /**
     * Detail of the last sample fetched. A later tap on the same audio id reuses it and skips the
     * detail request.
     */
    private AudioDetail sampleInfo;
    private String logTag = "AudioWishListMainSortViewFragment";
    /**
     * Maps a product code to every wish-list item carrying it, so one price result can update
     * several entries. requestPrices only adds to this map and nothing in this class clears it.
     */
    private Map<String, List<AudioBookInfo>> itemsByCode = new HashMap<>();
    private LoadingDialog loadingDialog;
    private ArrayAdapter<AudioBookInfo> adapter;
    /**
     * Code of the last item action, handed to each ContentActionHandler. It is -1 until the first
     * action.
     */
    private int pendingAction = -1;

    /**
     * Receives actions from each grid cell. Most handlers set pendingAction before delegating,
     * because the handler they create reads it at construction.
     */
    private AudioItemListener itemListener = new AudioItemListener() {

        @Override
        public void onPreviewBook(String position, AudioItemViewHolder rtnObject) {
            pendingAction = 2;
            // This path uses the BOOK content type, unlike openAudioDetail. The position string is
            // passed unchanged to all three loads.
            ContentActionHandler contentHandler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), pendingAction);
            contentHandler.loadUserAudioState(position, rtnObject);
            contentHandler.prefetchLastSegment(position);
            contentHandler.loadAudioWidget(position);
        }

        @Override
        public void onOpenAudio(String position, AudioItemViewHolder rtnObject) {
            pendingAction = 3;
            openAudioDetail(position);
        }

        @Override
        public void onPlayAudio(String position, AudioItemViewHolder rtnObject, int itemPosition) {
            pendingAction = 4;
            ContentActionHandler contentHandler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), pendingAction);
            // The row is removed from items only when the handler reports the removal, using the
            // index the cell was bound with.
            contentHandler.removeFromWishListFromUrl(position);
            contentHandler.setWishListener(new ContentActionHandler.WishListListener() {
                @Override
                public void onRemoveWishList() {
                    items.remove(itemPosition);
                    notifyDataChanged();
                }

                @Override
                public void onAddWishList() {

                }
            });
        }

        @Override
        public void onPlaySample(AudioBookInfo item) {
            // A tap while a sample is active always stops it first. Tapping the same audio id then
            // returns, so it acts as a toggle. Example: id 10 playing, tap 10, playback stops and
            // nothing more happens; tap 12 instead, 10 stops and 12 starts.
            if (currentItem != null && currentItem.isActiveSample()) {
                stopPlayback();
                if (currentItem.getAudioId() == item.getAudioId())
                    return;
            }
            currentItem = item;
            currentItem.setActiveSample(true);
            // On the cached-detail path the loading dialog is shown here because startPlayback
            // does not show one. loadSampleInfo shows its own cancelable dialog.
            if (sampleInfo != null && sampleInfo.getAudioId() == currentItem.getAudioId()) {
                loadingDialog.show(false, "Loading");
                startPlayback();
            } else
                loadSampleInfo();

        }

        @Override
        public void onWishlistClick(AudioBookInfo item) {
            pendingAction = 9;
            openAudioDetail(item.getLinkUrl());
        }

        @Override
        public void onReviewClick(AudioBookInfo item, String itemCode) {
            pendingAction = 7;
            openAudioDetail(item.getLinkUrl());
        }

        @Override
        public void onReadClick(AudioBookInfo item) {
            pendingAction = 14;
            stopPlayback();
            // Looks up the library record by the audio id taken from the link url. Its buffet flag
            // picks the read and source types for playing or downloading.
            OrmUserLibraryDatabaseManager userLibraryDbManager = OrmUserLibraryDatabaseManager.getInstance(getContext(), AccountManager.getInstance().getUserId());
            UserLibraryInfo bookInfo = userLibraryDbManager.getUserLibraryInfoByIssueCode(item.getAudioIdFromLinkUrl());
            AudioDownloadUtils.playOrDownloadBook(getContext(), BuffetCodes.getReadType(bookInfo.isBeBuffet()), BuffetCodes.getSourceType(bookInfo.isBeBuffet()), bookInfo, new LoadingDialog(getContext()));
        }

        @Override
        public void onDetailClick(AudioBookInfo item) {
            stopPlayback();
            pendingAction = 5;
            // Completion is forwarded to progressListener, whose onPurchaseComplete is empty, so a
            // finished purchase changes nothing in this fragment.
            new PurchaseDialog(new PurchaseRequest(item), getActivity()) {

                @Override
                public void onPurchaseComplete() {
                    progressListener.onPurchaseComplete();
                }
            }.show(getChildFragmentManager());
        }

        @Override
        public void onItemClick(String position, String position2) {
            // not implement
        }

        @Override
        public void onMoreClick(AudioBookInfo position) {
            // not implement
        }

        @Override
        public void onRateClick(AudioBookInfo item) {
            pendingAction = 8;
            openAudioDetail(item.getLinkUrl());
        }

        @Override
        public void onFeatureItemSelected(AudioBookInfo item, String itemId, AudioBookInfo item2, int effect) {
            // not implement
        }

        @Override
        public void onItemSelected(AudioBookInfo position, String position2) {
            // not implement
        }

        @Override
        public void onShareClick(AudioBookInfo item) {
            pendingAction = 10;
            openAudioDetail(item.getLinkUrl());
        }

        @Override
        public void onReportClick(AudioBookInfo item) {
            pendingAction = 15;
            openAudioDetail(item.getLinkUrl());
        }

        @Override
        public void onSampleViewClick(AudioBookInfo item, View delay) {
            onPlaySample(item);
        }

        @Override
        public void onAddToLibraryClick(AudioBookInfo item) {
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            // The dialog is built before the login check, but a guest tap returns without showing
            // it or calling the API.
            if (!ClientMeService.getInstance().getSession().isLoggedIn()) return;
            dialog.showLoading(false, getString(R.string.adding_to_library));
                // The literal 2 is the same value requestData passes as the second argument of
                // getWishList.
                ApiClient.Companion.getInstance().getLibraryApi().addToLibrary(ClientMeService.getInstance().getSession().getAccount().getUser(), item.getAudioIdFromLinkUrl(), 2, new ApiCallback<AudioItemResponse>() {
                    @Override
                    public void onComplete(AudioItemResponse response) {
                        dialog.dismissLoading();
                        // A reply whose data reports no success shows the same failure toast as a
                        // transport error.
                        if (response.getData().isSuccess()) {
                            Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiError error) {
                        dialog.dismissLoading();
                        Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCachingBody(AudioItemResponse response) {

                    }

                    @Override
                    public void onTokenExpired(@NonNull String error) {

                    }
                });
        }

    };

    /**
     * Only onShowDialog acts, opening a DialogHost with an empty tag; the other callbacks do
     * nothing.
     */
    private PurchaseListener progressListener = new PurchaseListener() {
        @Override
        public void onPurchaseStart() {

        }

        @Override
        public void onPurchaseSuccess() {

        }

        @Override
        public void onPurchaseFailed() {

        }

        @Override
        public void onRestoreStart() {

        }

        @Override
        public void onRestoreSuccess() {

        }

        @Override
        public void onRestoreFailed() {

        }

        @Override
        public void onWidgetSelected(WidgetInfo widget, int position) {

        }

        @Override
        public void onBookSelected(BookInfo book, int variationIndex) {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onProgressChanged(int position, int progress) {

        }

        @Override
        public void onShowDialog() {
            DialogHost.newInstance().show(getFragmentManager(), "");
        }

        @Override
        public void onSessionExpired() {

        }

        @Override
        public void onNetworkLost() {

        }

        @Override
        public void onBackPressed() {

        }

        @Override
        public void onLoginRequired() {

        }

        @Override
        public void onNetworkRestored() {

        }

        @Override
        public void onMessageReceived(String message, String header, int statusCode) {

        }

        @Override
        public void onTabSelected(int position) {

        }

        @Override
        public void onCouponApplied(String message) {

        }

        @Override
        public void onStatusChanged(String currentProgress, boolean isComplete) {

        }

        @Override
        public void onPurchaseCancel() {
        }

        @Override
        public void onDialogDismissed() {
        }

        @Override
        public void onPurchaseComplete() {
        }

        @Override
        public void onPaymentReady() {
        }

        @Override
        public void onPaymentCanceled() {
        }

        @Override
        public void onPromotionStart() {
        }

        @Override
        public void onPromotionEnd() {
        }

        @Override
        public void onMenuItemClick(View view, String actionNameParam, String itemId, int position) {
        }

        @Override
        public void onListItemClick(View view, String actionNameParam, String itemId, int position) {

        }

        @Override
        public void onInfoItemClick(View view, String actionNameParam, String itemId, int position) {

        }

        @Override
        public void onBuyItemClick(View view, String actionNameParam, String itemId, int position) {

        }

        @Override
        public void onGridItemClick(View view, String actionNameParam, String itemId, int position) {

        }

        @Override
        public void onSampleItemClick(View view, String actionNameParam, String itemId, int position) {

        }

        @Override
        public void onCartItemClick(View view, String actionNameParam, String itemId, int position) {

        }

        @Override
        public void onDetailItemClick(View view, String actionNameParam, String itemId, int position) {

        }
    };

    /**
     * Passes the id and args straight to BaseFragment.
     */
    public AudioWishListFragment(int id, FragmentArgs args) {
        super(id, args);
    }

    /**
     * Builds the request from the session's current user (its access token and its user id), the
     * literal 2, the app code and an authorization flag.
     */
    @Override
    protected void requestData() {
        super.requestData();
        String userId = ClientMeService.getInstance().getSession().getAccount().getUser().getAccessToken();
        int userCateogry = ClientMeService.getInstance().getSession().getAccount().getUser().getUserId();
        // With no current config the flag stays false, so ConfigChecker is only consulted when a
        // config exists.
        boolean isAuthorize = MelnevexConfig.getInstance().getCurrentConfig() != null;
        if (isAuthorize) {
            isAuthorize = ConfigChecker.isAuthorized(MelnevexConfig.getInstance().getCurrentConfig());
        }
        ApiClient.Companion.getInstance().getLibraryApi().getWishList(userId, 2, userCateogry, ApiConstants.APP_CODE, isAuthorize, new ApiCallback<StreamListener>() {
            @Override
            public void onComplete(StreamListener response) {
                // Loaded is set before validation, so an invalid response leaves the fragment
                // loaded without this callback showing either content or the empty state.
                setLoaded(true);

                if (!isValidResponse(response)) return;

                hasData = true;
                // An empty widget list shows the empty state and skips the price lookup.
                if (response.getData().getWidgets().size() == 0) {
                    showEmpty();
                } else {

                    showContent();
                    audioItems = response.getData().getWidgets();
                    // Prices are requested whether or not a refresh is running. The list reaches
                    // the grid only through applyPrices or the price error path.
                    if (isRefreshing) {
                        requestPrices(audioItems);
                    } else {
                        requestPrices(audioItems);
                    }

                }
            }

            @Override
            public void onError(@NonNull ApiError error) {
                // Any API error is shown as an empty list.
                setLoaded(true);
                showEmpty();
            }

            @Override
            public void onCachingBody(StreamListener response) {

            }

            @Override
            public void onTokenExpired(@NonNull String error) {

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        GridView gridView = (GridView) rootView.findViewById(R.id.audio_grid);
        loadingDialog = new LoadingDialog(getActivity());
        // With resource id 0 nothing is inflated from layout. getCount and getView read the base
        // fragment's items instead of the adapter's own storage, which stays empty.
        adapter = new ArrayAdapter<AudioBookInfo>(getActivity(), 0) {
            @Override
            public int getCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are rebound on every call, so data from the previous position is
                // overwritten.
                if (convertView == null) {
                    convertView = new FeatureBookAudioItemView(getContext(), itemListener,getActivity());
                }

                ((FeatureBookAudioItemView) convertView).setInfo(items.get(position));
                ((FeatureBookAudioItemView) convertView).setPositionInfo(position);
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The title is passed as the itemId argument.
                showItemDetail(items.get(i), items.get(i).getTitle(), items, i);
            }
        });
        FragmentTabs.getRecyclerHelper().attachScrollListener(gridView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is visible
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // Guards the case where nothing is laid out yet. Without it, first 0, visible 0
                // and total 0 would satisfy the next test and call loadMore on an empty grid.
                if (lastVisibleItem == 0) return;
                // Example: first 40, visible 8, total 48 gives 48 == 48 and calls loadMore(48,
                // 48). isLoadingMore is only set here, so further loads happen only once it is
                // cleared again elsewhere.
                if (lastVisibleItem == totalItemCount && !isLoadingMore) {
                    isLoadingMore = true;
                    loadMore(totalItemCount, 48);
                }
            }
        });
    }


    /**
     * Only delegates; the price map and sample state are left as they are.
     */
    @Override
    public void refresh() {
        super.refresh();

    }

    @Override
    public void setCallback(Callback callback) {
        super.setCallback(callback);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

    }

    /**
     * A null response, null data or null widgets, or any exception while reading them, counts as
     * invalid. For example, a null response throws inside the try and yields false.
     */
    private boolean isValidResponse(StreamListener response) {
        try {
            if (response.getData() != null && response.getData().getWidgets() != null)
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Items without a product code are not mapped and keep their existing price, but still appear
     * because applyPrices shows the whole audioItems list. A code shared by items A and B is added
     * twice, giving codes [X, X] and the map entry X -> [A, B].
     */
    private void requestPrices(final List<AudioBookInfo> audioBooks) {
        final AudioPriceFetcher priceService = new AudioPriceFetcher(getActivity());
        final ArrayList<String> codes = new ArrayList<>();
        final List<PriceInfo> prices = new ArrayList<>();
        for (AudioBookInfo book : audioBooks) {
            String code = book.getPaysbuyProductId();
            if (code == null || code.isEmpty()) continue;
            codes.add(code);
            List<AudioBookInfo> itemsInPrice = itemsByCode.get(code);
            if (itemsInPrice == null) {
                itemsInPrice = new ArrayList<>();
                itemsByCode.put(code, itemsInPrice);
            }
            itemsInPrice.add(book);
            Log.i(logTag, "Mapping : " + code + " \n with : " + book.getTitle() + " \n and Free value is " + book.isFree());
        }

        priceService.fetchPrices(codes, new AudioPriceFetcher.PriceCallback() {
            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> priceInfos) {
                // Replaces any earlier contents so the local list mirrors only this result.
                prices.clear();
                prices.addAll(priceInfos);
                Log.i(logTag, "onRequestPriceSuccess : ");
                // Passes the itemsByCode field itself, so mappings from earlier requests are also
                // visible to applyPrices.
                applyPrices(priceInfos, itemsByCode);
            }

            @Override
            public void onError() {
                Log.i(logTag, "onRequestPriceFail");
                // On failure the unpriced list is shown. From requestData this argument is the
                // same list as audioItems.
                setItems(audioBooks);
            }
        });
    }

    private void loadSampleInfo() {
        // Cancelling the dialog runs stopPlayback through cancelListener.
        loadingDialog.showCancelable(false, "Loading", cancelListener);
        // the audio id is the last path segment of the link url
        int audioId = currentItem.getLinkUrl().split("/").length;
        String id = currentItem.getLinkUrl().split("/")[audioId - 1];
        currentItem.setId(Integer.parseInt(id));
        ApiClient.Companion.getInstance().getAudioApi().getAudioDetail(ApiConstants.APP_CODE, currentItem.getAudioId() + "", new ApiCallback<AudioDetailResponse>() {
            @Override
            public void onComplete(AudioDetailResponse response) {
                // Caches the detail for the next tap on the same id. The loading dialog is
                // dismissed later, in onPrepared.
                sampleInfo = response.getData();
                startPlayback();
            }

            @Override
            public void onError(@NonNull ApiError error) {
                LogUtil.debug("Audio.Sample", "REQUEST FAILED");
                // Clears the flag so the next tap on this item starts a fresh load instead of
                // being treated as a stop.
                loadingDialog.dismiss();
                currentItem.setActiveSample(false);
            }

            @Override
            public void onCachingBody(AudioDetailResponse response) {

            }

            @Override
            public void onTokenExpired(@NonNull String error) {

            }
        });
    }

    /**
     * Records whether the music service was playing when a sample started, so completion can
     * resume it.
     */
    private boolean resumeAfterPreview = false;
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            stopPlayback();
        }
    };

    /**
     * Clears the active flag, stops only a playing player, and always resets it. The reset returns
     * the player to the idle state, where MediaPlayer accepts a new setDataSource call.
     */
    public void stopPlayback() {
        if (currentItem != null)
            currentItem.setActiveSample(false);
        if (getPlayer().isPlaying()) {
            getPlayer().stop();
        }
        getPlayer().reset();
    }

    /**
     * Every call reads the player from the shared holder, so other code using that holder sees the
     * same instance.
     */
    private MediaPlayer getPlayer() {
        return MediaPlayerHolder.getInstance().getPlayer();
    }

    /**
     * Registered with the sample player in onPrepared so MusicService can ask this fragment to
     * stop the sample.
     */
    private MusicService.SampleListener serviceListener = new MusicService.SampleListener() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };

    /**
     * Expects the player to be idle, as after stopPlayback's reset. An IOException is only
     * printed, and the loading dialog stays open.
     */
    private void startPlayback() {
        try {

            getPlayer().setDataSource(sampleInfo.getSampleFileUrl());
            getPlayer().prepareAsync();
            LogUtil.debug("Audio.Sample", "Preparing");
            getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // Example: music playing when the sample is prepared sets resumeAfterPreview
                    // to true; the music is paused, the sample plays, and completion resumes the
                    // music.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mp, serviceListener);
                        if (MusicService.getInstance().isPlaying()) {
                            resumeAfterPreview = true;
                        } else {
                            resumeAfterPreview = false;
                        }
                    }

                    // Called whether or not a service instance exists.
                    MusicService.pausePlayback();
                    mp.start();
                    loadingDialog.dismiss();
                }
            });
            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clears the flag and detaches the sample player from the service before
                    // resuming its music.
                    currentItem.setActiveSample(false);
                    if (MusicService.getInstance() != null)
                        MusicService.getInstance().setSamplePlayer(null, serviceListener);
                    if (resumeAfterPreview)
                        MusicService.resumePlayback();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each price result, writes the parsed price into every item mapped to its code, then
     * marks the fragment loaded and shows audioItems. The items parameter hides the base items
     * list inside this method.
     */
    private void applyPrices(List<PriceInfo> items, Map<String, List<AudioBookInfo>> itemsByCode) {

        for (PriceInfo p : items) {
            List<AudioBookInfo> itemsToBeMapped = itemsByCode.get(p.getCode());
            for (AudioBookInfo book : itemsToBeMapped) {
                book.setPrice(p.parseToolderPrice());
                Log.i(logTag, "onRequestPriceSuccess : price " + p.getPriceText());
            }
        }

        setLoaded(true);
        setItems(audioItems);
    }

    /**
     * Only data and itemId are passed on to AudioActions.
     */
    protected void showItemDetail(AudioBookInfo data, String itemId, List<AudioBookInfo> info, int position) {
        AudioActions actions = new AudioActions(getActivity());
        actions.openAudioDetail(data, itemId);
    }

    /**
     * Builds a handler with the AUDIO content type and the current pendingAction, so callers set
     * pendingAction first. onOpenAudio passes its position string; the other callers pass the
     * item's link url.
     */
    private void openAudioDetail(String linkUrlValue) {
        ContentActionHandler contentActionHandler = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), pendingAction);
        contentActionHandler.loadAudioWidget(linkUrlValue);
    }
}
