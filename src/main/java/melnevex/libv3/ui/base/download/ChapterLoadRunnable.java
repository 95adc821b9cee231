/*
 * Runs on the fragment handler's thread at background priority. It loads the user's stored chapter
 * records for this book and asks the fragment to compare revisions, passing a ChapterSyncCallback
 * to receive the verdict. An empty item chapter list ends the chain with a reset and a toast
 * instead.
 */
package melnevex.libv3.ui.base.download;

import android.widget.Toast;

import java.util.List;

import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioListResult;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfoList;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;

class ChapterLoadRunnable implements Runnable {
    final AudioChapterCallback chapterCallback;
    final AudioListResult listResult;

    ChapterLoadRunnable(AudioChapterCallback callback, AudioListResult result) {
        this.chapterCallback = callback;
        this.listResult = result;
    }

    @Override
    public void run() {
        // 10 is the value of Process.THREAD_PRIORITY_BACKGROUND.
        android.os.Process.setThreadPriority(10);
        final List<AudioChapterInfo> list = ((AudioChapterInfoList) chapterCallback.itemResult.getData()).getList();
        // Stored data is looked up by the signed-in user's numeric id and the book id. Its
        // chapters are read before the emptiness check so that the callback receives them too.
        final ObAudioUserData find = ObAudioUserData.find(ClientMeService.getInstance().getSession().getUser().getToken().getMelnevexNumericId(), this.chapterCallback.infoCallback.info.getAudioBookID(), this.chapterCallback.infoCallback.fragment.getActivity());
        final List<ObAudioChapterData> chapters = find.getChapters(this.chapterCallback.infoCallback.fragment.getActivity());
        if (list.size() <= 0) {
            this.chapterCallback.infoCallback.resetLoadingState();
            Toast.makeText(this.chapterCallback.infoCallback.fragment.getActivity(), "No media not found, Please contact support", Toast.LENGTH_SHORT).show();
        } else {
            final AudioChapterCallback b1 = this.chapterCallback;
            final AudioInfoCallback u1 = b1.infoCallback;
            u1.fragment.checkAudioRevision(u1.item, b1.mediaList, this.listResult, list, new ChapterSyncCallback(this, find, list, chapters));
        }
    }
}
