/*
 * Second step of the downloadAudioBook chain, doing the same work as BookSyncCallback for the
 * download API. Unless the token was cancelled, it stores a user record for the book if none
 * exists. It then passes the info list from DownloadInfoCallback and the new item list to
 * AudioDownloadUtils.syncDownloadedChapters. A failed item request reports ERROR_CHAPTER_FETCH to
 * the listener.
 */
package melnevex.lib.audio.download;

import android.text.TextUtils;

import java.util.List;

import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResult;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioListResult;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import org.jetbrains.annotations.NotNull;

class ChapterSyncCallback implements ApiCallback<AudioListResult> {

  final DownloadInfoCallback outer;
  final AudioItemResult result;

  ChapterSyncCallback(DownloadInfoCallback pOuter, AudioItemResult pResult) {
    outer = pOuter;
    result = pResult;
  }

  @Override
  public void onComplete(AudioListResult pData) {
    if (outer.token != null && outer.token.isCancelled()) {
      return;
    }
    final List<AudioChapterInfo> chapters = result.getData().getList();
    ObAudioUserData userData = ObAudioUserData.find(
        ClientMeService.getInstance().getSession().getAccount().getUser().getId(), outer.info.getAudioBookID(), outer.context);
    // Id 0 means the record is not stored yet; it is filled from the library entry when its title
    // is empty, then saved before the sync.
    if (userData.getId() == 0) {
      if (TextUtils.isEmpty(userData.getTitle())) {
        userData.parseAudioRetrieveLibraryInfo(outer.info.toAudioRetrieveLibraryInfo());
      }
      userData.save(outer.context);
    }
    final List<AudioChapterInfo> chapterInfos = result.getData().getList();
    // The info list is passed twice, as both chapters and chapterInfos.
    AudioDownloadUtils.syncDownloadedChapters(outer.context, outer.info, chapterInfos, pData, chapters, outer.listener);
  }

  @Override
  public void onError(@NotNull ApiError pError) {
    if (outer.listener != null) {
      outer.listener.onError(AudioDownloadUtils.ERROR_CHAPTER_FETCH);
    }
  }

  @Override
  public void onCachingBody(AudioListResult pAudioItemResult) {

  }

  @Override
  public void onTokenExpired(@NotNull String pToken) {

  }
}
