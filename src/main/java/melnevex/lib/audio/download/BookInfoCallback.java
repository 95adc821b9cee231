/*
 * First step of the fetchAudioBookInfo chain. When the chapter info request succeeds and the token
 * is not cancelled, it requests the chapter items from the same buffet-dependent URLs and hands
 * the info result to BookSyncCallback. A failed info request reports ERROR_BOOK_FETCH, and cached
 * bodies and token expiry are ignored.
 */
package melnevex.lib.audio.download;

import android.content.Context;

import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResult;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import org.jetbrains.annotations.NotNull;

final class BookInfoCallback implements ApiCallback<AudioItemResult> {
  /**
   * BookSyncCallback reads the token, library entry, context and listener through this object.
   */
  final CancelToken token;
  final UserLibraryInfo info;
  final Context context;
  final AudioDownloadUtils.DownloadListener listener;

  BookInfoCallback(CancelToken pToken, UserLibraryInfo pInfo, Context pContext, AudioDownloadUtils.DownloadListener pListener) {
    token = pToken;
    info = pInfo;
    context = pContext;
    listener = pListener;
  }

  @Override
  public void onComplete(AudioItemResult pData) {
    if (token != null && token.isCancelled()) {
      return;
    }
    ApiClient.Companion.getInstance().getAudioLibraryApi().getChapterItems(
        AudioDownloadUtils.getServerUrl(info.isBeBuffet()),
        AudioDownloadUtils.getMirrorUrl(info.isBeBuffet()),
        ClientMeService.getInstance().getSession().getAccount().getUser(),
        info.getAudioBookID(),
        2,
        new BookSyncCallback(this, pData)
    );
  }

  @Override
  public void onCachingBody(AudioItemResult pCachedData) {

  }

  @Override
  public void onError(@NotNull ApiError pError) {
    if (listener != null) {
      listener.onError(AudioDownloadUtils.ERROR_BOOK_FETCH);
    }
  }

  @Override
  public void onTokenExpired(@NotNull String pToken) {

  }
}
