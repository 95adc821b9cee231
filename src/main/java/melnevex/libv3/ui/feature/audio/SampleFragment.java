/*
 * Shows a pull-to-refresh grid of audiobook items in which each cell can play a short sample or
 * start detail, library, wishlist, review and purchase actions. Cells report taps through
 * itemListener, which sets actionType before building a ContentActionHandler, so the code an
 * action passes is whatever it set last. A sample plays on the shared MediaPlayer from
 * MediaPlayerHolder: details are fetched once per audio id, cached in sampleInfo, and the main
 * MusicService playback is paused while the sample runs and resumed afterwards if it had been
 * playing. Scrolling to the end of the grid requests the next page and appends it to items, with
 * loadingMore stopping repeat requests until updateList clears it.
 */
package melnevex.libv3.ui.feature.audio;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.config.FeatureFlags;
import logging.LogUtil;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetail;
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse;
import melnevex.lib.ui.custom.PullToRefresh;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.holder.AudioItemViewHolder;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.R;
import melnevex.libv3.listener.PurchaseListener;
import melnevex.libv3.pricedialog.PurchaseDialog;
import melnevex.libv3.purchase.ui.pricedialog.model.request.PurchaseRequest;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.ItemView.AudioItemListener;
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView;
import melnevex.libv3.ui.base.dialog.DialogHost;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.ui.base.setting.SettingManager;
import melnevex.libv3.utilities.AudioActions;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.MediaPlayerHolder;
import melnevex.libv3.utilities.ShopNavigator;

/**
 * The fragment takes its content type, first page and refresh callback through the constructor, so
 * the platform cannot recreate it from a saved state with a no-argument constructor.
 */
public class SampleFragment extends Fragment {

  private View rootView;
  private ArrayAdapter<WidgetInfo> adapter;
  private PullToRefresh refreshHelper;
  private AudioHelper playerService;
  private int contentType;
  private boolean loadingMore = false;
  /**
   * Backing list read directly by the grid adapter; it starts as a copy of the constructor list,
   * and updateList replaces the reference.
   */
  private List<AudioBookInfo> items = new ArrayList<>();
  private AudioActions audioHelper;
  private LoadingDialog progressDialog;

  private RefreshListener callback;
  /**
   * Action code passed to each ContentActionHandler; it stays -1 until an item action first
   * assigns it.
   */
  private int actionType = -1;
  /**
   * Records whether MusicService was playing when the sample became ready, so that completion
   * resumes it only in that case.
   */
  private boolean resumeAfterSample = false;
  /**
   * Detail of the last fetched sample, reused when the same audio id is played again so the
   * request is skipped.
   */
  private AudioDetail sampleInfo;
  /**
   * Item whose sample is playing or loading; its active-sample flag drives toggling in
   * onPlaySample and is cleared by stopPlayback.
   */
  private AudioBookInfo currentItem;

