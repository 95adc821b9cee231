/*
 * Static helpers that fetch an audiobook's chapter lists from the server, reconcile them with the
 * chapter records stored for the current user, and open the player. fetchAudioBookInfo and
 * downloadAudioBook each send a chapter info request. The callback for that request then requests
 * the chapter items, and both chains end in syncDownloadedChapters, which reports a
 * PlaybackSession to a DownloadListener. playOrDownloadBook opens from stored records when one is
 * downloaded and otherwise goes through requestDownload, whose callbacks end in launchPlayback.
 * The offline entry points open stored chapters or run a fallback.
 */
package melnevex.lib.audio.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logging.LogUtil;
import melnevex.lib.payment.ApiClient;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.audio.usage.UsageStorageManager;
import melnevex.lib.ookbeeme.service.audioapi.AudioConfig;
import melnevex.lib.ookbeeme.service.audioapi.AudioLibraryInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioListResult;
import melnevex.lib.ui.library.item.MagazineIssue;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.audio.player.PlaybackActivity;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemAudioChapterInfoAdapter;

/**
 * Audio playback and offline management helpers.
 */
public class AudioDownloadUtils {

  private static AudioConfig sAudioHelper = new AudioConfig();

  private static final int DEFAULT_BATCH_SIZE = 100;
  /**
   * Values the callbacks pass to DownloadListener.onError: ERROR_BOOK_FETCH when the chapter info
   * request fails, and ERROR_CHAPTER_FETCH when the following chapter item request fails.
   */
  public static final int ERROR_BOOK_FETCH = 408;
  public static final int ERROR_CHAPTER_FETCH = 409;
  public static final int ERROR_DOWNLOAD_FAILED = 410;

  /**
   * Callback interface for a download request.
   */
  public interface DownloadListener {

    /**
     * Called when there is a successful result back from a request.
     *
     * @param session Download session information acquired from the server.
     */
    void onSuccess(PlaybackSession session);

    /**
     * Called when there is an error during the request.
     *
     * @param error The error code of this result.
     */
    void onError(int error);
  }

  /**
   * The server and mirror URLs depend on pInfo.isBeBuffet(), and the chain runs through
   * BookInfoCallback and BookSyncCallback. The token is checked only in the callbacks, so a token
   * that is already cancelled still sends this first request.
   */
  public static synchronized void fetchAudioBookInfo(Context pContext, UserLibraryInfo pInfo, CancelToken pToken, DownloadListener pListener) {

    ApiClient.Companion.getInstance().getAudioLibraryApi().getChapterInfos(
        getServerUrl(pInfo.isBeBuffet()),
        getMirrorUrl(pInfo.isBeBuffet()),
        ClientMeService.getInstance().getSession().getAccount().getUser(),
        pInfo.getAudioBookID(),
        2,
        new BookInfoCallback(pToken, pInfo, pContext, pListener)
    );
  }

  /**
   * Same two-step chain against the download API, authenticated by key and secret, through
   * DownloadInfoCallback and ChapterSyncCallback. A token that is already cancelled sends nothing
   * and the listener is never called.
   */
  public static synchronized void downloadAudioBook(Context pContext, String pServiceKey, String pServiceSecret, UserLibraryInfo pInfo, CancelToken pToken, DownloadListener pListener) {
    if (pToken != null && pToken.isCancelled()) {
      return;
    }
    ApiClient.Companion.getInstance().getAudioDownloadApi().getChapterInfos(
        pInfo.getAudioBookID(),
        ClientMeService.getInstance().getSession().getAccount().getUser(),
        pServiceSecret,
        pServiceKey,
        new DownloadInfoCallback(pToken, pInfo, pServiceSecret, pServiceKey, pContext, pListener)
    );
  }

