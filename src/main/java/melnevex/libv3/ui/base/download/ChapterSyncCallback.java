/*
 * Receives the fragment's revision verdict. onUpToDate keeps the stored chapters as they are and
 * updates the row. For the selected row, it also starts the download and opens the player on the
 * thread that delivered the verdict. onRevisionChanged instead starts a new thread running
 * ChapterSyncRunnable, which reconciles the stored chapters before AudioRevisionUiRunnable does
 * the same download steps. The fields carry the stored user data and both chapter lists to that
 * thread.
 */
package melnevex.libv3.ui.base.download;

import android.content.Intent;
import android.util.Log;

import java.util.List;

import logging.LogUtil;
import melnevex.lib.EventBus;
import melnevex.lib.audio.download.AudioDownloadInfo;
import melnevex.lib.audio.download.AudioDownloadTask;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfoList;
import melnevex.lib.download.DownloadRequest;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ui.callback.RevisionCallback;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.utilities.IntentUtils;

class ChapterSyncCallback implements RevisionCallback {
    final ChapterLoadRunnable loadRunnable;
    /**
     * Stored user record whose chapter entries ChapterSyncRunnable adds to and deletes from.
     */
    final ObAudioUserData userData;
    /**
     * Chapter list from the item result; ChapterSyncRunnable builds new stored chapters from its
     * entries by index.
     */
    final List mediaList;
    /**
     * Stored chapters as read in ChapterLoadRunnable, used unchanged when the revision is current.
     */
    final List chapters;

    ChapterSyncCallback(ChapterLoadRunnable loadRunnable, ObAudioUserData userData, List mediaList, List chapters) {
        this.loadRunnable = loadRunnable;
        this.userData = userData;
        this.mediaList = mediaList;
        this.chapters = chapters;
    }

    @Override
    public void onUpToDate() {
        final AudioInfoCallback infoCallback = this.loadRunnable.chapterCallback.infoCallback;
        infoCallback.fragment.updateChapters(infoCallback.item, this.loadRunnable.listResult, this.chapters, this.mediaList);
        final AudioInfoCallback infoCallback2 = this.loadRunnable.chapterCallback.infoCallback;
        // A row that is no longer the selected one only has its loading cleared below.
        if (infoCallback2.item == infoCallback2.fragment.currentItem) {
            infoCallback2.fragment.downloadInfo = new AudioDownloadInfo(((UserLibraryInfo) ((ListEntry) infoCallback2.item.getEntry()).getData()).toAudioRetrieveLibraryInfo(), ((AudioChapterInfoList) this.loadRunnable.chapterCallback.itemResult.getData()).getList(), ((AudioChapterInfoList) this.loadRunnable.listResult.getData()).getList());
            final AudioDownloadTask audioDownloadTask = new AudioDownloadTask(infoCallback2.fragment.getActivity(), infoCallback2.fragment.downloadInfo, infoCallback2.fragment.downloadListener);
            try {
                Log.d("20210514", "CommonMyLibraryFragment checkBeforeDownload checkAudioRevision onFalse");
                // Here the content type comes from the new download info, whereas
                // AudioRevisionUiRunnable takes it from the fragment's content info.
                EventBus.getInstance().submit(new DownloadRequest(audioDownloadTask.getBook().getIssueCode(), infoCallback2.fragment.downloadInfo.getContentType(), audioDownloadTask, ContentType2.Audio), true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LogUtil.log(infoCallback2.fragment.tag, "onFalse checkRevision");
            infoCallback2.fragment.downloadInfo.commit();
            final Intent intent = IntentUtils.createIntent(infoCallback2.fragment.getActivity(), infoCallback2.info);
            infoCallback2.fragment.startActivityForResult(intent, 100);
            infoCallback2.fragment.currentItem.setStatus(R.drawable.ic_download_started);
        }
        this.loadRunnable.chapterCallback.infoCallback.item.setLoading(false);
    }

    @Override
    public void onRevisionChanged() {
        // Reconciling reads and writes stored chapters, so it runs on its own thread.
        new Thread(new ChapterSyncRunnable(this)).start();
    }
}
