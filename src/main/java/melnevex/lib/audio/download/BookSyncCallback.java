/*
 * Second step of the fetchAudioBookInfo chain. Once the chapter items arrive and the token is not
 * cancelled, it makes sure a user record for the book is stored. It then passes the earlier
 * chapter info list and the item list to AudioDownloadUtils.syncDownloadedChapters. A failed item
 * request reports ERROR_CHAPTER_FETCH.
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

class BookSyncCallback implements ApiCallback<AudioListResult> {
  final BookInfoCallback outer;
  final AudioItemResult result;

  BookSyncCallback(BookInfoCallback pOuter, AudioItemResult pResult) {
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
    // An id of 0 marks a record not yet stored. It is filled from the library entry only when its
    // title is empty, and saved before the chapter sync runs.
    if (userData.getId() == 0) {
      if (TextUtils.isEmpty(userData.getTitle())) {
        userData.parseAudioRetrieveLibraryInfo(outer.info.toAudioRetrieveLibraryInfo());
      }
      userData.save(outer.context);
    }
    final List<AudioChapterInfo> chapterInfos = result.getData().getList();

    // chapters and chapterInfos are the same info list, passed as both list arguments.
    AudioDownloadUtils.syncDownloadedChapters(outer.context, outer.info, chapterInfos, pData, chapters, outer.listener);
  }

  @Override
  public void onCachingBody(AudioListResult pCachedData) {

  }

  @Override
  public void onError(@NotNull ApiError pError) {
    if (outer.listener != null) {
      outer.listener.onError(AudioDownloadUtils.ERROR_CHAPTER_FETCH);
    }
  }

  @Override
  public void onTokenExpired(@NotNull String pToken) {

  }
}
