/*
 * start() moves the task through Prepare, an optional LoadPlist fetch of chapter files, and
 * LoadPage. downloadChapters then queues one FileDownloader for each chapter with an http(s)
 * source. Each file that arrives goes through onChapterFile, which counts it, saves its path on
 * the stored chapter and reports progress. Queue completion, cancellation and fetch failure all go
 * through end(), which posts the final state and listener call to the main looper. The cancelled
 * flag and the total and done counters are shared by these callbacks, and each task may be started
 * only once.
 */
package melnevex.lib.audio.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logging.LogUtil;
import melnevex.lib.BaseViewerController;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthResponseCallback;
import melnevex.lib.content.audio.AudioDownloadListener;
import melnevex.lib.content.audio.AudioItem;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.format.ContentType2;
import melnevex.lib.loader.DownloadCompletionListener;
import melnevex.lib.loader.DownloadQueue;
import melnevex.lib.loader.FileDownloader;
import melnevex.lib.ookbeeme.service.audioapi.model.AudioChapterInfo;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.ui.viewer.model.ViewerItem;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.magazine.ViewerState;

/**
 * Downloads the chapter files of an audiobook into the user's audio folder of the book
 * (chapter_<number>.ob), one after another, and records each file with its chapter, so the player
 * plays it from the device. When the chapters' files are not known yet (a library entry whose
 * chapters were never fetched), they are fetched first. Runs in the download queue.
 */
public class AudioDownloadTask extends BaseViewerController implements AudioItem {
    private static final String TAG = LogUtil.makeLogTag(AudioDownloadTask.class);

    protected final Context context;
    private final AudioDownloadInfo info;
    private final AudioDownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The token is handed to the chapter fetch, so stopLoading can cancel a fetch that is still
     * running.
     */
    private final CancelToken token = new CancelToken();
    private DownloadQueue queue;
    private ViewerItem item;
    /**
     * This flag is written by stopLoading and read by the queue and download callbacks, which is
     * why it is volatile.
     */
    private volatile boolean cancelled;
    /**
     * total is the number of chapters queued with a remote source. done is the number of those
     * files that arrived successfully.
     */
    private int total;
    private int done;

    public AudioDownloadTask(Context context, AudioDownloadInfo info, AudioDownloadListener listener) {
        this.context = context;
        this.info = info;
        this.listener = listener;
    }

    public AudioDownloadInfo getBook() {
        return info;
    }

    @Override
    public String getIssueCode() {
        return info.getIssueCode();
    }

    @Override
    public void close() {
        // Only a started task that is not cancelled and has not reached an end state is stopped;
        // otherwise close does nothing.
        if (isStarted && !cancelled && getState() != null && !getState().isEnd()) {
            stopLoading();
        }
    }

    @Override
    public void start() {
        // A task runs only once. Running the same book again needs a fresh task from
        // cloneController.
        if (isStarted) {
            throw new IllegalStateException("started twice");
        }
        isStarted = true;
        setState(ViewerState.Prepare);
        if (listener != null) {
            listener.onDownloadStarted(this);
        }
        // The fetch happens only when no chapter has an http(s) source and the book came from the
        // library. For example, chapters that all have local paths or null URLs trigger it.
        // Without a library entry, downloadChapters finds nothing to queue and the task finishes.
        if (!hasRemoteChapters() && info.getLibraryItem() != null) {
            setState(ViewerState.LoadPlist);
            AudioDownloadUtils.fetchAudioBookInfo(context, info.getLibraryItem(), token, new AudioDownloadUtils.DownloadListener() {
                @Override
                public void onSuccess(PlaybackSession session) {
                    info.setChapters(session.getChapters());
                    downloadChapters();
                }

                @Override
                public void onError(int error) {
                    // The error code is dropped, so any fetch failure ends the task as Failed.
                    end(ViewerState.Failed);
                }
            });
            return;
        }
        downloadChapters();
    }

