/*
 * Shows one featured audio book's title and cover above a grid of its audio items, fetches prices
 * for those items, and appends more pages when the grid is scrolled to its end. Items come in
 * through the argument constructor, which also starts the first price fetch. Each later page is
 * added to the same list, which is then passed to showItems to fetch prices again and refresh the
 * grid. Actions from each item view go through itemListener, which opens detail, purchase, library
 * or ContentActionHandler flows, or plays a sample on the MediaPlayer from MediaPlayerHolder.
 * While a sample plays, MusicService playback is paused, and it is resumed afterwards if it was
 * playing when the sample started.
 */
package melnevex.libv3.audiowidget;

import app.config.FeatureFlags;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.account.AccountManager;
import melnevex.lib.analytic.AnalyticsManager;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetail;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.DisplayOptions;
import melnevex.libv3.R;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.listener.Callback;
import melnevex.libv3.listener.FollowListener;
import melnevex.libv3.listener.PurchaseListener;
import melnevex.libv3.service.audioprice.AudioPriceFetcher;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.ItemView.AudioItemListener;
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView;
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

public class FeatureBookAudioFragment extends Fragment {
    private AnalyticsManager analyticsManager;
    protected LoadingDialog loadingDialog;
    /**
     * Detail of the last sample fetched; onPlaySample reuses it without a new request when the
     * tapped item has the same audio id.
     */
    private AudioDetail audioDetail;
    /**
     * The list the adapter counts and draws. The argument constructor replaces it with the
     * caller's list when that list is non-null, and showItems replaces it again, so the adapter
     * must read this field rather than keep its own copy.
     */
    private List<AudioBookInfo> items = new ArrayList<>();
    private WidgetInfo widgetInfo;
    private TextView titleView;
    private ImageView coverView;
    private GridView gridView;
    private ArrayAdapter<AudioBookInfo> adapter;
    /**
     * Set while a page request is out, so onScroll asks for only one page at a time; showItems
     * clears it when a page arrives.
     */
    private boolean loadingMore = false;
    private boolean flag;
    private RelativeLayout loadingLayout;
    private TextView emptyView;
    private DisplayImageOptions placeholderOptions = DisplayOptions.create(10,
            R.drawable.ic_default_presetimg);
    private Callback callback;
    private ProgressBar progressBar;
    private AudioHelper audioHelper = ClientMeService.getInstance().getAudioHelper();
    private boolean pending = false;

    private String widgetId = "";
    private AudioBookInfo book;
    private String subtitle;
    private int count;
    private int offset;
    private boolean showPrice;

    /**
     * Item whose sample was last started; stopSample and the completion listener clear its
     * active-sample flag.
     */
    private AudioBookInfo selectedItem;

    /**
     * Whether MusicService was playing when the sample started, so that playback is resumed only
     * when it had been running.
     */
    private boolean resumeAfterSample = false;

