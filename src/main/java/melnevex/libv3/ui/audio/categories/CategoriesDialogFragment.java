/*
 * Shows an audio category as a full-screen dialog. It holds a grid of items that pages in 20 at a
 * time, can be re-sorted by date, price or title, and can play short audio samples. Items come
 * from the constructor's widget result and from later requestWidget calls; each batch goes through
 * setItems to the adapter and through fetchPrices, which groups items by payment code, fetches
 * prices and writes them back. Sorting copies items into a new list and rebuilds the adapter
 * through setupRecyclerView. Samples use the one MediaPlayer from MediaPlayerHolder alongside
 * MusicService, pausing the main player and resuming it afterwards only if it had been playing.
 */
package melnevex.libv3.ui.audio.categories;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import app.config.FeatureFlags;
import common.util.callback.Callbacks;
import melnevex.lib.analytic.AnalyticFragment;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.reader.factory.OtherPaymentMethod;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetail;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ui.custom.PullToRefresh;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.R;
import melnevex.libv3.DisplayOptions;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.playlist.SearchDialogFragment;
import melnevex.libv3.feature.shop.item.PlaylistItem;
import melnevex.libv3.ui.feature.FeatureItemInfo;
import melnevex.libv3.listener.PurchaseListener;
import melnevex.libv3.service.audioprice.AudioPriceFetcher;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.ItemView.AudioItemListener;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.baseclass.adapter.AudioCategoryAdapter;
import melnevex.libv3.ui.content.ContentListAdapter.ItemClickListener;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.MediaPlayerHolder;
import melnevex.libv3.utilities.ShopNavigator;

