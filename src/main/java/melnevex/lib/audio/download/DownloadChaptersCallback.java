/*
 * Last step of the playOrDownloadBook download chain, using the info list from
 * DownloadRequestCallback and this response's item list. Results are dropped when the user is
 * logged out or has changed since the request. Mismatched list sizes or a failed request lead to
 * the offline prompt. Otherwise it updates or creates the stored chapter records, builds a session
 * with a narrator and a last-seen start index, and calls launchPlayback.
 */
package melnevex.lib.audio.download;

import java.util.ArrayList;
import java.util.List;

import logging.LogUtil;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResult;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioListResult;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioLastseen;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import org.jetbrains.annotations.NotNull;

class DownloadChaptersCallback implements ApiCallback<AudioListResult> {
  final DownloadRequestCallback outer;
  final AudioItemResult result;

  DownloadChaptersCallback(DownloadRequestCallback pOuter, AudioItemResult pResult) {
    outer = pOuter;
    result = pResult;
  }

  @Override
  public void onComplete(AudioListResult data) {
    if (!ClientMeService.getInstance().getSession().isLoggedIn() ||
        outer.userId != ClientMeService.getInstance().getSession().getAccount().getUser().getId())
      return;
    final List<AudioChapterInfo> chapterInfos = result.getData().getList();
    List<AudioChapterInfo> chapters = data.getData().getList();
    int userId = ClientMeService.getInstance().getSession().getAccount().getUser().getId();
    ObAudioUserData userData = ObAudioUserData.find(
        userId, outer.audioBookId, outer.context);
    // The user record is saved before its chapter records are read or created.
    if (userData.getId() == 0)
      userData.save(outer.context);
    List<ObAudioChapterData> dbChapters = userData.getChapters(outer.context);
    // Infos and items are paired by index, so a size mismatch abandons the online path for the
    // offline prompt.
    if (chapterInfos.size() != chapters.size()) {
      AudioDownloadUtils.openBookOffline(outer.audioBookId, outer.context);
      return;
    }
    if (dbChapters.size() > 0) {
      // Records are matched by chapter number. j carries over and wraps with modulo, so lists in
      // the same order take one step each. A record whose chapter the server no longer lists is
      // left as it is after one full round.
      int length = dbChapters.size() < chapterInfos.size() ? dbChapters.size() : chapterInfos.size();
      for (int i = 0, j = 0; i < length; i++) {
        int steps = 0;
        while (dbChapters.get(i).getChapter() != chapterInfos.get(j).getChapter()
            && steps++ < chapterInfos.size()) {
          j++;
          j %= chapterInfos.size();
        }
        // With 3 infos and no match, three mismatches advance j and the fourth stops the loop with
        // steps at 4, so 4 > 3 skips the record. A match on any check leaves steps at most 3.
        if (steps > chapterInfos.size())
          continue;
        dbChapters.get(i).update(chapterInfos.get(j), chapters.get(j), outer.context);
        dbChapters.get(i).save(outer.context);
      }
    } else {
      // With no stored records, one record is created and saved per info, paired with the item at
      // the same index.
      List<ObAudioChapterData> chapterData = new ArrayList<>();
      for (int i = 0; i < chapterInfos.size(); i++) {
        chapterData.add(new ObAudioChapterData(userData, chapterInfos.get(i), chapters.get(i)));
        chapterData.get(i).save(outer.context);
      }
    }
    PlaybackSession session = new PlaybackSession(outer.info.toAudioRetrieveLibraryInfo());
    session.setChapterData(result.getData().getList(), data.getData().getList());
    // Only an empty session narrator is replaced, taken from the user data captured at request
    // time.
    if (outer.userData.getNarrator() != null && session.getNarrator().equals(""))
      session.setNarrator(outer.userData.getNarrator());
    int mCurrentPlayIndex = 0;
    userId = ClientMeService.getInstance().getSession().getAccount().getUser().getId();
    ObAudioLastseen lastSeen = ObAudioLastseen.find(userId, outer.audioBookId, outer.context);
    // Last-seen chapters are 1-based, so chapter 3 gives index 2; with no record the index stays
    // 0.
    if (lastSeen != null)
      mCurrentPlayIndex = lastSeen.getChapter() - 1;
    LogUtil.log("Audio.Download", "Download from lastseen at " + mCurrentPlayIndex);

    AudioDownloadUtils.launchPlayback(outer.context, mCurrentPlayIndex, session, outer.dialog);
  }

  @Override
  public void onCachingBody(AudioListResult data) {

  }

  @Override
  public void onError(@NotNull ApiError pError) {
    // A failed item request falls back to the offline prompt.
    AudioDownloadUtils.openBookOffline(outer.audioBookId, outer.context);
  }

  @Override
  public void onTokenExpired(@NotNull String pToken) {

  }
}