  /**
   * chapters and chapterInfos carry the chapter info list and pChapterItems carries the item list.
   * New records pair the two lists by index, so they must share chapter order and length.
   */
  public static synchronized void syncDownloadedChapters(Context context, UserLibraryInfo info, List<AudioChapterInfo> chapters, AudioListResult pChapterItems, List<AudioChapterInfo> chapterInfos, DownloadListener listener) {
    ObAudioUserData userData = ObAudioUserData.find(
        ClientMeService.getInstance().getSession().getAccount().getUser().getId(), info.getAudioBookID(), context);
    List<ObAudioChapterData> dbChapters = userData.getChapters(context);
    // No stored chapters counts as up to date; otherwise every chapter must match by number and revision.
    boolean updated = dbChapters.size() == 0 || chapters.size() == dbChapters.size();
    // Example: stored chapters 1 and 2 at revision 1 against server chapter 2 at revision 2 clears
    // updated, and the background branch runs. A server chapter with no stored match also clears
    // it.
    for (int i = 0; updated && dbChapters.size() != 0 && i < chapters.size(); i++) {
      AudioChapterInfo chapter = chapters.get(i);
      boolean found = false;
      for (ObAudioChapterData dbChapter : dbChapters) {
        if (dbChapter.getChapter() == chapter.getChapter()) {
          if (dbChapter.getRevision() != chapter.getRevision())
            updated = false;
          found = true;
        }
        if (found || !updated)
          break;
      }
      if (!found)
        updated = false;
    }
    if (!updated) {
      // Runs on a background thread; the listener is notified on the main thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          if (userData == null || info == null) return;
          // Each stored record that matches a server chapter by number but has another revision
          // loses its usage storage entry and is moved to the new revision.
          for (ObAudioChapterData dbChap : dbChapters) {
            for (AudioChapterInfo chapter : chapters) {
              if (dbChap.getChapter() == chapter.getChapter() && dbChap.getRevision() != chapter.getRevision()) {
                UsageItemAudioChapterInfoAdapter adapter = new UsageItemAudioChapterInfoAdapter(dbChap);
                UsageStorageManager.getInstance().removeItem(adapter, false);
                dbChap.updateToNewRevision(context);
              }
            }
          }
          markRevisionSynced(info, context);
          Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
          List<AudioChapterInfo> audioItems = pChapterItems.getData().getList();
          // Each server chapter with no stored record gets one, inserted at its server index and
          // saved. Example: stored [1,3] against server [1,2,3] inserts chapter 2 at index 1.
          for (int i = 0; i < audioItems.size(); i++) {
            boolean item = false;
            for (ObAudioChapterData chapter : dbChapters) {
              if (chapter.getChapter() == audioItems.get(i).getChapter())
                item = true;
              if (item) break;
            }
            if (!item) {
              ObAudioChapterData chapter = new ObAudioChapterData(userData, chapterInfos.get(i), audioItems.get(i));
              dbChapters.add(i, chapter);
              dbChapters.get(i).save(context);
            }
          }
          // Records that don't hold the server chapter at their own index are removed from usage
          // storage and deleted. i steps back so the shifted record is checked too. Example:
          // stored [1,2,3] against server [1,2] deletes chapter 3.
          if (dbChapters.size() > audioItems.size()) {
            for (int i = 0; i < dbChapters.size(); i++) {
              if (i >= audioItems.size() || audioItems.get(i).getChapter() != dbChapters.get(i).getChapter()) {
                UsageItemAudioChapterInfoAdapter adapter = new UsageItemAudioChapterInfoAdapter(dbChapters.get(i));
                UsageStorageManager.getInstance().removeItem(adapter, false);
                dbChapters.remove(i).delete(context);
                --i;
              }
            }
          }
          saveChapterUpdates(context, info, pChapterItems, dbChapters, chapterInfos);
          final PlaybackSession currentSession = new PlaybackSession(info.toAudioRetrieveLibraryInfo(), chapters, pChapterItems.getData().getList());
          if (listener != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                listener.onSuccess(currentSession);
              }
            });
        }
      }).start();
    } else {
      // In the up-to-date case the listener is called synchronously on the caller's thread; the
      // other branch posts the call to the main thread.
      saveChapterUpdates(context, info, pChapterItems, dbChapters, chapterInfos);
      PlaybackSession currentSession = new PlaybackSession(info.toAudioRetrieveLibraryInfo(), chapters, pChapterItems.getData().getList());
      if (listener != null)
        listener.onSuccess(currentSession);
    }
  }

  /**
   * Acts only on UserLibraryInfo entries. It copies the current content revision into the old one
   * and saves the entry under the current account's user key.
   */
  public static synchronized void markRevisionSynced(MagazineIssue pInfo, Context pContext) {
    if (pInfo instanceof UserLibraryInfo) {
      UserLibraryInfo audioBook = (UserLibraryInfo) pInfo;
      audioBook.setOldContentRevision(audioBook.getContentRevision());
      audioBook.saveToDatabase(pContext, ClientMeService.getInstance().getSession().getAccount().getUserKey());
    }
  }

  /**
   * Updates the stored records, or creates them when there are none. pChapterInfo and the item
   * list are read at the same index, so they must line up.
   */
  public static void saveChapterUpdates(Context pContext, UserLibraryInfo pInfo, AudioListResult pChapters, List<ObAudioChapterData> pDbChapters, List<AudioChapterInfo> pChapterInfo) {
    List<AudioChapterInfo> chapters = pChapters.getData().getList();
    if (pDbChapters.size() > 0) {
      int length = pDbChapters.size() < pChapterInfo.size() ? pDbChapters.size() : pChapterInfo.size();
      // Only the first min(records, infos) records are updated. j is never reset and wraps with
      // modulo until chapter numbers match. Example: records [2,3] against infos [1,2,3] move j to
      // 1, then to 2.
      for (int i = 0, j = 0; i < length; i++) {
        while (pDbChapters.get(i).getChapter() != pChapterInfo.get(j).getChapter()) {
          j++;
          j %= pChapterInfo.size();
        }
        pDbChapters.get(i).update(pChapterInfo.get(j), chapters.get(j), pContext);
        pDbChapters.get(i).save(pContext);
      }
    } else {
      // With no stored records, one record is created and saved per chapter info, under the stored
      // user data.
      ObAudioUserData userData = ObAudioUserData.find(
          ClientMeService.getInstance().getSession().getAccount().getUser().getId(), pInfo.getAudioBookID(), pContext);
      List<ObAudioChapterData> chapterData = new ArrayList<>();
      for (int i = 0; i < pChapterInfo.size(); i++) {
        chapterData.add(new ObAudioChapterData(userData, pChapterInfo.get(i), chapters.get(i)));
        chapterData.get(i).save(pContext);
      }
    }
  }

  /**
   * Shows the dialog. If a stored chapter is downloaded, the player opens and the dialog is
   * dismissed; otherwise requestDownload starts a chain that ends in launchPlayback. The
   * last-opened time is updated at once, before any download finishes.
   */
  public static void playOrDownloadBook(Context context, String serviceKey, String serviceSecret, UserLibraryInfo progress, Dialog pDialog) {
    pDialog.show();
    int audioId = progress.getAudioBookID();
    ObAudioUserData audioUserData = ObAudioUserData.find(
        ClientMeService.getInstance().getSession().getAccount().getUser().getId(), audioId, context);
    AudioLibraryInfo audioInfo = audioUserData.getAudioRetrieveLibraryInfo();
    List<ObAudioChapterData> chapters = audioUserData.getChapters(context);
    boolean downloaded = false;
    for (ObAudioChapterData chapter : chapters)
      if (chapter.isDownloaded()) {
        downloaded = true;
        break;
      }
    if (!downloaded) {
      requestDownload(context, audioId, serviceKey, serviceSecret, progress, audioUserData, pDialog);
    } else {
      List<AudioChapterInfo> chapterInfos = new ArrayList<>();
      for (ObAudioChapterData data : chapters) {
        chapterInfos.add(data.toObAudioChapter());
      }
      PlaybackSession session = new PlaybackSession(audioInfo);
      session.setChapters(chapterInfos);
      session.prepare();
      context.startActivity(new Intent(context, PlaybackActivity.class));
      pDialog.dismiss();
    }
    UsageStorageManager.getInstance().updateLastOpened(String.valueOf(audioId));
  }

  /**
   * Buffet entries use the buffet server URL and all others the regular one; getMirrorUrl chooses
   * the mirror URL the same way.
   */
  static String getServerUrl(boolean pOverrideBuffet) {
    String url = AppConfig.getInstance().getServerUrl();
    return pOverrideBuffet ? AppConfig.getInstance().getBuffetServerUrl() : url;
  }

  static String getMirrorUrl(boolean pOverrideBuffet) {
    String url = AppConfig.getInstance().getMirrorUrl();
    return pOverrideBuffet ? AppConfig.getInstance().getBuffetMirrorUrl() : url;
  }

  /**
   * Does nothing when logged out. The session is prepared before the dialog check, so a dismissed
   * dialog leaves it prepared without opening the player; opening the player closes the dialog.
   */
  static void launchPlayback(Context pContext, int pLastPlayedIndex, PlaybackSession pSession, Dialog pDialog) {
    if (!ClientMeService.getInstance().getSession().isLoggedIn())
      return;
    pSession.prepare();
    try {
      if (!pDialog.isShowing())
        return;
    } catch (Exception e) {
      // Dialog state could not be read; playback opens anyway.
    }
    pContext.startActivity(new Intent(pContext, PlaybackActivity.class));
    pDialog.dismiss();
  }

  /**
   * Sends nothing when logged out. The user id is captured here so the callbacks can drop results
   * that arrive after another account has logged in.
   */
  private static void requestDownload(Context pContext, int pBookID, String pServiceKey, String pServiceSecret, UserLibraryInfo pInfo, ObAudioUserData pUserData, Dialog pDialog) {
    int userId = ClientMeService.getInstance().getSession().getAccount().getUser().getId();
    if (!ClientMeService.getInstance().getSession().isLoggedIn() || userId != ClientMeService.getInstance().getSession().getAccount().getUser().getId()) {
      return;
    }
    String requestTag = "req_" + userId + "_" + pBookID;
    String queueRequestTag = "reqq_" + userId + "_" + pBookID;
    ApiClient.Companion.getInstance().getAudioDownloadApi().getChapterInfos(
        pInfo.getAudioBookID(),
        ClientMeService.getInstance().getSession().getAccount().getUser(),
        pServiceSecret,
        pServiceKey,
        new DownloadRequestCallback(userId, pInfo, pServiceSecret, pServiceKey, pBookID, pContext, pUserData, pDialog)
    );
  }

  /**
   * Passes an empty fallback, so nothing happens when no chapter is downloaded.
   */
  public static void openBookOfflineOrPrompt(int pBookID, final Context pContext, boolean pPrompt) {
    openOfflineBookOrFallback(pBookID, pContext, pPrompt, new Runnable() {
      @Override
      public void run() {

      }
    });
  }

  /**
   * Runs the fallback and returns when no stored chapter is downloaded. Otherwise the session is
   * built from every stored record, downloaded or not, converted back to chapter infos.
   */
  public static void openOfflineBookOrFallback(int pBookID, final Context context, boolean pPrompt, Runnable runnable) {
    ObAudioUserData userData = ObAudioUserData.find(
        ClientMeService.getInstance().getSession().getAccount().getUser().getId(), pBookID, context);
    final AudioLibraryInfo audioInfo = userData.getAudioRetrieveLibraryInfo();
    final List<ObAudioChapterData> chapters = userData.getChapters(context);
    boolean canOpen = false;
    for (ObAudioChapterData chapter : chapters)
      if (chapter.isDownloaded()) {
        canOpen = true;
        break;
      }
    if (!canOpen) {
      runnable.run();
      return;
    }
    // With pPrompt set, the player opens only after the user agrees in an alert, and declining
    // just closes the alert; without it the player opens directly.
    if (pPrompt) {
      LogUtil.log("Audio.Offline", "DIALOG OFFLINE");
      new android.app.AlertDialog.Builder(context)
          .setMessage("Have a problem with internet accessibility, do you want to open in offline mode?")
          .setTitle("Attention")
          .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              List<AudioChapterInfo> chapterInfos = new ArrayList<>();
              for (ObAudioChapterData data : chapters) {
                chapterInfos.add(data.toObAudioChapter());
              }
              PlaybackSession session = new PlaybackSession(audioInfo);
              session.setChapters(chapterInfos);
              session.prepare();
              dialogInterface.dismiss();
              Intent intent = new Intent(context, PlaybackActivity.class);
              context.startActivity(intent);
              LogUtil.log("Audio.Offline", "OPEN OFFLINE");
            }
          })
          .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
              LogUtil.log("Audio.Offline", "CANCEL OFFLINE");
            }
          })
          .create()
          .show();
    } else {
      List<AudioChapterInfo> chapterInfos = new ArrayList<>();
      for (ObAudioChapterData data : chapters) {
        chapterInfos.add(data.toObAudioChapter());
      }
      PlaybackSession session = new PlaybackSession(audioInfo);
      session.setChapters(chapterInfos);
      session.prepare();
      Intent intent = new Intent(context, PlaybackActivity.class);
      context.startActivity(intent);
      LogUtil.log("Audio.Offline", "OPEN OFFLINE");
    }
  }

  public static void openBookOffline(int pBookID, Context context) {
    openBookOfflineOrPrompt(pBookID, context, true);
  }

  /**
   * Quicksort by chapter number. Zero or one element returns the same list, and larger inputs
   * return a new one. The pivot sits at index ceil(size/2): [3,1,2] takes pivot chapter 2, splits
   * into [1] and [3], and gives [1,2,3].
   */
  public static List<ObAudioChapterData> sortChaptersByNumber(List<ObAudioChapterData> pListData) {
    if (pListData.size() <= 1) {

      return pListData;
    } else {

      double middle = (double) pListData.size() / 2;
      int middleIndex = (int) Math.ceil(middle);

      ObAudioChapterData pivot = pListData.get(middleIndex);
      List<ObAudioChapterData> less = new ArrayList<ObAudioChapterData>();
      List<ObAudioChapterData> more = new ArrayList<ObAudioChapterData>();

      for (int i = 0; i < pListData.size(); i++) {
        if (pListData.get(i).getChapter() <= pivot.getChapter()) {
          // Only the pivot's own index is skipped, so other records with the same chapter number
          // go to the less side.
          if (i == middleIndex) {
          } else {
            less.add(pListData.get(i));
          }
        } else {
          more.add(pListData.get(i));
        }
      }
      return combineChapterLists(sortChaptersByNumber(less), pivot, sortChaptersByNumber(more));
    }
  }

  private static List<ObAudioChapterData> combineChapterLists(List<ObAudioChapterData> left, ObAudioChapterData pivot, List<ObAudioChapterData> right) {
    List<ObAudioChapterData> sortedList = new ArrayList<ObAudioChapterData>();

    for (int i = 0; i < left.size(); i++) {
      sortedList.add(left.get(i));
    }
    sortedList.add(pivot);
    for (int i = 0; i < right.size(); i++) {
      sortedList.add(right.get(i));
    }

    return sortedList;
  }

  /**
   * Creates missing ancestors first by recursion, then this directory; a failure is printed and
   * not rethrown.
   */
  private static void mkdirsRecursive(File directory) {
    File parent = directory.getParentFile();
    if (!parent.exists()) {
      mkdirsRecursive(parent);
    }
    try {
      directory.mkdir();
    } catch (Exception e) {

      e.printStackTrace();
    }
  }

  /**
   * Deletes the regular files directly inside pDir and leaves subdirectories and their contents
   * alone. A null, missing or non-directory argument does nothing.
   */
  public static void clearDirectoryFiles(File pDir) {
    if (pDir == null) return;
    if (pDir.exists() && pDir.isDirectory()) {
      for (File f : pDir.listFiles()) {
        if (f.isDirectory()) continue;
        f.delete();
      }
    }
  }

}