public class CategoriesDialogFragment extends AnalyticFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * sortMode holds one of these values: 1 to 4 pick rank, date, price or title, adding 4 gives
     * the reverse direction (5 to 8), and 0 leaves the order alone. The sort and highlight methods
     * switch on the same numbers written as literals.
     */
    private static final int SORT_NONE = 0;
    private static final int SORT_RANK = 1;
    private static final int SORT_DATE = 2;
    private static final int SORT_PRICE = 3;
    private static final int SORT_TITLE = 4;
    private static final int SORT_INVERT_RANK = 5;
    private static final int SORT_INVERT_DATE = 6;
    private static final int SORT_INVERT_PRICE = 7;
    private static final int SORT_INVERT_TITLE = 8;
    private static final String DEFAULT_SORT_KEY = "categories_default";
    private static final String RANK_SORT_KEY = "categories_rank";
    private static final String INVERT_RANK_SORT_KEY = "categories_invertrank";
    private static final String DATE_SORT_KEY = "categories_date";
    private static final String INVERT_DATE_SORT_KEY = "categories_invertdate";
    private static final String PRICE_SORT_KEY = "categories_price";
    private static final String INVERT_PRICE_SORT_KEY = "categories_invertprice";
    private static final String TITLE_SORT_KEY = "categories_title";
    private static final String INVERT_TITLE_SORT_KEY = "categories_inverttitle";
    private static String sortKeyDefault = "KEY_DEFAULT";
    private static String sortKeyRank = "KEY_RANK";
    private static String sortKeyInvertRank = "KEY_INVERTRANK";
    private static String sortKeyDate = "KEY_DATE";
    private static String sortKeyInvertDate = "KEY_INVERTDATE";
    private static String sortKeyPrice = "KEY_PRICE";
    private static String sortKeyInvertPrice = "KEY_INVERTPRICE";
    private static String sortKeyTitle = "KEY_TITLE";
    private static String sortKeyInvertTitle = "KEY_INVERTTITLE";
    protected RecyclerView recyclerView;
    private View rootView;
    private ObAudioWidgetCoreRequestResult widgetResult;
    /**
     * Starts at 0, but onCreateView sets it to 2 (date, newest first) before the first layout.
     * Each sort button tap writes it before sortItems reads it.
     */
    private int sortMode = 0;
    private AudioCategoryAdapter promotionAdapter;
    private PullToRefresh swipeRefreshHelper;
    private Button rankButton;
    private Button dateButton;
    private Button priceButton;
    private Button titleButton;
    private Button actionButton;
    private Toolbar toolbar;
    private ArrayAdapter<AudioBookInfo> listAdapter;
    /**
     * Set true when a page request starts and cleared by setItems (when an adapter exists) or by a
     * request error. While it is true the scroll listener asks for no further page, so at most one
     * page load runs at a time.
     */
    private boolean loadingMore = false;
    private String categoryKey = "";
    private GridLayoutManager gridLayoutManager;
    private ImageView coverImage;
    private LinearLayout coverLayout;
    private boolean titleSet = false;
    private List<AudioBookInfo> pendingItems = new ArrayList();
    private List<AudioBookInfo> items = new ArrayList();
    private String emptyMessage = "";
    private LoadingDialog loadingDialog;
    /**
     * Detail of the last audio whose sample was requested. onPlaySample reuses it and skips the
     * detail request when its id matches the tapped item.
     */
    private AudioDetail audioInfo;
    private AudioHelper userSession = ClientMeService.getInstance().getAudioHelper();
    /**
     * Items grouped by payment code, filled by fetchPrices and loadLibraryPrices, so that a price
     * result for one code reaches every item sharing it. Groups stay in the map across calls;
     * nothing in this class removes them.
     */
    private Map<String, List<AudioBookInfo>> itemsByCode = new HashMap();
    /**
     * Parallel to itemsByCode under the same payment codes, holding the PlaylistItem wrappers that
     * were passed to the price fetcher.
     */
    private Map<String, List<FeatureItemInfo>> pricedItemsByCode = new HashMap();
    /**
     * Created with the looper of the thread that constructs the fragment. The price callbacks post
     * adapter refreshes through it so views are touched on that thread.
     */
    private Handler handler = new Handler();
    private String logTag = "AudioCategoriesMainSortItem ";
    /**
     * Records whether MusicService was playing when a sample took over. The completion listener
     * and stopPlayback resume the main player only when it is true.
     */
    private boolean autoNext = false;
    /**
     * Passed to the loading dialog while the audio detail loads, so cancelling that dialog also
     * stops the sample.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            CategoriesDialogFragment.this.stopPlayback();
        }
    };
    /**
     * The item whose sample was last started. Its active-sample flag lets onPlaySample tell a
     * second tap on a playing item from a tap on a new one.
     */
    private AudioBookInfo selectedItem;
    /**
     * Action code that each item handler stores just before building a ContentActionHandler,
     * either directly or through openAudio; it is -1 until the first such tap.
     */
    private int itemAction = -1;
    /**
     * Handles taps from the grid cells. Most handlers store an action code in itemAction and call
     * openAudio with the item's link URL. The detail, feature, buy-by-code and read handlers stop
     * any sample before they navigate.
     */
    private AudioItemListener itemListener = new AudioItemListener() {
        @Override
        public void onMoreClick(AudioBookInfo audioInfo) {
        }

        @Override
        public void onReportClick(AudioBookInfo audioInfo) {
            itemAction = 15;
            openAudio(audioInfo.getLinkUrl());
        }

        @Override
        public void onItemSelected(AudioBookInfo audioInfo, String navigationHint) {
            stopPlayback();
            new AudioActions(getActivity()).openAudioDetail(audioInfo, navigationHint);
        }

        @Override
        public void onOpenAudio(String linkUrl, AudioItemViewHolder holder) {
            itemAction = 3;
            openAudio(linkUrl);
        }

        @Override
        public void onReviewClick(AudioBookInfo audio, String subscription) {
            itemAction = 7;
            openAudio(audio.getLinkUrl());
        }

        @Override
        public void onDetailClick(AudioBookInfo audio) {
            itemAction = 5;
            showBuyDialog(audio);
        }

        @Override
        public void onPlayAudio(String podcastUrl, AudioItemViewHolder holder, int position) {
            itemAction = 4;
            // Builds the handler with the AUDIO content type and action 4, then asks it to remove
            // the item at this URL from the wish list. No playback starts in this handler.
            ContentActionHandler cah = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), itemAction);
            cah.removeFromWishListFromUrl(podcastUrl);
        }

        @Override
        public void onPreviewBook(String linkUrl, AudioItemViewHolder holder) {
            itemAction = 2;
            // Unlike the other handlers this one uses the BOOK content type. One handler serves
            // three calls: it loads the user's state into the cell holder, prefetches the last
            // segment, and loads the audio widget.
            ContentActionHandler cah = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), itemAction);
            cah.loadUserAudioState(linkUrl, holder);
            cah.prefetchLastSegment(linkUrl);
            cah.loadAudioWidget(linkUrl);
        }

        @Override
        public void onFeatureItemSelected(AudioBookInfo audio, String subscription, AudioBookInfo episode, int position) {
            stopPlayback();
            new AudioActions(getActivity()).openAudioDetail(audio, subscription);
        }

        @Override
        public void onItemClick(String audioId, String subscription) {
            stopPlayback();
            // Stops the sample, then starts a purchase by code through AudioActions with the audio
            // id and subscription from the cell.
            new AudioActions(CategoriesDialogFragment.this.getActivity()).buyByCode(audioId, subscription);
        }

        @Override
        public void onShareClick(AudioBookInfo audio) {
            itemAction = 10;
            openAudio(audio.getLinkUrl());
        }

        @Override
        public void onReadClick(AudioBookInfo audio) {
            itemAction = 14;
            stopPlayback();
            // Opens the audio through ShopNavigator by the id taken from the item's link URL,
            // after stopping any sample.
            ShopNavigator.openAudio(getActivity(), audio.getAudioIdFromLinkUrl());
        }

        @Override
        public void onSampleViewClick(AudioBookInfo audio, View view) {
            onPlaySample(audio);
        }

        @Override
        public void onPlaySample(AudioBookInfo audio) {
            // Tapping the item that is already playing only stops it
            if (selectedItem != null && selectedItem.isActiveSample()) {
                stopPlayback();
                // After stopping, a tap on the same id ends here, so a second tap toggles the
                // sample off. A tap on another item falls through and starts that one. Example:
                // item 7 is playing; tapping 7 only stops it, while tapping 9 stops 7 and starts
                // 9.
                if (selectedItem.getAudioId() == audio.getAudioId()) {
                    return;
                }
            }
            selectedItem = audio;
            selectedItem.setActiveSample(true);
            // When the cached detail already belongs to this id, the sample URL is known and the
            // player is prepared directly. Otherwise loadAudioDetail fetches the detail first and
            // calls prepareMediaPlayer from its callback.
            if (audioInfo != null && audioInfo.getAudioId() == selectedItem.getAudioId()) {
                loadingDialog.showLoading(false, "Loading");
                prepareMediaPlayer();
            } else {
                loadAudioDetail();
            }
        }

        @Override
        public void onWishlistClick(AudioBookInfo midaMovieContent) {
            itemAction = 9;
            CategoriesDialogFragment.this.openAudio(midaMovieContent.getLinkUrl());
        }

        @Override
        public void onRateClick(AudioBookInfo audio) {
            itemAction = 8;
            openAudio(audio.getLinkUrl());
        }

        @Override
        public void onAddToLibraryClick(AudioBookInfo audio) {
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.showLoading(false, getString(R.string.Mp));
            // The request needs the user's credentials, so a signed-out user gets the login dialog
            // through widgetListener.onLoginRequired instead. The loading dialog is dismissed on
            // every path: error, completion, or not logged in.
            if (ClientMeService.getInstance().getUserSession().isLoggedIn()) {
                ApiClient.Companion.getInstance().getPurchaseApi().addToLibrary(ClientMeService.getInstance().getUserSession().getUser().getCredentials(), audio.getAudioIdFromLinkUrl(), 2, new ApiCallback<AudioItemResponse>() {
                    @Override
                    public void onCachingBody(AudioItemResponse response) {
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        dialog.dismissLoading();
                        Toast.makeText(CategoriesDialogFragment.this.getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete(AudioItemResponse response) {
                        dialog.dismissLoading();
                        // A completed call whose success flag is false shows the same failure text
                        // as an API error.
                        if (response.getData().isSuccess()) {
                            Toast.makeText(CategoriesDialogFragment.this.getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CategoriesDialogFragment.this.getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                dialog.dismissLoading();
                CategoriesDialogFragment.this.widgetListener.onLoginRequired();
            }
        }
    };
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Only onLoginRequired has a body. Every other callback does nothing, including
     * onPurchaseCompleted, which the buy dialog forwards to.
     */
    private PurchaseListener widgetListener = new PurchaseListener() {
        @Override
        public void onOpenUrl(String id) {
        }

        @Override
        public void onWidgetClick(WidgetInfo widget, int position) {
        }

        @Override
        public void onBookInfoClick(BookInfo info, int position) {
        }

        @Override
        public void onBookClick(View view, String subscription, String book, int book_pos) {
        }

        @Override
        public void onOpenCart() {
        }

        @Override
        public void onPurchaseCompleted() {
        }

        @Override
        public void onSubscribeClick(View imgBook, String purchaseType, String hintSubScriptionPackage, int book_pos) {
        }

        @Override
        public void onSignOut() {
        }

        @Override
        public void onOpenSettings() {
        }

        @Override
        public void onLoginRequired() {
            // Shows DialogHost on this fragment's fragment manager with an empty tag.
            DialogHost.newInstance().show(CategoriesDialogFragment.this.getFragmentManager(), "");
        }

        @Override
        public void onOpenLibrary() {
        }

        @Override
        public void onOpenBookUrl(String bookId, String url, int position) {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onRefreshRequested() {
        }

        @Override
        public void onOpenSearch() {
        }

        @Override
        public void onHideProgress() {
        }

        @Override
        public void onShowProgress() {
        }

        @Override
        public void onOpenPromotions() {
        }

        @Override
        public void onOpenCategories() {
        }

        @Override
        public void onEmptyResult() {
        }

        @Override
        public void onNetworkError() {
        }

        @Override
        public void onOpenProfile() {
        }

        @Override
        public void onOpenNotifications() {
        }

        @Override
        public void onReadButtonClick(View clickedView, String action, String linkUrl, int exChDetailId) {
        }

        @Override
        public void onLayoutChanged(int orientation, int screenSize) {
        }

        @Override
        public void onOpenWishList() {
        }

        @Override
        public void onBuyButtonClick(View clickedView, String action, String linkUrl, int exChDetailId) {
        }

        @Override
        public void onHideMenu() {
        }

        @Override
        public void onShowMenu() {
        }

        @Override
        public void onShareClick(View clickedView, String action, String linkUrl, int exChDetailId) {
        }

        @Override
        public void onSampleButtonClick(View clickedView, String action, String linkUrl, int exChDetailId) {
        }

        @Override
        public void onNavigateBack() {
        }

        @Override
        public void onNavigationStateChanged(int navState) {
        }

        @Override
        public void onSearchKeyword(String keyword, boolean isFromHotKeyword) {
        }

        @Override
        public void onBannerClick(View clickedView, String action, String linkUrl, int exChDetailId) {
        }

        @Override
        public void onCoverClick(View clickedView, String action, String linkUrl, int exChDetailId) {
        }
    };
    /**
     * Given to MusicService together with the sample player so that the service can ask this
     * fragment to stop the sample.
     */
    private MusicService.SampleListener playbackListener = new MusicService.SampleListener() {
        @Override
        public void onStopRequested() {
            CategoriesDialogFragment.this.stopPlayback();
        }
    };
    /**
     * Pull-to-refresh reloads from offset 0 with a page of 20. Because isReset is true, a
     * non-empty result replaces the current items instead of being appended.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            CategoriesDialogFragment.this.requestWidget(true, 0, 20);
        }
    };
    private String currentCode;

    public CategoriesDialogFragment() {
    }

    /**
     * Stops any sample, then shows PurchaseDialog for the item on the child fragment manager. Its
     * completion goes to widgetListener, whose handler for it is empty.
     */
    private void showBuyDialog(AudioBookInfo audio) {
        stopPlayback();
        new PurchaseDialog(new PurchaseRequest(audio), this.getActivity()) {
            @Override
            public void onPurchaseCompleted() {
                CategoriesDialogFragment.this.widgetListener.onPurchaseCompleted();
            }
        }.show(this.getChildFragmentManager());
    }

    /**
     * Maps a currency code to a fixed index: THB 0, USD 1, EUR 2, VND 3, PHP 4. Null and any other
     * string give -1. The first switch picks a char tag, which stays 65535 when no case matches,
     * and the second switch turns the tag into the result. For example, "EUR" sets tag 2 and
     * returns 2.
     */
    private int currencyIndex(String currency) {
        if (currency == null) {
            return -1;
        }
        char c = 65535;
        switch (currency) {
            case "THB":
                c = 0;
                break;
            case "USD":
                c = 1;
                break;
            case "EUR":
                c = 2;
                break;
            case "VND":
                c = 3;
                break;
            case "PHP":
                c = 4;
        }

        switch (c) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return -1;
        }
    }

    private void hideLoading() {
        this.loadingDialog.dismissLoading();
    }

    /**
     * Finds the toolbar once and registers it as the activity's support action bar, which requires
     * the host to be an AppCompatActivity. Later calls return the cached view; the result is null
     * if the layout has no such view.
     */
    private Toolbar setupToolbar() {
        if (this.toolbar == null) {
            this.toolbar = (Toolbar) this.rootView.findViewById(R.id.fE);
            if (this.toolbar != null) {
                ((AppCompatActivity) this.getActivity()).setSupportActionBar(this.toolbar);
            }
        }

        return this.toolbar;
    }

    /**
     * Shows the loading dialog with cancelListener, takes the last path segment of the link URL as
     * the numeric audio id, and requests the detail. Example: ".../audio/1234" gives id 1234. A
     * non-numeric segment makes Integer.parseInt throw before any request is sent. On success the
     * detail is cached in audioInfo and the sample is prepared; on error the sample is stopped and
     * a toast shown.
     */
    private void loadAudioDetail() {
        loadingDialog.showLoading(false, "Loading", this.cancelListener);
        String[] parts = this.selectedItem.getLinkUrl().split("/");
        String audioId = parts[parts.length - 1];
        this.selectedItem.setId(Integer.parseInt(audioId));
        ApiClient.Companion.getInstance().getAudioApi().getAudioDetail(ApiConstants.AUDIO_DETAIL_PATH, this.selectedItem.getAudioId() + "", new ApiCallback<AudioDetailResponse>() {
            @Override
            public void onCachingBody(AudioDetailResponse response) {
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }

            @Override
            public void onError(@NotNull ApiError error) {
                CategoriesDialogFragment.this.stopPlayback();
                CategoriesDialogFragment.this.hideLoading();
                Toast.makeText(CategoriesDialogFragment.this.getActivity(), "Fail to load audio", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(AudioDetailResponse response) {
                audioInfo = response.getData();
                CategoriesDialogFragment.this.prepareMediaPlayer();
            }
        });
    }

    /**
     * All sample playback goes through the single player held by MediaPlayerHolder, and onPrepared
     * hands that same player to MusicService.
     */
    private MediaPlayer getMediaPlayer() {
        return MediaPlayerHolder.getInstance().getPlayer();
    }

    /**
     * Groups each item by the code of its first other payment method and skips items without one.
     * Each grouped item gets a PlaylistItem wrapper for the price fetcher, and the fetcher's
     * callback hands the results to applyPriceInfo, which writes them onto the items by code. As a
     * side effect, currentCode ends up as the last non-empty category in the list.
     */
    private void fetchPrices(List<AudioBookInfo> data) {
        final List<FeatureItemInfo> shopItems = new ArrayList();
        ArrayList<String> paymentCodes = new ArrayList();
        final List<PriceInfo> responses = new ArrayList();

        for (int i = 0; i < data.size(); ++i) {
            if (!TextUtils.isEmpty(data.get(i).getCategory())) {
                this.currentCode = data.get(i).getCategory();
            }

            String paymentCode = "";
            if (data.get(i).getOtherPaymentMethods() != null && data.get(i).getOtherPaymentMethods().size() > 0) {
                paymentCode = ((OtherPaymentMethod) data.get(i).getOtherPaymentMethods().get(0)).getCode();
            }

            if (paymentCode != null && !paymentCode.isEmpty()) {
                paymentCodes.add(paymentCode);
                List<AudioBookInfo> itemsByCode = this.itemsByCode.get(paymentCode);
                List<FeatureItemInfo> pricedItems = this.pricedItemsByCode.get(paymentCode);
                if (itemsByCode == null) {
                    itemsByCode = new ArrayList();
                    this.itemsByCode.put(paymentCode, itemsByCode);
                }

                if (pricedItems == null) {
                    pricedItems = new ArrayList();
                    this.pricedItemsByCode.put(paymentCode, pricedItems);
                }

                itemsByCode.add(data.get(i));
                FeatureItemInfo item = new PlaylistItem(data.get(i));
                shopItems.add(item);
                pricedItems.add(item);
            }
        }

        // Nothing is fetched until start(). The callback builds one PriceInfo per wrapper in
        // shopItems order and then passes all of them, with both shared maps, to applyPriceInfo.
        PaysbuyPriceFetcher.with().init(shopItems, new Callbacks.ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                responses.clear();

                for (int i = 0; i < shopItems.size(); ++i) {
                    // Every PriceInfo gets the same currency index, taken from currentCode. The
                    // price is whatever the fetcher wrote back into the FeatureItemInfo.
                    PriceInfo resp = new PriceInfo(shopItems.get(i).getCode(), CategoriesDialogFragment.this.currencyIndex(currentCode), "id", "inappId", false, shopItems.get(i).getName(), Double.valueOf(shopItems.get(i).getPrice()), shopItems.get(i).getPriceText(), shopItems.get(i).getCode(), 0);
                    responses.add(resp);
                }

                Log.i(CategoriesDialogFragment.this.logTag, "onRequestPriceSuccess : ");
                CategoriesDialogFragment.this.applyPriceInfo(responses, pricedItemsByCode, itemsByCode);
            }
        }).start();
    }

    /**
     * Uses the same grouping as fetchPrices, but keys each item by its navigation hint and prices
     * the collected codes through AudioPriceFetcher. applyLibraryPrices writes the results back. A
     * fetcher error is ignored, so those items keep whatever price they had.
     */
    private void loadLibraryPrices(List<AudioBookInfo> data) {
        AudioPriceFetcher fetcher = new AudioPriceFetcher(this.getActivity());
        final List<PriceInfo> responses = new ArrayList();
        ArrayList<String> paymentCodes = new ArrayList();

        for (AudioBookInfo audioBook : data) {
            String paymentCode = audioBook.getNavigationHint();
            if (paymentCode == null || paymentCode.isEmpty()) {
                continue;
            }
            paymentCodes.add(paymentCode);
            List<AudioBookInfo> itemsByCode = this.itemsByCode.get(paymentCode);
            if (itemsByCode == null) {
                itemsByCode = new ArrayList();
                this.itemsByCode.put(paymentCode, itemsByCode);
            }

            itemsByCode.add(audioBook);
        }

        fetcher.fetchPrices(paymentCodes, new AudioPriceFetcher.PriceCallback() {
            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> priceInfo) {
                responses.clear();
                responses.addAll(priceInfo);
                CategoriesDialogFragment.this.applyLibraryPrices(responses, itemsByCode);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Creates the loading dialog only once. onCreate calls it so the dialog exists before any
     * sample tap or onStop uses it.
     */
    private void initLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.getActivity());
        }

    }

    /**
     * setDataSource needs the shared player in its idle state, and the stop and reset in
     * stopPlayback, or the reset on completion, return it there. An IOException from
     * setDataSource is only printed.
     */
    private void prepareMediaPlayer() {
        try {
            this.getMediaPlayer().setDataSource(this.audioInfo.getSampleFileUrl());
            // prepareAsync returns at once; the sample only starts in onPrepared, so the loading
            // dialog shown by the caller stays up until then.
            this.getMediaPlayer().prepareAsync();
            this.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Pause the main player while the sample plays and remember whether to resume it
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mp, playbackListener);
                        // Must be read before pausePlayback below, so autoNext records whether music
                        // was playing before the sample took over.
                        if (MusicService.getInstance().isPlaying()) {
                            autoNext = true;
                        } else {
                            autoNext = false;
                        }
                    }

                    // The main player is paused even when autoNext is false. The sample then
                    // starts, and the loading dialog shown by onPlaySample or loadAudioDetail is
                    // dismissed.
                    MusicService.pausePlayback();
                    mp.start();
                    loadingDialog.dismissLoading();
                }
            });
            this.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // On natural completion the service stops holding the sample player, and the
                    // main player resumes only if it was playing when the sample began.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer((MediaPlayer) null, playbackListener);
                    }

                    if (autoNext) {
                        MusicService.resumePlayback();
                    }

                    mediaPlayer.reset();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the layout's SwipeRefreshLayout in PullToRefresh with the given listener.
     * onOffsetChanged and refreshSwipe rely on swipeRefreshHelper, which is null until this runs.
     */
    private void setupRefresh(RefreshListener listener) {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.px);
        this.swipeRefreshHelper = new PullToRefresh(this.getActivity(), swipeRefreshLayout, listener);
    }

    /**
     * Builds a new adapter over the current items list on every call, which is how sortItems shows
     * a reordered copy. Clicking a cell opens its detail with the widget result's title as the
     * hint.
     */
    private void setupRecyclerView() {
        this.promotionAdapter = new AudioCategoryAdapter();
        this.promotionAdapter.setItems(this.items, this.itemListener, this.getActivity());
        this.promotionAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CategoriesDialogFragment.this.onPromotionClick((AudioBookInfo) CategoriesDialogFragment.this.items.get(position), widgetResult.getResult().getTitle(), CategoriesDialogFragment.this.items, position);
            }
        });
        this.recyclerView.setAdapter(this.promotionAdapter);
        FragmentTabs.getRecyclerHelper().attachScrollListener(this.recyclerView, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = gridLayoutManager.getChildCount();
                int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();
                int totalItemCount = gridLayoutManager.getItemCount();
                // Load the next page once the end of the list becomes visible
                if (pastVisibleItems + visibleItemCount != 0) {
                    if (pastVisibleItems + visibleItemCount >= totalItemCount) {
                        if (loadingMore) {
                            return;
                        }

                        loadingMore = true;
                        CategoriesDialogFragment.this.requestWidget(false, totalItemCount, 20);
                    }

                }
            }
        });
    }

    /**
     * On phones this delegates to resetSortButtons. On tablets it applies the same steps with the
     * y3 and z3 text styles. Every button is first given the plain background and no icon; then
     * the one matching sortMode gets the Op background, 14sp text and an icon: Pc for modes 1, 3,
     * 4 and 6, Oc for 2, 5, 7 and 8. For date, price and title this means Pc for ascending order
     * and Oc for descending.
     */
    private void highlightSortButtons() {
        if (!FeatureFlags.isTablet) {
            this.resetSortButtons();
        } else {
            this.rankButton.setBackgroundResource(R.drawable.G4);
            this.rankButton.setTextAppearance(this.getActivity(), R.style.y3);
            this.rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.dateButton.setBackgroundResource(R.drawable.G4);
            this.dateButton.setTextAppearance(this.getActivity(), R.style.y3);
            this.dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.priceButton.setBackgroundResource(R.drawable.G4);
            this.priceButton.setTextAppearance(this.getActivity(), R.style.y3);
            this.priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.titleButton.setBackgroundResource(R.drawable.G4);
            this.titleButton.setTextAppearance(this.getActivity(), R.style.y3);
            this.titleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            switch (this.sortMode) {
                case 1:
                    this.rankButton.setBackgroundResource(R.drawable.Op);
                    this.rankButton.setTextAppearance(this.getActivity(), R.style.z3);
                    this.rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Pc, 0);
                    this.rankButton.setTextSize(14.0F);
                    break;
                case 2:
                    this.dateButton.setBackgroundResource(R.drawable.Op);
                    this.dateButton.setTextAppearance(this.getActivity(), R.style.z3);
                    this.dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Oc, 0);
                    this.dateButton.setTextSize(14.0F);
                    break;
                case 3:
                    this.priceButton.setBackgroundResource(R.drawable.Op);
                    this.priceButton.setTextAppearance(this.getActivity(), R.style.z3);
                    this.priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Pc, 0);
                    this.priceButton.setTextSize(14.0F);
                    break;
                case 4:
                    this.titleButton.setBackgroundResource(R.drawable.Op);
                    this.titleButton.setTextAppearance(this.getActivity(), R.style.z3);
                    this.titleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Pc, 0);
                    this.titleButton.setTextSize(14.0F);
                    break;
                case 5:
                    this.rankButton.setBackgroundResource(R.drawable.Op);
                    this.rankButton.setTextAppearance(this.getActivity(), R.style.z3);
                    this.rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Oc, 0);
                    this.rankButton.setTextSize(14.0F);
                    break;
                case 6:
                    this.dateButton.setBackgroundResource(R.drawable.Op);
                    this.dateButton.setTextAppearance(this.getActivity(), R.style.z3);
                    this.dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Pc, 0);
                    this.dateButton.setTextSize(14.0F);
                    break;
                case 7:
                    this.priceButton.setBackgroundResource(R.drawable.Op);
                    this.priceButton.setTextAppearance(this.getActivity(), R.style.z3);
                    this.priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Oc, 0);
                    this.priceButton.setTextSize(14.0F);
                    break;
                case 8:
                    this.titleButton.setBackgroundResource(R.drawable.Op);
                    this.titleButton.setTextAppearance(this.getActivity(), R.style.z3);
                    this.titleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Oc, 0);
                    this.titleButton.setTextSize(14.0F);
            }
        }

    }

    /**
     * Fetches one page of the category's widgets at the given offset and limit, and sets
     * loadingMore first so scrolling starts no overlapping request. A non-empty result is appended
     * (or replaces items when isReset), pushed to the adapter, priced, and the refresh indicator
     * is finished. An empty page returns at once without touching loadingMore or the refresh
     * indicator.
     */
    private void requestWidget(final boolean isReset, int offset, int limit) {
        this.loadingMore = true;
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(this.categoryKey, offset, limit, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult data) {
                if (data.getResult().getWidgets().size() == 0) {
                    return;
                }

                if (isReset) {
                    items.clear();
                }

                items.addAll(data.getResult().getWidgets());
                CategoriesDialogFragment.this.setItems(items);
                // fetchPrices gets the whole list, not just the new page, so items from earlier
                // pages are grouped and priced again.
                CategoriesDialogFragment.this.fetchPrices(items);
                CategoriesDialogFragment.this.refreshSwipe();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }

            @Override
            public void onError(@NotNull ApiError error) {
                loadingMore = false;
                CategoriesDialogFragment.this.refreshSwipe();
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult body) {
            }
        });
    }

    /**
     * Phone styling used by highlightSortButtons, with J4 for plain buttons and L4 for the
     * selected one. With sortMode 0 no case matches and all four buttons stay plain.
     */
    private void resetSortButtons() {
        this.rankButton.setBackgroundResource(R.drawable.G4);
        this.rankButton.setTextAppearance(this.getActivity(), R.style.J4);
        this.rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.dateButton.setBackgroundResource(R.drawable.G4);
        this.dateButton.setTextAppearance(this.getActivity(), R.style.J4);
        this.dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.priceButton.setBackgroundResource(R.drawable.G4);
        this.priceButton.setTextAppearance(this.getActivity(), R.style.J4);
        this.priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.titleButton.setBackgroundResource(R.drawable.G4);
        this.titleButton.setTextAppearance(this.getActivity(), R.style.J4);
        this.titleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        switch (this.sortMode) {
            case 1:
                this.rankButton.setBackgroundResource(R.drawable.Op);
                this.rankButton.setTextAppearance(this.getActivity(), R.style.L4);
                this.rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Pc, 0);
                this.rankButton.setTextSize(14.0F);
                break;
            case 2:
                this.dateButton.setBackgroundResource(R.drawable.Op);
                this.dateButton.setTextAppearance(this.getActivity(), R.style.L4);
                this.dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Oc, 0);
                this.dateButton.setTextSize(14.0F);
                break;
            case 3:
                this.priceButton.setBackgroundResource(R.drawable.Op);
                this.priceButton.setTextAppearance(this.getActivity(), R.style.L4);
                this.priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Pc, 0);
                this.priceButton.setTextSize(14.0F);
                break;
            case 4:
                this.titleButton.setBackgroundResource(R.drawable.Op);
                this.titleButton.setTextAppearance(this.getActivity(), R.style.L4);
                this.titleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Pc, 0);
                this.titleButton.setTextSize(14.0F);
                break;
            case 5:
                this.rankButton.setBackgroundResource(R.drawable.Op);
                this.rankButton.setTextAppearance(this.getActivity(), R.style.L4);
                this.rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Oc, 0);
                this.rankButton.setTextSize(14.0F);
                break;
            case 6:
                this.dateButton.setBackgroundResource(R.drawable.Op);
                this.dateButton.setTextAppearance(this.getActivity(), R.style.L4);
                this.dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Pc, 0);
                this.dateButton.setTextSize(14.0F);
                break;
            case 7:
                this.priceButton.setBackgroundResource(R.drawable.Op);
                this.priceButton.setTextAppearance(this.getActivity(), R.style.L4);
                this.priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Oc, 0);
                this.priceButton.setTextSize(14.0F);
                break;
            case 8:
                this.titleButton.setBackgroundResource(R.drawable.Op);
                this.titleButton.setTextAppearance(this.getActivity(), R.style.L4);
                this.titleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.Oc, 0);
                this.titleButton.setTextSize(14.0F);
        }

    }

    /**
     * Writes each result's price onto every item stored under its code, then posts an adapter
     * refresh and enables the price button through the handler.
     */
    private void applyLibraryPrices(List<PriceInfo> dataInfo, Map<String, List<AudioBookInfo>> itemsByCode) {
        for (PriceInfo responseData : dataInfo) {
            for (AudioBookInfo item : itemsByCode.get(responseData.getCode())) {
                item.setPrice(responseData.parseToolderPrice());
            }
        }

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                CategoriesDialogFragment.this.promotionAdapter.notifyDataSetChanged();
                CategoriesDialogFragment.this.priceButton.setEnabled(true);
            }
        });
    }

    private void sortItems(int index) {
        ArrayList list;
        // Reorders according to sortMode. Date, price and title modes sort a copy of items, put
        // the copy in the field and rebuild the adapter. Modes 0, 1 and 5 leave the list and
        // adapter as they are, so rank order is the order in which the pages arrived.
        switch (this.sortMode) {
            case 0:
                break;
            case 1:
            case 5:
            default:
                break;
            case 2:
                list = new ArrayList(this.items);
                Collections.sort(list, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo o1, AudioBookInfo o2) {
                        // Mode 2 puts later sale dates first, because o2 is compared against o1.
                        return o2.getSaleDate().compareTo(o1.getSaleDate());
                    }
                });
                this.items = list;
                this.setupRecyclerView();
                break;
            case 3:
                list = new ArrayList(this.items);
                Collections.sort(list, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo o1, AudioBookInfo o2) {
                        // Mode 3 puts items without price info before priced ones, and priced ones
                        // cheapest first. Example: prices 5.0, none, 2.0 become none, 2.0, 5.0.
                        if (o1.getPriceInfo() == null) {
                            return o2.getPriceInfo() == null ? 0 : -1;
                        } else if (o2.getPriceInfo() == null) {
                            return 1;
                        } else {
                            double price = o1.getPriceInfo().getPrice();
                            double otherPrice = o2.getPriceInfo().getPrice();
                            return price > otherPrice ? 1 : (price < otherPrice ? -1 : 0);
                        }
                    }
                });
                this.items = list;
                this.setupRecyclerView();
                break;
            case 4:
                list = new ArrayList(this.items);
                Collections.sort(list, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo o1, AudioBookInfo o2) {
                        // Mode 4 uses String.compareTo, which compares char values, so uppercase
                        // Latin letters sort before lowercase ones (for example "Zoo" before
                        // "apple").
                        return o1.getTitle().compareTo(o2.getTitle());
                    }
                });
                this.items = list;
                this.setupRecyclerView();
                break;
            case 6:
                list = new ArrayList(this.items);
                Collections.sort(list, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo o1, AudioBookInfo o2) {
                        // Mode 6 puts the oldest sale date first.
                        return o1.getSaleDate().compareTo(o2.getSaleDate());
                    }
                });
                this.items = list;
                this.setupRecyclerView();
                break;
            case 7:
                list = new ArrayList(this.items);
                Collections.sort(list, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo o1, AudioBookInfo o2) {
                        // Mode 7 mirrors mode 3: priced items go dearest first and items without
                        // price info go last. Example: 5.0, none, 2.0 become 5.0, 2.0, none.
                        if (o1.getPriceInfo() == null) {
                            return o2.getPriceInfo() == null ? 0 : 1;
                        } else if (o2.getPriceInfo() == null) {
                            return -1;
                        } else {
                            double price = o2.getPriceInfo().getPrice();
                            double otherPrice = o1.getPriceInfo().getPrice();
                            return price > otherPrice ? 1 : (price < otherPrice ? -1 : 0);
                        }
                    }
                });
                this.items = list;
                this.setupRecyclerView();
                break;
            case 8:
                list = new ArrayList(this.items);
                Collections.sort(list, new Comparator<AudioBookInfo>() {
                    @Override
                    public int compare(AudioBookInfo o1, AudioBookInfo o2) {
                        // Mode 8 is reverse title order, because o2 is compared against o1.
                        return o2.getTitle().compareTo(o1.getTitle());
                    }
                });
                this.items = list;
                this.setupRecyclerView();
        }

    }

    /**
     * Works like applyLibraryPrices, but skips any code with no group in itemsByCode. The posted
     * refresh checks the adapter and the button for null, since the constructor starts a price
     * fetch that can finish before onCreateView builds them.
     */
    private void applyPriceInfo(List<PriceInfo> dataInfo, Map<String, List<FeatureItemInfo>> pricedItemsByCode, Map<String, List<AudioBookInfo>> itemsByCode) {
        for (PriceInfo responseData : dataInfo) {
            List<AudioBookInfo> curItems = itemsByCode.get(responseData.getCode());
            if (curItems != null) {
                for (AudioBookInfo item : curItems) {
                    item.setPrice(responseData.parseToolderPrice());
                    Log.i(this.logTag, "onRequestPriceSuccess : price " + responseData.getPriceText());
                }
            }
        }

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (CategoriesDialogFragment.this.promotionAdapter != null) {
                    CategoriesDialogFragment.this.promotionAdapter.notifyDataSetChanged();
                }

                if (CategoriesDialogFragment.this.priceButton != null) {
                    CategoriesDialogFragment.this.priceButton.setEnabled(true);
                }

            }
        });
    }

    /**
     * Builds a ContentActionHandler for AUDIO with the current itemAction and asks it to load the
     * audio widget for the URL.
     */
    private void openAudio(String linkUrl) {
        ContentActionHandler cah = new ContentActionHandler(this.getActivity(), ContentType.AUDIO.getIntValue(), this.itemAction);
        cah.loadAudioWidget(linkUrl);
    }

    /**
     * Ends the pull-to-refresh animation. It does nothing before setupRefresh has created the
     * helper.
     */
    private void refreshSwipe() {
        if (this.swipeRefreshHelper != null) {
            this.swipeRefreshHelper.finishLoading(true);
        }

    }

    /**
     * Hides the cover layout (8 is View.GONE) only for an empty, non-null URL. Any other value,
     * null included, goes to ImageLoader for the cover view.
     */
    private void loadCover(String url) {
        ImageView cover = (ImageView) this.rootView.findViewById(R.id.ud);
        LinearLayout layout = (LinearLayout) this.rootView.findViewById(R.id.d);
        ImageView blur = (ImageView) this.rootView.findViewById(R.id.Vb);
        if (url != null && url.isEmpty()) {
            layout.setVisibility(8);
        } else {
            ImageLoader.getInstance().displayImage(url, cover, DisplayOptions.getDefault());
        }
    }

    @Override
    protected String getScreenName() {
        // No screen name is reported, and trackScreenView below does nothing.
        return null;
    }

    @Override
    protected void trackScreenView() {
    }

    /**
     * Sets the collapsing toolbar's title from the widget result and reapplies the current sort.
     * onStart calls it while titleSet is false, and nothing in this class sets titleSet to true,
     * so it runs on every start.
     */
    protected void updateTitle() {
        this.collapsingToolbar.setTitle(this.widgetResult.getResult().getTitle());
        this.sortItems(this.sortMode);
    }

    /**
     * Clears the selected item's active flag first, even when nothing is playing. The shared
     * player is stopped and reset only if it is playing, so a sample that is still preparing is
     * not touched here. MusicService resumes only when autoNext says it was playing before the
     * sample.
     */
    public void stopPlayback() {
        if (this.selectedItem != null) {
            this.selectedItem.setActiveSample(false);
        }

        if (this.getMediaPlayer().isPlaying()) {
            this.getMediaPlayer().stop();
            this.getMediaPlayer().reset();
            if (this.autoNext) {
                MusicService.resumePlayback();
            }

            if (this.listAdapter != null) {
                this.listAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only while the app bar is fully expanded, that is, at offset
        // 0.
        if (verticalOffset == 0) {
            this.swipeRefreshHelper.getSwipeRefreshLayout().setEnabled(true);
        } else {
            this.swipeRefreshHelper.getSwipeRefreshLayout().setEnabled(false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled here so onCreateOptionsMenu runs for the search item. The
        // loading dialog is also created here because the sample and onStop code use it without
        // checking.
        this.setHasOptionsMenu(true);
        this.initLoadingDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE, which has to be requested before the dialog's content is
        // set. The window animation comes from style Q4.
        dialog.getWindow().requestFeature(1);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Q4;
        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu through the activity's inflater rather than the one passed in, then
        // lets the superclass add its items.
        this.getActivity().getMenuInflater().inflate(R.menu.g, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned unchanged on later calls, so the
        // listeners and sort state set below are applied only on the first inflation.
        if (this.rootView != null) {
            return this.rootView;
        } else {
            this.rootView = inflater.inflate(R.layout.s8, container, false);
            this.appBarLayout = (AppBarLayout) this.rootView.findViewById(R.id.q1);
            this.collapsingToolbar = (CollapsingToolbarLayout) this.rootView.findViewById(R.id.J6);
            this.actionButton = (Button) this.rootView.findViewById(R.id.KL);
            Toolbar toolbar = this.setupToolbar();
            toolbar.setNavigationIcon(R.drawable.e);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoriesDialogFragment.this.dismiss();
                }
            });
            this.rankButton = (Button) this.rootView.findViewById(R.id.H3);
            // The rank button is hidden (8 is View.GONE); rank modes don't reorder anyway. The
            // price button starts disabled and is enabled once prices have been applied.
            this.rankButton.setVisibility(8);
            this.dateButton = (Button) this.rootView.findViewById(R.id.E3);
            this.priceButton = (Button) this.rootView.findViewById(R.id.G3);
            this.priceButton.setEnabled(false);
            this.titleButton = (Button) this.rootView.findViewById(R.id.I3);
            this.coverLayout = (LinearLayout) this.rootView.findViewById(R.id.d);
            this.coverImage = (ImageView) this.rootView.findViewById(R.id.Vb);
            this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.is);
            if (this.recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }

            int spanCount = 3;
            if (FeatureFlags.isTablet) {
                spanCount = this.getResources().getInteger(R.integer.I);
            }

            this.actionButton.setVisibility(View.VISIBLE);
            this.gridLayoutManager = new GridLayoutManager(this.getActivity(), spanCount);
            this.recyclerView.setLayoutManager(this.gridLayoutManager);
            this.rankButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each sort button toggles between its two modes. The first tap picks the
                    // primary mode, the next picks the inverted one (primary plus 4), and a
                    // further tap returns to primary because sortMode no longer equals it. Example
                    // for date: 2, then 6, then 2.
                    if (sortMode != 1) {
                        sortMode = 1;
                        CategoriesDialogFragment.this.highlightSortButtons();
                        CategoriesDialogFragment.this.sortItems(1);
                    } else {
                        sortMode = 5;
                        CategoriesDialogFragment.this.highlightSortButtons();
                        CategoriesDialogFragment.this.sortItems(5);
                    }

                }
            });
            this.dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sortMode != 2) {
                        sortMode = 2;
                        CategoriesDialogFragment.this.highlightSortButtons();
                        CategoriesDialogFragment.this.sortItems(2);
                    } else {
                        sortMode = 6;
                        CategoriesDialogFragment.this.highlightSortButtons();
                        CategoriesDialogFragment.this.sortItems(6);
                    }

                }
            });
            this.priceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sortMode != 3) {
                        sortMode = 3;
                        CategoriesDialogFragment.this.highlightSortButtons();
                        CategoriesDialogFragment.this.sortItems(3);
                    } else {
                        sortMode = 7;
                        CategoriesDialogFragment.this.highlightSortButtons();
                        CategoriesDialogFragment.this.sortItems(7);
                    }

                }
            });
            this.titleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sortMode != 4) {
                        sortMode = 4;
                        CategoriesDialogFragment.this.highlightSortButtons();
                        CategoriesDialogFragment.this.sortItems(4);
                    } else {
                        sortMode = 8;
                        CategoriesDialogFragment.this.highlightSortButtons();
                        CategoriesDialogFragment.this.sortItems(8);
                    }

                }
            });
            // The default is date, newest first. sortItems(2) already builds an adapter through
            // setupRecyclerView, and the call below builds another over the same sorted list.
            this.sortMode = 2;
            this.highlightSortButtons();
            this.sortItems(2);
            // Reads the image URL from widgetResult, so the fragment has to be created through the
            // two-argument constructor; with the empty one widgetResult is null here.
            this.loadCover(widgetResult.getResult().getImageUrl());
            this.setupRefresh(this.refreshListener);
            this.setupRecyclerView();
            return this.rootView;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens SearchDialogFragment on the activity's fragment manager and
        // returns false. Other items go to the superclass.
        if (item.getItemId() == R.id.xo) {
            SearchDialogFragment searchFragment = new SearchDialogFragment();
            searchFragment.show(this.getActivity().getSupportFragmentManager(), "");
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the offset listener drives pull-to-refresh only while the
        // fragment is resumed.
        this.appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!this.titleSet) {
            this.updateTitle();
        }

    }

    @Override
    public void onStop() {
        // Leaving the screen stops any sample, dismisses the loading dialog and clears
        // ImageLoader's memory cache before the superclass stops.
        this.stopPlayback();
        this.loadingDialog.dismissLoading();
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // setStyle with 2 (STYLE_NO_FRAME) and theme S4 runs in both show overloads, so the style
        // is set before the dialog is created.
        this.setStyle(2, R.style.S4);
        return super.show(transaction, tag);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Observer callback: a STOP_SAMPLE analytic event stops the current sample, and any other
        // data is ignored.
        if (data instanceof AnalyticEvent && ((AnalyticEvent) data).getType() == AnalyticEvent.STOP_SAMPLE) {
            this.stopPlayback();
        }

    }

    public void onPromotionClick(AudioBookInfo audioBookInfo, String hintBookPackage, List<AudioBookInfo> items, int index) {
        new AudioActions(this.getActivity()).openAudioDetail(audioBookInfo, hintBookPackage);
    }

    /**
     * Replaces the list reference and refreshes the adapter. loadingMore is cleared only together
     * with an adapter refresh.
     */
    public void setItems(List<AudioBookInfo> items) {
        this.items = items;
        RecyclerView.Adapter adapter = this.promotionAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.loadingMore = false;
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        this.setStyle(2, R.style.S4);
        super.show(manager, tag);
    }

    /**
     * Takes the first page of items from the widget result and starts pricing them at once.
     * categoryKey, set afterwards, is the key that later requestWidget calls page through.
     */
    public CategoriesDialogFragment(ObAudioWidgetCoreRequestResult widgetResult, String categoryKey) {
        this.widgetResult = widgetResult;
        this.items = this.widgetResult.getResult().getWidgets();
        this.fetchPrices(this.items);
        this.categoryKey = categoryKey;
    }
}