  /**
   * Receives taps from each FeatureBookAudioItemView; the handlers that change actionType set it
   * first, because openAudio and openAudioWithTitle read the field when building their handler.
   */
  private AudioItemListener itemListener = new AudioItemListener() {
    @Override public void onMoreClick(AudioBookInfo info) {

    }

    @Override public void onSampleViewClick(AudioBookInfo info, View view) {
      onPlaySample(info);
    }

    @Override public void onReviewClick(AudioBookInfo info, String contentUrl) {
      actionType = 7;
      openAudioWithTitle(info.getLinkUrl(), contentUrl);
    }

    @Override public void onReadClick(AudioBookInfo info) {
      actionType = 14;
      stopPlayback();
      ShopNavigator.openAudio(getActivity(), info.getAudioIdFromLinkUrl());
    }

    @Override public void onWishlistClick(AudioBookInfo info) {
      actionType = 9;
      openAudio(info.getLinkUrl());
    }

    // Builds one handler with the book content type and runs three loads on it for the same title:
    // the user's audio state into the holder, a prefetch of the last segment, and the audio
    // widget.
    @Override public void onPreviewBook(String audioTitle, AudioItemViewHolder holder) {
      actionType = 2;

      ContentActionHandler actionHandler =
          new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), actionType);
      actionHandler.loadUserAudioState(audioTitle, holder);
      actionHandler.prefetchLastSegment(audioTitle);
      actionHandler.loadAudioWidget(audioTitle);
    }

    @Override public void onOpenAudio(String webUrl, AudioItemViewHolder holder) {
      actionType = 3;
      openAudio(webUrl);
    }

    @Override public void onRateClick(AudioBookInfo info) {
      actionType = 8;
      openAudio(info.getLinkUrl());
    }

    @Override public void onShareClick(AudioBookInfo info) {
      actionType = 10;
      openAudio(info.getLinkUrl());
    }

    @Override public void onReportClick(AudioBookInfo info) {
      actionType = 15;
      openAudio(info.getLinkUrl());
    }

    @Override public void onItemSelected(AudioBookInfo audioInfo, String widgetId) {
      stopPlayback();
      audioHelper.openAudioDetail(audioInfo, widgetId);
    }

    @Override public void onFeatureItemSelected(AudioBookInfo audioInfo, String webUrl, AudioBookInfo item, int pos) {
      stopPlayback();
      audioHelper.openAudioDetail(audioInfo, webUrl);
    }

    @Override public void onItemClick(String webUrl, String title) {
      stopPlayback();
      audioHelper.openLink(webUrl, title);
    }

    @Override public void onDetailClick(AudioBookInfo bookInfo) {
      stopPlayback();
      actionType = 5;
      showReportDialog(bookInfo);
    }

    // Acts as a toggle: tapping the playing item stops it and returns, while tapping another item
    // stops the current sample and switches to the new one. For example, with item 12 active,
    // tapping 12 only stops it, and tapping 15 stops 12 and then loads or reuses the sample for
    // 15.
    @Override public void onPlaySample(AudioBookInfo info) {
      if (currentItem != null && currentItem.isActiveSample()) {
        stopPlayback();
        if (currentItem.getAudioId() == info.getAudioId()) {
          return;
        }
      }

      currentItem = info;
      currentItem.setActiveSample(true);

      // A cached detail for the same audio id skips the network request and goes straight to the
      // player.
      if (sampleInfo != null && sampleInfo.getAudioId() == currentItem.getAudioId()) {
        progressDialog.show(false, "Loading");
        preparePlayer();
        return;
      }

      loadSample();
    }

    @Override public void onPlayAudio(String contentUrl, AudioItemViewHolder holder, int id) {
      actionType = 4;
      ContentActionHandler actionHandler =
          new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), actionType);
      actionHandler.removeFromWishListFromUrl(contentUrl);
    }

    // The loading dialog is shown before the login check, and the add-to-library request is sent
    // only when a user is logged in, using that user's token and the audio id taken from the link
    // URL.
    @Override public void onAddToLibraryClick(AudioBookInfo bookInfo) {
      final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
      loadingDialog.show(false, getString(R.string.loading_message));
      if (ClientMeService.getInstance().getUserManager().isLoggedIn()) {
        ApiClient.Companion.getInstance().getLibraryService().addToLibrary(
            ClientMeService.getInstance().getUserManager().getToken(),
            bookInfo.getAudioIdFromLinkUrl(), 2,
            new ApiCallback<AudioItemResponse>() {
              // On a successful response a toast confirms the add and the library dialog offers to
              // open the audio; otherwise a failure toast is shown.
              @Override public void onComplete(AudioItemResponse userList) {
                loadingDialog.dismiss();
                if (userList.getData().isSuccess()) {
                  Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                  showLibraryDialog(bookInfo);
                } else {
                  Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                }
              }

              @Override public void onCachingBody(AudioItemResponse userList) {

              }

              @Override public void onTokenExpired(@NotNull String msg) {

              }

              @Override public void onError(@NotNull ApiError error) {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
              }
            });
      }
    }
  };
  /**
   * Only onDialogRequested has a body, which shows a DialogHost; every other callback, including
   * onPurchaseCompleted, is empty.
   */
  private PurchaseListener widgetListener = new PurchaseListener() {

    @Override public void onCartClick() {

    }

    @Override public void onSearchClick() {

    }

    @Override public void onCategoryClick() {

    }

    @Override public void onFilterClick() {

    }

    @Override public void onSortClick() {

    }

    @Override public void onBannerClick() {

    }

    @Override public void onSeeAllClick() {

    }

    @Override public void onAuthorClick(View widget, String actionName, String detailName, int position) {

    }

    @Override public void onBackClick() {

    }

    @Override public void onBookInfoClick(BookInfo widgetInfo, int widgetIndex) {

    }

    @Override public void onRefresh() {

    }

    @Override public void onBookClick(View widget, String actionName, String detailName, int position) {

    }

    @Override public void onPurchaseCompleted() {

    }

    @Override public void onPublisherClick(View widget, String actionName, String detailName, int position) {

    }

    @Override public void onWidgetClick(WidgetInfo widgetInfo, int widgetIndex) {

    }

    @Override public void onChapterSelected(String chapterName) {

    }

    @Override public void onLoginClick() {

    }

    @Override public void onLogoutClick() {

    }

    @Override public void onMagazineClick(View widget, String actionName, String detailName, int position) {

    }

    @Override public void onDialogRequested() {
      DialogHost.newInstance().show(getFragmentManager(), "");
    }

    @Override public void onWishListClick() {

    }

    @Override public void onDownloadStateChanged(String source, boolean inProgress) {

    }

    @Override public void onLibraryClick() {

    }

    @Override public void onItemSelected(String source, String item, int position) {

    }

    @Override public void onSettingsClick() {

    }

    @Override public void onHelpClick() {

    }

    @Override public void onStockChanged(int stockQuantity) {

    }

    @Override public void onShareClick() {

    }

    @Override public void onSeriesClick(View widget, String actionName, String detailName, int position) {

    }

    @Override public void onCategorySelected(int category, int categoryIndex) {

    }

    @Override public void onTagClick(View widget, String actionName, String detailName, int position) {

    }

    @Override public void onReviewClick(View widget, String actionName, String detailName, int position) {

    }

    @Override public void onRetryClick() {

    }

    @Override public void onLoadMore() {

    }

    @Override public void onClose() {

    }

    @Override public void onPromotionClick(View widget, String actionName, String detailName, int position) {

    }
  };
  /**
   * Lets MusicService stop the sample through stopPlayback once the sample player has been
   * registered with it in preparePlayer.
   */
  private MusicService.SampleListener playbackListener = new MusicService.SampleListener() {
    @Override public void onStopRequested() {
      stopPlayback();
    }
  };
  /**
   * Cancelling the loading dialog while a sample loads calls stopPlayback, which also clears the
   * active-sample flag.
   */
  private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
    @Override public void onCancel(DialogInterface dialog) {
      stopPlayback();
    }
  };

  /**
   * The given list is copied into items, so later changes to the caller's list do not reach the
   * grid.
   */
  public SampleFragment(int contentType, List<AudioBookInfo> list, RefreshListener cb) {
    this.contentType = contentType;
    this.callback = cb;
    items.clear();
    items.addAll(list);
    playerService = ClientMeService.getInstance().getAudioHelper();
  }

  private void showLibraryDialog(final AudioBookInfo bookInfo) {

    // When the refresh_library_after_add resource flag is set, the main screen reloads (its menu
    // and page) before the dialog is shown.
    if (MelnevexConfig.getInstance().getContext().getResources().getBoolean(R.bool.refresh_library_after_add)) {
      SettingManager.getInstance().getSettings().refresh(true, false);
    }

    // The message is the prefix string, a newline, the quoted title and the suffix string; for the
    // title Sea Tales it reads prefix, then a new line with "Sea Tales" followed by the suffix.
    Resources resources = getActivity().getResources();
    String type = resources.getString(R.string.library_added_message_prefix);
    String format = "\n\"" + bookInfo.getTitle() + "\" " + resources.getString(R.string.library_added_message_suffix);
    String title = resources.getString(R.string.library_added_title);
    String okText = resources.getString(R.string.library_dialog_cancel);
    String cancelText = resources.getString(R.string.library_dialog_confirm);

    DialogHelper.show(getActivity(), true, title, type + format, okText, cancelText, false, true,
        new DialogHelper.CancelListener() {
      @Override public void onClick() {
      }
    }, new DialogHelper.ConfirmListener() {
      // Confirming stops any sample and opens the added audio; the cancel listener does nothing.
      @Override public void onClick() {
        stopPlayback();
        ShopNavigator.openAudio(getActivity(), bookInfo.getAudioIdFromLinkUrl());
      }
    });
  }

  /**
   * Fetches sample details for currentItem, then starts the player; it expects onPlaySample to
   * have set currentItem first.
   */
  private void loadSample() {
    progressDialog.showWithCancelListener(false, "Loading", cancelListener);

    // the audio id is the last path segment of the link url
    String[] split = currentItem.getLinkUrl().split("/");
    // For a link ending in /audio/123 the last segment is "123"; a segment that is not numeric
    // makes Integer.parseInt throw NumberFormatException.
    String idStr = currentItem.getLinkUrl().split("/")[split.length - 1];

    currentItem.setId(Integer.parseInt(idStr));

    // The request is sent with getAudioId() as text after setId has stored the parsed number; on
    // success the detail is cached in sampleInfo before preparePlayer reads it.
    ApiClient.Companion.getInstance().getAudioService().getAudioDetail(ApiConstants.AUDIO_APP_ID,
        currentItem.getAudioId() + "",
        new ApiCallback<AudioDetailResponse>() {
          @Override public void onComplete(AudioDetailResponse response) {
            sampleInfo = response.getData();
            preparePlayer();
          }

          @Override public void onCachingBody(AudioDetailResponse response) {

          }

          @Override public void onTokenExpired(@NotNull String msg) {

          }

          // A failed request only logs, and currentItem keeps its active-sample flag.
          @Override public void onError(@NotNull ApiError error) {
            LogUtil.debug("Audio.Sample", "REQUEST FAILED");
          }
        });
  }

  /**
   * The player is a shared instance from MediaPlayerHolder, so any state left on it here is seen
   * by other code that uses the holder.
   */
  private MediaPlayer getPlayer() {
    return MediaPlayerHolder.getInstance().getPlayer();
  }

  /**
   * The loading dialog is created here, so onPause and the sample methods depend on onCreate
   * having run.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    audioHelper = new AudioActions(getActivity());
    ensureDialog();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Swipe refresh and the grid both look up views in rootView, so it must be inflated before
    // those two setup calls.
    rootView = inflater.inflate(R.layout.fragment_audio_sample, container, false);

    initSwipeRefresh(callback);
    setupGrid();
    return rootView;
  }

  private void ensureDialog() {
    if (progressDialog == null) {
      progressDialog = new LoadingDialog(getActivity());
    }
  }

  /**
   * Sets the sample URL as the data source and prepares it asynchronously; playback starts in the
   * prepared callback. MediaPlayer accepts setDataSource only in its idle state, which
   * stopPlayback restores with reset after a previous sample has played.
   */
  private void preparePlayer() {
    try {
      getPlayer().setDataSource(sampleInfo.getSampleFileUrl());
      getPlayer().prepareAsync();

      LogUtil.debug("Audio.Sample", "Preparing");

      getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override public void onPrepared(MediaPlayer mp) {
          // Whether the main player was playing is read before MusicService.pausePlayback(). This lets
          // completion resume it only if it had been playing. With no MusicService instance,
          // resumeAfterSample keeps its previous value.
          if (MusicService.getInstance() != null) {
            MusicService.getInstance().setSamplePlayer(mp, playbackListener);
            if (MusicService.getInstance().isPlaying()) {
              resumeAfterSample = true;
            } else {
              resumeAfterSample = false;
            }
          }
          // The main player is paused whether or not a MusicService instance exists, and the
          // loading dialog closes only after the sample has started.
          MusicService.pausePlayback();
          mp.start();
          progressDialog.dismiss();
        }
      });

      getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        // Unregisters the sample player from MusicService and resumes the main playback only if it
        // had been playing before the sample.
        @Override public void onCompletion(MediaPlayer mp) {
          if (MusicService.getInstance() != null) {
            MusicService.getInstance().setSamplePlayer(null, playbackListener);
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

  private void initSwipeRefresh(RefreshListener callback) {
    SwipeRefreshLayout swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
    // PullToRefresh wires the swipe gesture to the callback from the constructor; setRefreshing
    // later drives its spinner.
    refreshHelper = new PullToRefresh(getActivity(), swipeView, callback);
  }

  private void setupGrid() {
    GridView grid = (GridView) rootView.findViewById(R.id.grid_view);

    // The adapter's own array stays empty because it is built with resource 0; getCount and
    // getView read items directly, so the grid follows whatever list the items field points to.
    adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
      @Override public int getCount() {
        return items == null ? 0 : items.size();
      }

      @Override public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused by casting convertView, which holds because this adapter only
        // ever creates FeatureBookAudioItemView cells.
        FeatureBookAudioItemView itemView = convertView == null
            ? new FeatureBookAudioItemView(getContext(), itemListener, getActivity())
            : (FeatureBookAudioItemView) convertView;
        itemView.setInfo(items.get(position));
        return itemView;
      }
    };

    grid.setAdapter(adapter);

    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's title is passed in the widget id position of onItemSelected.
        itemListener.onItemSelected(items.get(position), items.get(position).getTitle());
      }
    });

    grid.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {

        // Paging triggers when the last visible cell reaches the total. For example, with first
        // 40, visible 8 and total 48, lastPosition is 48, so loadMore(48, 48) asks for up to 48
        // more from offset 48. An empty grid gives 0 and is skipped.
        int lastPosition = firstVisibleItem + visibleItemCount;

        if (lastPosition == 0) return;
        if (lastPosition == totalItemCount && !loadingMore) {
          loadingMore = true;
          loadMore(totalItemCount, 48);
        }
      }
    });
  }

  /**
   * size is the offset, which is the current item count, and limit is the page size; the widget id
   * comes from FeatureFlags.
   */
  private void loadMore(int size, int limit) {

    NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(FeatureFlags.AUDIO_WIDGET_ID, size,
        limit, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
          @Override public void onComplete(ObAudioWidgetCoreRequestResult result) {

            // A null or empty page returns early without calling updateList, so loadingMore stays
            // true and further scrolling sends no new requests.
            if (result == null) return;
            if (result.getResult().getList().size() == 0) return;

            // New items are appended to the current list, and updateList then notifies the adapter
            // and clears loadingMore so the next page can be requested.
            items.addAll(result.getResult().getList());
            updateList(items);
          }

          @Override public void onCachingBody(ObAudioWidgetCoreRequestResult result) {

          }

          @Override public void onTokenExpired(@NotNull String msg) {

          }

          @Override public void onError(@NotNull ApiError error) {

          }
        });
  }

  /**
   * The handler uses the audio content type with the current actionType and loads the widget for
   * the URL.
   */
  private void openAudio(String url) {
    ContentActionHandler actionHandler =
        new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), actionType);
    actionHandler.loadAudioWidget(url);
  }

  /**
   * Same as openAudio, with the extra string stored through setCode before the widget loads.
   */
  private void openAudioWithTitle(String url, String title) {
    ContentActionHandler actionHandler =
        new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), actionType);
    actionHandler.setCode(title);
    actionHandler.loadAudioWidget(url);
  }

  /**
   * Opens a PurchaseDialog for the item in the child fragment manager after stopping any sample; a
   * completed purchase is forwarded to widgetListener.onPurchaseCompleted.
   */
  private void showReportDialog(AudioBookInfo item) {
    stopPlayback();
    PurchaseRequest purchaseRequest = new PurchaseRequest(item);
    PurchaseDialog purchaseDialog = new PurchaseDialog(purchaseRequest, getActivity()) {
      @Override public void onPurchased() {
        widgetListener.onPurchaseCompleted();
      }
    };
    purchaseDialog.show(getChildFragmentManager());
  }

  public void invalidateList() {
    if (adapter != null) {
      // Calls notifyDataSetInvalidated rather than notifyDataSetChanged, so the grid treats its
      // current data as no longer valid.
      adapter.notifyDataSetInvalidated();
    }
  }

  /**
   * Replaces the items reference instead of copying, so the caller's list becomes the backing
   * list; it also clears loadingMore.
   */
  public void updateList(List<AudioBookInfo> items) {
    this.items = items;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }

    loadingMore = false;
  }

  public void setRefreshing(boolean refreshing) {
    if (refreshHelper != null) {
      refreshHelper.setRefreshing(refreshing);
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  /**
   * Always clears the active flag on currentItem, but stops and resets the shared player only
   * while it reports playing; reset is what lets the next preparePlayer call set a new data
   * source.
   */
  public void stopPlayback() {
    if (currentItem != null) {
      currentItem.setActiveSample(false);
    }

    if (getPlayer().isPlaying()) {
      getPlayer().stop();
      getPlayer().reset();
    }
  }

  @Override public void onPause() {
    LogUtil.debug("Audio.Sample", "onPause");

    // Dismisses any loading dialog so it does not outlive the visible fragment.
    progressDialog.dismiss();
    super.onPause();
  }

  @Override public void onStop() {
    // Stops the refresh spinner and clears the image loader's memory cache when the fragment is no
    // longer visible.
    setRefreshing(false);
    ImageLoader.getInstance().clearMemoryCache();
    super.onStop();
  }
}