    /**
     * Action code handed to each ContentActionHandler. openContent reads this field at call time,
     * so each listener sets it before calling openContent, and the field keeps the code of the
     * last action.
     */
    private int actionType = -1;
    /**
     * Fetches the selected item's audio detail, then prepares its sample. The dialog is
     * cancelable, and cancelling it runs cancelListener, which stops the sample. On a request
     * error the dialog closes and the item's active-sample flag is cleared.
     */
    private void loadSampleAudio() {
        loadingDialog.showCancelable(false,  "Loading", cancelListener);
        // the audio id is the last path segment of the link
        int last = selectedItem.getLinkUrl().split("/").length;
        // If the last path segment of the link is not numeric, Integer.parseInt throws
        // NumberFormatException out of the click handler.
        String s = selectedItem.getLinkUrl().split("/")[last-1];
        selectedItem.setId(Integer.parseInt(s));

        // The id is sent as a string built from getAudioId(); the result is kept in audioDetail,
        // so a replay of the same item skips this request.
        ApiClient.Companion.getInstance().getAudioApi().requestAudioDetail(ApiConstants.AUDIO_SOURCE , selectedItem.getAudioId()+"",new ApiCallback<AudioDetailResponse>() {
            @Override
            public void onTokenExpired(@NotNull String errorMessage) {

            }

            @Override
            public void onComplete(AudioDetailResponse result) {
                audioDetail = result.getData();
                prepareSample();
            }

            @Override
            public void onCachingBody(AudioDetailResponse result) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                LogUtil.debug("Audio.Sample", "REQUEST FAILED");
                loadingDialog.dismiss();
                selectedItem.setActiveSample(false);
            }
        });
    }

    /**
     * Creates the shared loading dialog once; onCreate calls it, so the dialog exists before
     * initViews wires up any click that shows it.
     */
    private void initDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
    }

    /**
     * Loads audioDetail's sample URL into the player and prepares it asynchronously. reset()
     * returns the player to the idle state that setDataSource requires, whatever the player was
     * doing before. When preparation finishes, the player is registered with MusicService as the
     * sample player, MusicService playback is paused and the sample starts.
     */
    private void prepareSample() {
        try {
            getMediaPlayer().reset();
            getMediaPlayer().setDataSource(audioDetail.getSampleFileUrl());
            getMediaPlayer().prepareAsync();
            LogUtil.debug("Audio.Sample", "Preparing");
            getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // resumeAfterSample is updated only when a MusicService instance exists;
                    // otherwise it keeps its last value.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mp, playbackListener);
                        if (MusicService.getInstance().isPlaying()) {
                            resumeAfterSample = true;
                        } else {
                            resumeAfterSample = false;
                        }
                    }

                    // Paused after the playing state is read, so resumeAfterSample reflects
                    // playback as it was before the sample.
                    MusicService.pausePlayback();
                    mp.start();
                    loadingDialog.dismiss();
                }
            });
            // On completion the sample is unregistered from MusicService, and main playback
            // resumes if it had been playing.
            getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    selectedItem.setActiveSample(false);
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(null, playbackListener);
                    }
                    if (resumeAfterSample) {
                        MusicService.resumePlayback();
                    }
                }
            });
        } catch (IOException e) {
            // A setDataSource failure is only printed: the listeners below are then never
            // registered and the sample does not start.
            e.printStackTrace();
        }
    }


    public FeatureBookAudioFragment() {

    }


    private MediaPlayer getMediaPlayer() {
        return MediaPlayerHolder.getInstance().getMediaPlayer();
    }

    /**
     * Passed to MusicService together with the sample player; when MusicService asks the sample to
     * stop, the usual stopSample path runs, including the resume of main playback.
     */
    private MusicService.SampleListener playbackListener = new MusicService.SampleListener() {
        @Override
        public void onStopRequested() {
            stopSample();
        }
    };

    /**
     * Books grouped by navigation hint, so one fetched price is applied to every book that shares
     * that code.
     */
    private Map<String, List<AudioBookInfo>> itemsByCode = new HashMap<>();
    /**
     * Collects the non-empty navigation hints of the given books as price codes, groups the books
     * under them, then asks AudioPriceFetcher for those codes. Books with a null or empty hint get
     * no price, and a fetch error changes nothing. Example: three books with hints A, A and B send
     * the codes [A, A, B] and leave A grouped with two books and B with one.
     */
    private void loadPrices(List<AudioBookInfo> items) {
        AudioPriceFetcher priceFetcher = new AudioPriceFetcher(getActivity());
        final List<PriceInfo> prices = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();
        for (AudioBookInfo book : items) {
            String code = book.getNavigationHint();
            if (code != null && !code.isEmpty()) {
                codes.add(code);
                List<AudioBookInfo> items2 = itemsByCode.get(code);
                if (items2 == null) {
                    items2 = new ArrayList<>();
                    itemsByCode.put(code, items2);
                }

                items2.add(book);
            }
        }

        priceFetcher.fetchPrices(codes, new AudioPriceFetcher.PriceCallback() {
            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> response) {
                // prices is final and captured by the callback, so it is refilled rather than
                // reassigned.
                prices.clear();
                prices.addAll(response);
                applyPrices(prices, itemsByCode);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Writes each fetched price, through parseToolderPrice, into every book grouped under that
     * price's code, then refreshes the grid.
     */
    private void applyPrices(List<PriceInfo> prices, Map<String, List<AudioBookInfo>> itemsByCode) {
        for (PriceInfo info : prices) {
            List<AudioBookInfo> items = itemsByCode.get(info.getCode());
            for (AudioBookInfo book : items) {
                book.setPrice(info.parseToolderPrice());
            }
        }

        // The refresh is posted to handler, so it runs on the looper of the thread that built the
        // fragment rather than on the callback's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Receives actions from each FeatureBookAudioItemView. Several handlers set actionType and
     * then go through openContent or a ContentActionHandler, and the detail and selection handlers
     * stop any sample before leaving the grid.
     */
    private AudioItemListener itemListener = new AudioItemListener() {
        @Override
        public void onReadClick(AudioBookInfo audioBookInfo) {
            ShopNavigator.openAudio(getActivity(), audioBookInfo.getAudioIdFromLinkUrl());
        }

        @Override
        public void onMoreClick(AudioBookInfo audioInfo) {

        }

        @Override
        public void onDetailClick(AudioBookInfo audioInfo) {
            actionType = 5;
            // Library membership is checked for this audio id under the logged-in account's id:
            // owned audio opens directly, and otherwise the purchase dialog is shown.
            if (AudioUtils.instance().isInLibrary(getActivity(), ContentType.AUDIO.getIntValue(), audioInfo.getAudioIdFromLinkUrl(), ClientMeService.getInstance().getSession().getProfile().getAccount().getId())) {
                stopSample();
                ShopNavigator.openAudio(getActivity(), audioInfo.getAudioIdFromLinkUrl());
            } else {
                showPurchaseDialog(audioInfo);
            }
        }

        @Override
        public void onItemSelected(AudioBookInfo audioInfo, String bookTitle) {
            openAudioAction(audioInfo, bookTitle);
        }

        @Override
        public void onFeatureItemSelected(AudioBookInfo book, String packageTitle, AudioBookInfo audioInfo, int currentPlayIndex) {
            openAudioAction(book, packageTitle);
        }

        @Override
        public void onItemClick(String url, String title) {
            new AudioActions(getActivity()).share(url, title);
        }

        @Override
        public void onSampleViewClick(AudioBookInfo audioInfo, View view) {
            onPlaySample(audioInfo);
        }

        @Override
        public void onPlaySample(AudioBookInfo audioInfo) {
            // A tap while a sample plays first stops it. If the tap is on the same audio id, that
            // stop is the whole action, so the sample control toggles off.
            if (selectedItem != null && selectedItem.isActiveSample()) {
                stopSample();
                if (selectedItem.getAudioId() == audioInfo.getAudioId()) {
                    return;
                }
            }

            selectedItem = audioInfo;
            selectedItem.setActiveSample(true);
            // Reuses the cached detail when its id matches and shows the loading dialog until
            // onPrepared dismisses it.
            if (audioDetail != null && audioDetail.getAudioId() == selectedItem.getAudioId()) {
                loadingDialog.show(false, "Loading");
                prepareSample();
            } else {
                loadSampleAudio();
            }
        }

        @Override
        public void onPreviewBook(String audioId, AudioItemViewHolder holder) {
            actionType = 2;
            // Uses the BOOK content type with action code 2; the three calls below share this one
            // handler.
            ContentActionHandler actionHandler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), actionType);
            actionHandler.loadUserAudioState(audioId, holder);
            actionHandler.prefetchLastSegment(audioId);
            actionHandler.loadAudioWidget(audioId);
        }

        @Override
        public void onAddToLibraryClick(final AudioBookInfo audioInfo) {
            // Uses its own LoadingDialog rather than the shared one. Every path below dismisses
            // it, including the logged-out branch, which makes no request and shows no message.
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show(false, getString(R.string.adding_to_library));
            if (ClientMeService.getInstance().getSession().isLoggedIn()) {
                ApiClient.Companion.getInstance().getLibraryApi().addToLibrary(ClientMeService.getInstance().getSession().getProfile().getAccount(), audioInfo.getAudioIdFromLinkUrl(), 2, new ApiCallback<AudioItemResponse>() {
                    @Override
                    public void onTokenExpired(@NotNull String errorMessage) {

                    }

                    @Override
                    public void onComplete(AudioItemResponse result) {
                        dialog.dismiss();
                        if (result.getData().isSuccess()) {
                            Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                        }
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

            } else {
                dialog.dismiss();
            }
        }

        @Override
        public void onShareClick(AudioBookInfo audioInfo) {
            actionType = 10;
            openContent(audioInfo.getLinkUrl());
        }

        @Override
        public void onReviewClick(AudioBookInfo audioInfo, String shareUrl) {
            actionType = 7;
            openContent(audioInfo.getLinkUrl());
        }

        @Override
        public void onWishlistClick(AudioBookInfo audioInfo) {
            actionType = 9;
            openContent(audioInfo.getLinkUrl());
        }

        @Override public void onPlayAudio(String url, AudioItemViewHolder audioInfo, int place) {
            actionType = 4;
            new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), actionType).removeFromWishListFromUrl(url);
        }

        @Override
        public void onReportClick(AudioBookInfo audioInfo) {
            actionType = 15;
            openContent(audioInfo.getLinkUrl());
        }

        @Override public void onOpenAudio(String url, AudioItemViewHolder audioInfo) {
            actionType = 3;
            openContent(url);
        }
        @Override public void onRateClick(AudioBookInfo url) {
            actionType = 8;
            openContent(url.getLinkUrl());
        }
    };

    /**
     * Stops any sample before the detail screen opens, so the sample does not keep playing behind
     * it.
     */
    private void openAudioAction(AudioBookInfo audioInfo, String bookTitle) {
        stopSample();
        new AudioActions(getActivity()).openAudioDetail(audioInfo, bookTitle);
    }

    private UserLibraryInfo getUserLibraryInfo(String url) {
        return OrmUserLibraryDatabaseManager.getInstance(getContext(), AccountManager.getInstance().getUserId())
                .getUserLibraryInfoByIssueCode(url);
    }

    /**
     * Reads the actionType field at call time, so callers set it first; the URL goes to
     * loadAudioWidget.
     */
    private void openContent(String url) {
        ContentActionHandler actionHandler = new ContentActionHandler(getActivity(),
                ContentType.AUDIO.getIntValue(), actionType);
        actionHandler.loadAudioWidget(url);
    }

    /**
     * Built once, on the first call, from the application context and tagged with the client id;
     * the fragment must be attached, because getActivity() is dereferenced.
     */
    public AnalyticsManager getAnalyticsManager() {
        if (analyticsManager == null) {
            analyticsManager = new AnalyticsManager(getActivity().getApplicationContext());
            analyticsManager.setAttribute(ApiConstants.CLIENT_ID, ClientMeService.getInstance().getClientId());
        }

        return analyticsManager;
    }

    /**
     * Stops the sample, then shows the dialog in the child fragment manager; a completed purchase
     * is forwarded to listener.
     */
    private void showPurchaseDialog(AudioBookInfo book) {
        stopSample();
        new PurchaseDialog(new PurchaseRequest(book), getActivity()) {
            @Override
            public void onPurchaseCompleted() {
                listener.onPurchaseCompleted();
            }
        }.show(getChildFragmentManager());
    }

    /**
     * Set on the sample loading dialog in loadSampleAudio; cancelling that dialog clears the
     * active flag and stops any playing sample.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            stopSample();
        }
    };

    /**
     * Stores the page index under "num" in the arguments; the items, the book and the follow
     * listener are set only by the argument constructor.
     */
    public static FeatureBookAudioFragment newInstance(int pageIndex) {
        FeatureBookAudioFragment f = new FeatureBookAudioFragment();
        Bundle b = new Bundle();
        b.putInt("num", pageIndex);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!FeatureFlags.IS_TABLET) {
            followListener.onFollowStart();
        }

    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; applyPrices posts grid
     * refreshes to it.
     */
    private Handler handler = new Handler();
    /**
     * Takes the items and the book to show, stores subtitle both as the subtitle and as the widget
     * id, and starts the price fetch for the initial items at construction time.
     */
    public FeatureBookAudioFragment(List<AudioBookInfo> items, AudioBookInfo book, String subtitle, int count, int offset, boolean showPrice, FollowListener followListener, int position) {
        super();
        if (items != null) {
            this.items = items;
        }

        this.book = book;
        this.subtitle = subtitle;
        // the widget's link: the later pages are loaded from it
        this.widgetId = subtitle;
        this.count = count;
        this.offset = offset;
        this.showPrice = showPrice;
        this.followListener = followListener;
        this.position = position;
        loadPrices(this.items);
    }

    private FollowListener followListener;
    private int position;

    private Runnable pendingRunnable = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // rootView must be set before initViews runs, because initViews looks up every child view
        // in it.
        rootView = inflater.inflate(R.layout.fragment_feature_book_audio, container, false);
        initViews();
        return rootView;
    }

    /**
     * Requests limit items starting at offset from the widget service, adds them to items, and
     * then lets showItems fetch prices again and refresh the grid. Example: with 20 items shown,
     * onScroll asks for offset 20 with limit 60.
     */
    private void loadWidgetItems(int offset, int limit) {
        loadingMore = true;
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(widgetId, offset , limit , new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onTokenExpired(@NotNull String errorMessage) {

            }

            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult result) {
                // An empty page is the end of the list: loadingMore stays set, so no more pages
                // are asked for.
                if (result.getResult().getWidgets().isEmpty()) return;
                items.addAll(result.getResult().getWidgets());
                showItems(items);
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult result) {

            }

            @Override
            public void onError(@NotNull ApiError error) {

            }
        });

    }

    /**
     * Finds the views, fills the title and cover from book, and builds an adapter that reads items
     * directly, so showItems only needs notifyDataSetChanged to show a replaced or grown list.
     */
    protected void initViews() {
        titleView = rootView.findViewById(R.id.txtTitle);
        coverView = rootView.findViewById(R.id.coverView);
        gridView = rootView.findViewById(R.id.gridView);
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        emptyView = rootView.findViewById(R.id.emptyView);
        progressBar = rootView.findViewById(R.id.progressBar);
        titleView.setText(book.getTitle());
        loadingLayout.setVisibility(View.GONE);

        // A null image URL falls back to the default preset drawable; thumbnail(0.5f) first loads
        // a half-size version.
        if (book.getImageUrl() == null) {
            Glide.with(getContext()).load(R.drawable.ic_default_presetimg).thumbnail(0.5f).into(coverView);
        } else {
            Glide.with(getContext()).load(book.getImageUrl()).thumbnail(0.5f).into(coverView);
        }

        adapter = new ArrayAdapter<AudioBookInfo>(getActivity(), 0) {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FeatureBookAudioItemView rootView;
                // Recycled views are cast back; every cell this adapter creates is a
                // FeatureBookAudioItemView, so the cast holds.
                if (convertView == null) {
                    rootView = new FeatureBookAudioItemView(getContext(), itemListener, getActivity());
                } else {
                    rootView = (FeatureBookAudioItemView) convertView;
                }

                rootView.setInfo(items.get(position));
                return rootView;
            }
        };
        gridView.setAdapter(adapter);


        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Zero visible cells means the grid has laid out nothing yet, so nothing is
                // loaded.
                if(firstVisibleItem + visibleItemCount == 0) {
                    return;
                }
                // load the next page once the last item is visible
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore) {
                    // Example: with the first visible item at 12, 8 visible and 20 in total, 12 +
                    // 8 equals 20, so the next page is requested from offset 20. The flag is set
                    // here as well, so further scroll events do not ask again.
                    loadingMore = true;
                    loadWidgetItems(totalItemCount, 60);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the cell itself opens the detail and passes the featured book's title,
                // not the item's.
                openAudioAction(items.get(position), book.getTitle());
            }
        });

    }

    /** The detail is reused for another widget: the sample stops and the grid goes back to its top. */
    public void resetView() {
        stopSample();
        if (gridView != null) {
            gridView.setSelection(0);
        }
    }

    /**
     * Takes the whole list (loadWidgetItems passes the grown list), fetches prices for all of it
     * again, redraws, and clears loadingMore so the next page can be requested. It must run after
     * initViews, because adapter is dereferenced here.
     */
    public void showItems(List<AudioBookInfo> items) {
        this.items = items;
        loadPrices(items);
        adapter.notifyDataSetChanged();
        loadingMore = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!FeatureFlags.IS_TABLET) {
            followListener.onFollowEnd();
        }

    }

    private void setBackground(View rootView, Drawable background) {
        // View.setBackground exists from API 16 (JELLY_BEAN); older devices need
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.setBackground(background);
        } else {
            rootView.setBackgroundDrawable(background);
        }
    }

    /**
     * Dismisses the shared dialog, then notifies callback if one was set.
     */
    protected void onLoadingFinished() {
        loadingDialog.dismiss();
        if (callback != null) {
            callback.onFinished();
        }

    }

    /**
     * Target of the completion callback forwarded by showPurchaseDialog.
     */
    private PurchaseListener listener = new PurchaseListener() {
        @Override
        public void onClose() {

        }

        @Override
        public void onBuyIssue(View view, String issueCode, String bookTitle, int price) {

        }

        @Override
        public void onPurchaseCompleted() {

        }

        @Override
        public void onBuyAudio(View view, String audioId, String audioTitle, int price) {

        }

        @Override
        public void onWidgetSelected(WidgetInfo widgetInfo, int widgetId) {

        }

        @Override
        public void onOpenWidget(String widgetName) {

        }

        @Override
        public void onOpenLibrary() {

        }

        @Override
        public void onOpenSearch() {

        }

        @Override
        public void onBuyBook(View view, String bookName, String issueName, int price) {

        }

        @Override
        public void onShowDialog() {
            DialogHost.newInstance().show(getFragmentManager(), "");
        }

        @Override
        public void onOpenSettings() {

        }

        @Override
        public void onLikeChanged(String audioId, boolean isDisliked) {

        }

        @Override
        public void onOpenCart() {

        }

        @Override
        public void onOpenWebLink(String webLink, String title, int typeListener) {

        }

        @Override
        public void onOpenProfile() {

        }

        @Override
        public void onOpenNotifications() {

        }

        @Override
        public void onWidgetTypeSelected(int widgetType) {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onSubscribeBook(View view, String bookName, String bookId, int purchaseMode) {

        }

        @Override
        public void onViewAction(int viewTag, int actionMode) {

        }

        @Override
        public void onRentBook(View view, String bookName, String bookId, int purchaseMode) {

        }

        @Override
        public void onBuyPackage(View view, String packageTitle, String packageId, int purchaseMode) {

        }

        @Override
        public void onOpenWishList() {

        }

        @Override
        public void onOpenHistory() {

        }

        @Override
        public void onOpenCategories() {

        }

        @Override
        public void onSubscribePackage(View view, String packageTitle, String packageId, int purchaseMode) {

        }

        @Override
        public void onOpenHome() {

        }

        @Override
        public void onOpenShop() {

        }

        @Override
        public void onOpenMenu() {

        }

        @Override
        public void onLogout() {

        }

        @Override
        public void onLogin() {

        }

        @Override
        public void onOpenHelp() {

        }

        @Override
        public void onOpenAbout() {

        }

        @Override
        public void onRentPackage(View view, String packageTitle, String packageId, int purchaseMode) {

        }

        @Override
        public void onOpenRedeem() {

        }

        @Override
        public void onBookSelected(BookInfo book, int widgetIndex) {

        }
    };



    private View rootView;

    @Override public void onStop() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * Clears the selected item's active flag. Only if the player is playing does it then stop and
     * reset it, resume MusicService playback when that was playing before the sample, and redraw
     * the grid so the cells pick up the cleared flag. It is also reached from resetView,
     * cancelListener, playbackListener and the handlers that leave the grid.
     */
    public void stopSample() {
        if (selectedItem != null) {
            selectedItem.setActiveSample(false);
        }

        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
            getMediaPlayer().reset();
            if (resumeAfterSample) {
                MusicService.resumePlayback();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
