/*
 * First step of the downloadAudioBook chain. When the chapter info request succeeds and the token
 * is not cancelled, it requests the chapter items from the download API with the stored key and
 * secret. It hands the info result to ChapterSyncCallback. A failed info request reports
 * ERROR_BOOK_FETCH to the listener, and cached bodies and token expiry are ignored.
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

final class DownloadInfoCallback implements ApiCallback<AudioItemResult> {

  /**
   * ChapterSyncCallback reads these through this object; key and secret are reused for the chapter
   * item request.
   */
  final CancelToken token;
  final UserLibraryInfo info;
  final String secret;
  final String key;
  final Context context;
  final AudioDownloadUtils.DownloadListener listener;

  DownloadInfoCallback(CancelToken pToken, UserLibraryInfo pInfo, String pServiceSecret, String pServiceKey, Context pContext, AudioDownloadUtils.DownloadListener pListener) {
    token = pToken;
    info = pInfo;
    secret = pServiceSecret;
    key = pServiceKey;
    context = pContext;
    listener = pListener;
  }

  @Override
  public void onComplete(AudioItemResult pData) {
    if (token != null && token.isCancelled()) {
      return;
    }

    ApiClient.Companion.getInstance().getAudioDownloadApi().getChapterItems(
        ClientMeService.getInstance().getSession().getAccount().getUser(),
        info.getAudioBookID(),
        secret,
        key,
        new ChapterSyncCallback(this, pData)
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
