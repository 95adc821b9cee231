/*
 * First step of the playOrDownloadBook download chain, started by requestDownload. When the
 * chapter infos arrive and the same user is still logged in, it logs each chapter and requests the
 * chapter items, handing the infos to DownloadChaptersCallback. There is no listener, so a failed
 * info request opens the offline prompt instead.
 */
package melnevex.lib.audio.download;

import android.app.Dialog;
import android.content.Context;

import logging.LogUtil;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResult;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import org.jetbrains.annotations.NotNull;

final class DownloadRequestCallback implements ApiCallback<AudioItemResult> {

  /**
   * User id captured when the request was sent; a result for a logged-out or different account is
   * dropped here and in DownloadChaptersCallback.
   */
  final int userId;
  final UserLibraryInfo info;
  final String secret;
  final String key;
  final int audioBookId;
  final Context context;
  /**
   * userData and dialog are carried along for DownloadChaptersCallback, which uses them for the
   * narrator and for launchPlayback.
   */
  final ObAudioUserData userData;
  final Dialog dialog;

  DownloadRequestCallback(int pUserId, UserLibraryInfo pInfo, String pServiceSecret, String pServiceKey, int pAudioBookId, Context pContext, ObAudioUserData pUserData, Dialog pDialog) {
    userId = pUserId;
    info = pInfo;
    secret = pServiceSecret;
    key = pServiceKey;
    audioBookId = pAudioBookId;
    context = pContext;
    userData = pUserData;
    dialog = pDialog;
  }

  @Override
  public void onComplete(AudioItemResult pData) {
    if (!ClientMeService.getInstance().getSession().isLoggedIn() ||
        userId != ClientMeService.getInstance().getSession().getAccount().getUser().getId())
      return;
    LogUtil.log("Audio.Service.Downlaod", "Get Data : " + pData.getData().getList().size());
    for (AudioChapterInfo chapterInfo : pData.getData().getList()) {
      LogUtil.log("Audio.Service.Downlaod", " - " + chapterInfo.getChapter() + " - " + chapterInfo.getTitle() + " - " + chapterInfo.getUrl());
    }
    ApiClient.Companion.getInstance().getAudioDownloadApi().getChapterItems(
        ClientMeService.getInstance().getSession().getAccount().getUser(),
        info.getAudioBookID(),
        secret,
        key,
        new DownloadChaptersCallback(this, pData)
    );
  }

  @Override
  public void onCachingBody(AudioItemResult pCachedData) {
  }

  @Override
  public void onError(@NotNull ApiError pError) {
    // The user is asked whether to open the stored chapters; when none is downloaded nothing
    // happens.
    AudioDownloadUtils.openBookOffline(audioBookId, context);
  }

  @Override
  public void onTokenExpired(@NotNull String pToken) {

  }

}
