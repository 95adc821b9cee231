/*
 * Fetches detail data for a book, a magazine or newspaper, or an audio item, then shows it either
 * as a dialog or as a full-screen fragment. A caller uses create, then one of the newIdRequest,
 * newUrlRequest or newHeadCodeRequest factories, then load(title). Each request stores the title
 * in the loader, shows a loading dialog and calls the shop API. The cached body and the final body
 * each pass their data to the matching show method, which fills in a missing title, chooses dialog
 * or fragment from config and keeps the shown view. The loader joins the event bus when built and
 * leaves it when the activity is destroyed; meanwhile, String events are forwarded to the shown
 * view.
 */
package melnevex.libv3.detailloader;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.catalog.detail.dialog.AudioDetailDialog;
import melnevex.libv3.catalog.detail.dialog.BookDetailDialog;
import melnevex.libv3.catalog.detail.dialog.ContentDetailDialog;
import melnevex.libv3.catalog.detail.dialog.MagazineDetailDialog;
import melnevex.libv3.catalog.detail.dialog.fullscreen.AudioDetailFragment;
import melnevex.libv3.catalog.detail.dialog.fullscreen.BookDetailFragment;
import melnevex.libv3.catalog.detail.dialog.fullscreen.MagazineDetailFragment;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult;
import melnevex.libv3.ui.base.dialog.LoadingDialog;
import melnevex.libv3.utilities.BusProvider;
import org.jetbrains.annotations.NotNull;
import logging.LogUtil;

/**
 * Load detail dialog from Content ID or Content Url.
 * Dialog will show with Optional Title if need.
 */
public class ContentDetailLoader {
  /**
   * Shared with every request made from this loader. Obtained once here and handed to bus.register
   * together with this instance.
   */
  private Bus bus;
  /**
   * Used by IdRequest and HeadCodeRequest to pick which request to send, and passed to every
   * detail view the show methods build. For a UrlRequest this loader-level value still reaches the
   * view, even though that request dispatches on its own type.
   */
  private ContentType contentType;
  /**
   * The show methods return without showing anything when this is null or the activity is
   * finishing. Request methods also use it for strings, toasts and the loading dialog.
   */
  private FragmentActivity activity;
  /**
   * Shared by every request from this loader: each load overwrites it. The show methods then
   * replace it with a name from the response data if it is empty or equals "-404_ErrorValue".
   */
  private String title;
  /**
   * Holds the most recently shown detail view, so that onTextChange can update it. It stays null
   * until a show method has run.
   */
  private ContentDetailDialog detailFragment;

