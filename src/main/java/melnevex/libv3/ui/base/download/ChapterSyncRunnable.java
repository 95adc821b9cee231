/*
 * Brings a book's stored chapter records in line with the freshly fetched chapter list after a
 * revision change. It then updates the row and, for the selected row, hands off to
 * AudioRevisionUiRunnable on the UI thread. It runs on the background thread started by
 * ChapterSyncCallback.
 */
package melnevex.libv3.ui.base.download;

import java.util.List;

import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfoList;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemAudioChapterInfoAdapter;
import melnevex.libv3.utilities.AudioUtils;

class ChapterSyncRunnable implements Runnable {
    final ChapterSyncCallback syncCallback;

    ChapterSyncRunnable(ChapterSyncCallback callback) {
        this.syncCallback = callback;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(10);
        final List<ObAudioChapterData> chapters = this.syncCallback.userData.getChapters(this.syncCallback.loadRunnable.chapterCallback.infoCallback.fragment.getActivity());
        final List<AudioChapterInfo> list = ((AudioChapterInfoList) this.syncCallback.loadRunnable.listResult.getData()).getList();
        // Pass one inserts each missing chapter at its fetched index and saves it. With fetched
        // 1,2,3 and stored 1,3, chapter 2 is built from mediaList entry 1 and inserted at index 1,
        // giving 1,2,3. mediaList needs an entry at every index of the fetched list.
        for (int i = 0; i < list.size(); ++i) {
            final AudioChapterInfo audioChapterInfo = list.get(i);
            boolean b = false;
            for (final ObAudioChapterData obj : chapters) {
                if (obj.getChapter() == audioChapterInfo.getChapterNumber()) {
                    b = true;
                }
                if (b) {
                    break;
                }
            }
            if (!b) {
                chapters.add(i, new ObAudioChapterData(this.syncCallback.userData, (AudioChapterInfo) this.syncCallback.mediaList.get(i), list.get(i)));
                chapters.get(i).save(this.syncCallback.loadRunnable.chapterCallback.infoCallback.fragment.getActivity());
            }
        }
        // Pass two runs only when stored chapters outnumber fetched ones. Any stored entry past
        // the fetched size, or whose number differs at the same index, has its usage recorded with
        // false and is deleted and removed. j steps back so the entry that shifts into place is
        // checked too; stored 1,2,3,4 against fetched 1,2,3 drops chapter 4.
        if (chapters.size() > list.size()) {
            for (int j = 0; j < chapters.size(); ++j) {
                if (j >= list.size() || list.get(j).getChapterNumber() != chapters.get(j).getChapter()) {
                    AudioUtils.getInstance().recordUsage(new UsageItemAudioChapterInfoAdapter(chapters.get(j)), false);
                    chapters.get(j).delete(this.syncCallback.loadRunnable.chapterCallback.infoCallback.fragment.getActivity());
                    chapters.remove(j);
                    --j;
                }
            }
        }
        final AudioInfoCallback infoCallback = this.syncCallback.loadRunnable.chapterCallback.infoCallback;
        infoCallback.fragment.updateChapters(infoCallback.item, this.syncCallback.loadRunnable.listResult, chapters, this.syncCallback.mediaList);
        // Only the item the user tapped continues on to the download and player; another item
        // only has its loading cleared.
        if (infoCallback.item == infoCallback.fragment.currentItem) {
            infoCallback.fragment.getActivity().runOnUiThread(new AudioRevisionUiRunnable(this));
        } else {
            infoCallback.item.setLoading(false);
        }
    }
}
