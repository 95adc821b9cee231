/*
 * Finishes the changed-revision path on the UI thread, after ChapterSyncRunnable has reconciled
 * the stored chapters. It builds download info from the row's library entry plus the item and
 * fetched chapter lists, then submits an audio download request to the event bus. After that it
 * commits the info and opens the player for a result. It reaches all state by walking back through
 * the chain of callbacks to the shared AudioInfoCallback.
 */
package melnevex.libv3.ui.base.download;

import android.content.Intent;
import android.util.Log;

import logging.LogUtil;
import melnevex.lib.EventBus;
import melnevex.lib.audio.download.AudioDownloadInfo;
import melnevex.lib.audio.download.AudioDownloadTask;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfoList;
import melnevex.lib.download.DownloadRequest;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ui.list.item.ListEntry;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.utilities.IntentUtils;

class AudioRevisionUiRunnable implements Runnable {
    final ChapterSyncRunnable syncRunnable;

    AudioRevisionUiRunnable(ChapterSyncRunnable runnable) {
        this.syncRunnable = runnable;
    }

    @Override
    public void run() {
        LogUtil.log(this.syncRunnable.syncCallback.loadRunnable.chapterCallback.infoCallback.fragment.tag, "onTrue checkRevision");
        final AudioInfoCallback infoCallback = this.syncRunnable.syncCallback.loadRunnable.chapterCallback.infoCallback;
        // The item-result chapters and the fetched-list chapters are passed in that order; earlier
        // steps hold both responses.
        infoCallback.fragment.downloadInfo = new AudioDownloadInfo(((UserLibraryInfo) ((ListEntry) infoCallback.item.getEntry()).getData()).toAudioRetrieveLibraryInfo(), ((AudioChapterInfoList) this.syncRunnable.syncCallback.loadRunnable.chapterCallback.itemResult.getData()).getList(), ((AudioChapterInfoList) this.syncRunnable.syncCallback.loadRunnable.listResult.getData()).getList());
        final AudioDownloadTask audioDownloadTask = new AudioDownloadTask(infoCallback.fragment.getActivity(), infoCallback.fragment.downloadInfo, infoCallback.fragment.downloadListener);
        try {
            Log.d("20210514", "CommonMyLibraryFragment checkBeforeDownload checkAudioRevision run");
            // A failed submit is only printed, so the commit and the player launch still happen.
            EventBus.getInstance().submit(new DownloadRequest(audioDownloadTask.getBook().getIssueCode(), infoCallback.fragment.contentInfo.getContentType(), audioDownloadTask, ContentType2.Audio), true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        infoCallback.fragment.downloadInfo.commit();
        final Intent intent = IntentUtils.createIntent(infoCallback.fragment.getActivity(), infoCallback.info);
        // The fragment receives request code 100 back with the player's result.
        infoCallback.fragment.startActivityForResult(intent, 100);
        infoCallback.fragment.currentItem.setStatus(R.drawable.ic_download_started);
        infoCallback.item.setLoading(false);
    }
}