    private boolean hasRemoteChapters() {
        for (AudioChapterInfo chapter : info.getChapters()) {
            if (isRemote(chapter.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Local file paths are not remote, so chapters that are already downloaded are skipped.
     */
    private static boolean isRemote(String source) {
        return source != null && (source.startsWith("http://") || source.startsWith("https://"));
    }

    private File getAudioDir() {
        // The folder is per user, so each account keeps its own chapter files.
        return PathUtils.getIssuePath(ContentType2.Audio, info.getIssueCode(), AccountManager.getInstance().getUserId());
    }

    private void downloadChapters() {
        if (cancelled) {
            return;
        }
        setState(ViewerState.LoadPage);
        File dir = getAudioDir();
        List<FileDownloader> files = new ArrayList<>();
        for (final AudioChapterInfo chapter : info.getChapters()) {
            if (!isRemote(chapter.getUrl())) {
                continue;
            }
            // The file name comes from the chapter number. For example, chapter 3 is saved as
            // chapter_3.ob.
            FileDownloader file = new FileDownloader(chapter.getUrl(), dir, "chapter_" + chapter.getChapter() + ".ob", null, true);
            file.setListener(new AuthResponseCallback<File>() {
                @Override
                public void onResult(ApiResponse<File> result) {
                    // A failed file is only left uncounted. The completion check turns that
                    // shortfall into Failed.
                    if (result.isSuccess()) {
                        onChapterFile(chapter.getChapter(), result.getData());
                    }
                }
            });
            files.add(file);
        }
        // Example: with 5 chapters of which 2 are local, total is 3.
        total = files.size();
        done = 0;
        // Having nothing remote to download counts as success.
        if (files.isEmpty()) {
            end(ViewerState.Finished);
            return;
        }
        queue = new DownloadQueue(files);
        queue.setCompletionListener(new DownloadCompletionListener() {
            @Override
            public void onComplete() {
                // stopLoading has already posted Stopped, so no second end is posted.
                if (cancelled) {
                    return;
                }
                // The task fails if the queue still holds downloads or fewer files arrived than
                // were queued. For example, total 3 and done 2 gives Failed.
                end(queue.hasMoreDownloads() || done < total ? ViewerState.Failed : ViewerState.Finished);
            }
        });
        queue.start(context);
    }

    /** A chapter's file arrived: it is recorded with the chapter and the progress is told. */
    private void onChapterFile(int chapterNumber, File file) {
        done++;
        // The stored chapters are read again on each file, and the path is saved on every chapter
        // with the matching number. This lets the player find the local file later.
        ObAudioUserData userData = ObAudioUserData.find(
                ClientMeService.getInstance().getSession().getAccount().getUser().getId(),
                info.getBook().getAudioId(), context);
        for (ObAudioChapterData chapter : userData.getChapters(context)) {
            if (chapter.getChapter() == chapterNumber) {
                chapter.setFilePath(file.getPath());
                chapter.save(context);
            }
        }
        // The percentage uses integer division, so 2 of 3 files gives 66.
        final int percent = total > 0 ? done * 100 / total : 100;
        ViewerItem libraryItem = getMagazineIssue();
        if (libraryItem != null) {
            // The library entry receives the percentage, not a byte count.
            libraryItem.setCurrentContentSize(percent);
        }
        if (listener != null) {
            // Posting to the main looper means the listener always hears progress on the main
            // thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgressChanged(percent);
                }
            });
        }
        // The listener is asked after each file whether to cancel. A yes stops the queue and ends
        // the task as Stopped.
        if (listener != null && listener.shouldCancel()) {
            stopLoading();
        }
    }

    private void end(final ViewerState state) {
        // All end work runs on the main looper in posting order. When the task finishes,
        // onContentLoaded runs before the Finished state is set.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state == ViewerState.Finished) {
                    onContentLoaded();
                }
                setState(state);
                if (listener != null) {
                    if (state == ViewerState.Finished) {
                        listener.onDownloadCompleted(AudioDownloadTask.this);
                    } else {
                        listener.onDownloadStopped(AudioDownloadTask.this);
                    }
                }
            }
        });
    }

    @Override
    public void stopLoading() {
        // Only the first call acts. It also works during the chapter fetch, when no queue exists
        // yet and only the token is cancelled.
        if (cancelled) {
            return;
        }
        cancelled = true;
        token.cancel();
        if (queue != null) {
            queue.cancel();
        }
        end(ViewerState.Stopped);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public BaseViewerController cloneController() {
        // The copy is a new, unstarted task with the same book and listener. Its counters and
        // cancel state start fresh.
        return new AudioDownloadTask(context, info, listener);
    }

    /** The user's library entry of the book (looked up by its code when not given). */
    @Override
    public ViewerItem getMagazineIssue() {
        // A found entry is cached. If the lookup returns null, item stays null and the lookup is
        // tried again on the next call.
        if (item == null) {
            UserLibraryInfo libraryItem = info.getLibraryItem();
            if (libraryItem == null) {
                libraryItem = OrmUserLibraryDatabaseManager.getInstance(context, AccountManager.getInstance().getUserId())
                        .getUserLibraryInfo(info.getIssueCode());
            }
            item = libraryItem;
        }
        return item;
    }

    @Override
    public ContentType2 getContentType2() {
        return ContentType2.Audio;
    }
}