  /**
   * Registers with the bus straight away, so String events can reach onTextChange before any
   * request is made. Unregistering is tied to the activity's ON_DESTROY event. With a null
   * activity no observer is added, so nothing in this class unregisters it.
   */
  private ContentDetailLoader(ContentType contentType, FragmentActivity activity) {
    this.contentType = contentType;
    this.activity = activity;
    bus = BusProvider.getBus();
    bus.register(this);
    if (activity != null) {
      activity.getLifecycle().addObserver(new LifecycleEventObserver() {
        @Override public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
          if (event == Lifecycle.Event.ON_DESTROY) {
            // Removes the observer first so it cannot react to the same lifecycle again, then
            // takes the loader off the bus.
            source.getLifecycle().removeObserver(this);
            bus.unregister(ContentDetailLoader.this);
          }
        }
      });
    }
  }

  /**
   * audioId is the id the caller already has (IdRequest) or the id read back from the response
   * (UrlRequest). The new view replaces any earlier one in detailFragment.
   */
  private void showAudioDetail(final AudioDetailJson.AudioDetailInfo info, String audioId) {
    final FragmentManager fragmentManager;

    if (activity != null && !activity.isFinishing()) {
      fragmentManager = activity.getSupportFragmentManager();
    } else {
      return;
    }

    // Example: load(null) leaves title empty, so the audio's own title is used. load("My pick")
    // keeps "My pick". Once filled, the value stays for later responses until the next load.
    if (TextUtils.isEmpty(title) || TextUtils.equals(title, "-404_ErrorValue")) {
      title = info.getTitle();
    }

    // Only isUseDialog true together with a non-zero style gives the dialog class. For example,
    // true with style 2 picks AudioDetailDialog, while true with style 0, or false with any style,
    // picks AudioDetailFragment.
    final boolean isUseDialog = ClientMeService.getInstance().getConfig().isUseDialog();
    final int style = ClientMeService.getInstance().getConfig().getData().getDetailDialog().getStyle();

    if (isUseDialog && style != 0) {
      detailFragment = new AudioDetailDialog(activity, contentType, audioId, title, info);
    } else {
      detailFragment = new AudioDetailFragment(activity, contentType, audioId, title, info);
    }

    // Shows the view whichever class was chosen, because both share the ContentDetailDialog type.
    detailFragment.showDialog(fragmentManager);
  }

  /**
   * Works like showAudioDetail. The fallback title is the book's name, and the code is either the
   * requested id or the code from the response.
   */
  private void showBookDetail(final BookDetailInfo info, String code) {
    final FragmentManager fragmentManager;

    if (activity != null && !activity.isFinishing()) {
      fragmentManager = activity.getSupportFragmentManager();
    } else {
      return;
    }

    if (TextUtils.isEmpty(title) || TextUtils.equals(title, "-404_ErrorValue")) {
      title = info.getName();
    }

    final boolean isUseDialog = ClientMeService.getInstance().getConfig().isUseDialog();
    final int style = ClientMeService.getInstance().getConfig().getData().getDetailDialog().getStyle();

    if (isUseDialog && style != 0) {
      detailFragment = new BookDetailDialog(activity, contentType, code, title, info);
    } else {
      detailFragment = new BookDetailFragment(activity, contentType, code, title, info);
    }

    detailFragment.showDialog(fragmentManager);
  }

  /**
   * Works like the other show methods, but the fallback title comes from the available issue. If
   * there is no available issue, title keeps its empty or "-404_ErrorValue" value and is passed on
   * as it is.
   */
  private void showMagazineDetail(final MagazineDetailInfo info, String code) {
    final FragmentManager fragmentManager;

    if (activity != null && !activity.isFinishing()) {
      fragmentManager = activity.getSupportFragmentManager();
    } else {
      return;
    }

    if (TextUtils.isEmpty(title) || TextUtils.equals(title, "-404_ErrorValue")) {
      if (info.getAvailableIssue() != null) {
        title = info.getAvailableIssue().getName();
      }
    }

    final boolean isUseDialog = ClientMeService.getInstance().getConfig().isUseDialog();
    final int style = ClientMeService.getInstance().getConfig().getData().getDetailDialog().getStyle();

    if (isUseDialog && style != 0) {
      detailFragment = new MagazineDetailDialog(activity, contentType, code, title, info);
    } else {
      detailFragment = new MagazineDetailFragment(activity, contentType, code, title, info);
    }

    detailFragment.showDialog(fragmentManager);
  }

  /**
   * Otto calls this for each posted String while the loader is registered. Events that arrive
   * before any view is shown, or that carry null, are ignored.
   */
  @Subscribe
  public void onTextChange(String text) {
    if (detailFragment != null && text != null) {
      LogUtil.e("pzd25", "Text Change");
      detailFragment.updateText(text);
    }
  }

  // ----- Manager Class -----
  public static ContentDetailLoader create(ContentType contentType, FragmentActivity activity) {
    return new ContentDetailLoader(contentType, activity);
  }

  /**
   * The request classes are inner classes, so they must be made through a loader and share its
   * activity, contentType, title and shown view.
   */
  public IdRequest newIdRequest(String contentId) {
    return new IdRequest(contentId);
  }

  public UrlRequest newUrlRequest(String url, ContentType contentType) {
    return new UrlRequest(url, contentType);
  }

  public HeadCodeRequest newHeadCodeRequest(String code) {
    return new HeadCodeRequest(code);
  }

  // ----- Inner Class -----
  public class IdRequest {
    private String contentId;

    public IdRequest(String contentId) {
      this.contentId = contentId;
    }

    /**
     * MAGAZINE and NEWSPAPER share the magazine request and AUDIO uses the audio request. Every
     * other content type, including null, falls through to the book request.
     */
    public void load(String title) {
      ContentDetailLoader.this.title = title;
      if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
        requestMagazine(contentId, activity);
      } else if (contentType == ContentType.AUDIO) {
        requestAudio(contentId, activity);
      } else {
        requestBook(contentId, activity);
      }
    }

    /**
     * The loading dialog is shown before the call and hidden in onCachingBody, onComplete and
     * onError. A body without data gives a toast, while onError only hides the dialog and shows no
     * message.
     */
    private void requestBook(String contentId, FragmentActivity activity) {
      final LoadingDialog loadingDialog = new LoadingDialog(activity);
      loadingDialog.showLoading(true, activity.getString(R.string.loading));
      NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBookDetail(contentId, new ApiCallback<BookDetailInfoResult>() {
        // Fires when a cached body is available. It calls showBookDetail on its own, separately
        // from onComplete.
        @Override public void onCachingBody(BookDetailInfoResult cachingResult) {
          loadingDialog.hideLoading();
          if (cachingResult != null && cachingResult.getData() != null) {
            showBookDetail(cachingResult.getData(), contentId);
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onComplete(BookDetailInfoResult result) {
          loadingDialog.hideLoading();
          if (result != null && result.getData() != null) {
            showBookDetail(result.getData(), contentId);
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onError(@NotNull ApiError e) {
          loadingDialog.hideLoading();
        }

        // Nothing is done here when the token expires.
        @Override public void onTokenExpired(@NotNull String newToken) {

        }
      });
    }

    /**
     * Same flow as requestBook, using the magazine detail endpoint and showMagazineDetail.
     */
    private void requestMagazine(String contentId, FragmentActivity activity) {
      final LoadingDialog loadingDialog = new LoadingDialog(activity);
      loadingDialog.showLoading(true, activity.getString(R.string.loading));
      NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetail(contentId, new ApiCallback<MagazineDetailInfoResult>() {
        @Override public void onCachingBody(MagazineDetailInfoResult cachingResult) {
          loadingDialog.hideLoading();
          if (cachingResult != null && cachingResult.getData() != null) {
            showMagazineDetail(cachingResult.getData(), contentId);
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }

        }

        @Override public void onComplete(MagazineDetailInfoResult result) {
          loadingDialog.hideLoading();
          if (result != null && result.getData() != null) {
            showMagazineDetail(result.getData(), contentId);
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onError(@NotNull ApiError e) {
          loadingDialog.hideLoading();
        }

        @Override public void onTokenExpired(@NotNull String newToken) {

        }
      });
    }

    /**
     * Same flow as requestBook with the audio endpoint. Here the callbacks also check the activity
     * before showing, although showAudioDetail checks it again.
     */
    private void requestAudio(String contentId, FragmentActivity activity) {
      final LoadingDialog loadingDialog = new LoadingDialog(activity);
      loadingDialog.showLoading(true, activity.getString(R.string.loading));
      NewAlacarteClientService.Companion.getInstance().getShopAPI().requestAudioDetail(contentId, new ApiCallback<AudioDetailJson>() {
        @Override public void onCachingBody(AudioDetailJson cachingResult) {
          loadingDialog.hideLoading();
          if (cachingResult != null && cachingResult.getData() != null) {
            Activity currentActivity = activity;
            if (currentActivity != null && !currentActivity.isFinishing()) {
              showAudioDetail(cachingResult.getData(), contentId);
            }
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }

        }

        @Override public void onComplete(AudioDetailJson result) {
          loadingDialog.hideLoading();
          if (result != null && result.getData() != null) {
            Activity currentActivity = activity;
            if (currentActivity != null && !currentActivity.isFinishing()) {
              showAudioDetail(result.getData(), contentId);
            }
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onError(@NotNull ApiError e) {
          loadingDialog.hideLoading();
        }

        @Override public void onTokenExpired(@NotNull String newToken) {

        }
      });
    }
  }

  /**
   * Loads detail from a link URL instead of an id. Because only the URL is known, the code handed
   * to each view is read back from the response data.
   */
  public class UrlRequest {
    private final String url;
    private final ContentType contentType;

    public UrlRequest(String url, ContentType contentType) {
      this.url = url;
      this.contentType = contentType;
    }

    /**
     * Dispatches the same way as IdRequest.load, but on the type given to this request: magazine
     * or newspaper, then audio, then book for everything else.
     */
    public void load(String title) {
      ContentDetailLoader.this.title = title;
      // Dispatches on this request's own content type.
      if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
        requestMagazineByUrl(url, activity);
      } else if (contentType == ContentType.AUDIO) {
        requestAudioByUrl(url, activity);
      } else {
        requestBookByUrl(url, activity);
      }
    }

    private void requestBookByUrl(String linkUrl, FragmentActivity activity) {
      final LoadingDialog loadingDialog = new LoadingDialog(activity);
      loadingDialog.showLoading(true, activity.getString(R.string.loading));
      NewAlacarteClientService.Companion.getInstance().getShopAPI().requestBookDetailInfoWithLinkUrl(linkUrl, new ApiCallback<BookDetailInfoResult>() {
        @Override public void onCachingBody(BookDetailInfoResult cachingResult) {
          loadingDialog.hideLoading();
          if (cachingResult != null && cachingResult.getData() != null) {
            // The book code is taken from the returned data, because the request only carried a
            // URL.
            showBookDetail(cachingResult.getData(), cachingResult.getData().getCode());
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onComplete(BookDetailInfoResult result) {
          loadingDialog.hideLoading();
          if (result != null && result.getData() != null) {
            showBookDetail(result.getData(), result.getData().getCode());
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onError(@NotNull ApiError e) {
          loadingDialog.hideLoading();
        }

        @Override public void onTokenExpired(@NotNull String newToken) {

        }
      });
    }

    private void requestMagazineByUrl(String linkUrl, FragmentActivity activity) {
      final LoadingDialog loadingDialog = new LoadingDialog(activity);
      loadingDialog.showLoading(true, activity.getString(R.string.loading));
      NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetailInfoWithLinkUrl(linkUrl, new ApiCallback<MagazineDetailInfoResult>() {
        @Override public void onCachingBody(MagazineDetailInfoResult cachingResult) {
          loadingDialog.hideLoading();
          if (cachingResult != null && cachingResult.getData() != null) {
            // For magazines, the issue code comes from the available issue in the returned data.
            showMagazineDetail(cachingResult.getData(), cachingResult.getData().getAvailableIssue().getCode());
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onComplete(MagazineDetailInfoResult result) {
          loadingDialog.hideLoading();
          if (result != null && result.getData() != null) {
            showMagazineDetail(result.getData(), result.getData().getAvailableIssue().getCode());
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onError(@NotNull ApiError e) {
          loadingDialog.hideLoading();
        }

        @Override public void onTokenExpired(@NotNull String newToken) {

        }
      });
    }

    private void requestAudioByUrl(String linkUrl, FragmentActivity activity) {
      final LoadingDialog loadingDialog = new LoadingDialog(activity);
      loadingDialog.showLoading(true, activity.getString(R.string.loading));
      NewAlacarteClientService.Companion.getInstance().getShopAPI().requestAudioDetailInfoWithLinkUrl(linkUrl, new ApiCallback<AudioDetailJson>() {
        @Override public void onCachingBody(AudioDetailJson cachingResult) {
          loadingDialog.hideLoading();
          if (cachingResult != null && cachingResult.getData() != null) {
            // For audio, the id shown in the view is the audioId from the returned data.
            showAudioDetail(cachingResult.getData(), cachingResult.getData().getAudioId());
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onComplete(AudioDetailJson result) {
          loadingDialog.hideLoading();
          if (result != null && result.getData() != null) {
            showAudioDetail(result.getData(), result.getData().getAudioId());
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onError(@NotNull ApiError e) {
          loadingDialog.hideLoading();
        }

        @Override public void onTokenExpired(@NotNull String newToken) {

        }
      });
    }
  }

  /**
   * Loads a magazine or newspaper by head code. The code shown in the view is the code of the
   * returned available issue.
   */
  public class HeadCodeRequest {
    private String headCode;

    public HeadCodeRequest(String headCode) {
      this.headCode = headCode;
    }

    /**
     * Only MAGAZINE and NEWSPAPER send a request. For any other type the title is still stored,
     * but nothing is loaded or shown.
     */
    public void load(String title) {
      ContentDetailLoader.this.title = title;
      if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
        requestMagazineByHeadCode(headCode, activity);
      }
    }

    private void requestMagazineByHeadCode(String headCode, final FragmentActivity activity) {
      final LoadingDialog loadingDialog = new LoadingDialog(activity);
      loadingDialog.showLoading(true, activity.getString(R.string.loading));
      NewAlacarteClientService.Companion.getInstance().getShopAPI().requestMagazineDetailByHeadCode(headCode, new ApiCallback<MagazineDetailInfoResult>() {
        @Override public void onCachingBody(MagazineDetailInfoResult cachingResult) {
          loadingDialog.hideLoading();
          // The available issue must be present, because its code identifies what is shown.
          // Without it, the same toast is shown as for missing data.
          if (cachingResult != null && cachingResult.getData() != null && cachingResult.getData().getAvailableIssue() != null) {
            String code = cachingResult.getData().getAvailableIssue().getCode();
            showMagazineDetail(cachingResult.getData(), code);
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onComplete(MagazineDetailInfoResult result) {
          loadingDialog.hideLoading();
          if (result != null && result.getData() != null && result.getData().getAvailableIssue() != null) {
            String code = result.getData().getAvailableIssue().getCode();
            showMagazineDetail(result.getData(), code);
          } else {
            Toast.makeText(activity, "Can't get info.", Toast.LENGTH_LONG).show();
          }
        }

        @Override public void onError(@NotNull ApiError e) {
          loadingDialog.hideLoading();
        }

        @Override public void onTokenExpired(@NotNull String newToken) {

        }
      });
    }
  }
}
