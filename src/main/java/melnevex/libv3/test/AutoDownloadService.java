package melnevex.libv3.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

import melnevex.lib.BaseViewerController;
import melnevex.lib.EventBus;
import melnevex.lib.account.AccountManager;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.download.DownloadRequest;
import melnevex.lib.format.ContentType2;
import melnevex.lib.preferences.AppPreferences;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.magazine.ViewerFactory;

/**
 * A debug tool that drives the download queue by itself (the main screen sends it commands
 * through AutoDownloadTester while FragmentTabs.isAutoDownloadTestEnabled is set):
 * <ul>
 * <li>DO_AUTODOWNLOAD_CHECKER: every item of the signed-in user's library that is read as a PDF or
 * EPUB and is not downloaded yet goes to the queue's pause list (nothing starts yet);</li>
 * <li>OPERATE_AUTO_DOWNLOAD: the paused downloads start, one after the other;</li>
 * <li>DOWNLOADER_PROGRESS_UPDATE: the queue's state is written to the log.</li>
 * </ul>
 * The downloads run in the background: their reader does not open.
 */
public class AutoDownloadService extends Service {

    public static final String EXTRA_COMMAND = "auto_download_command";

    private static final String TAG = "AutoDownloadService";

    public enum Command {
        DOWNLOADER_PROGRESS_UPDATE, DO_AUTODOWNLOAD_CHECKER, OPERATE_AUTO_DOWNLOAD
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String name = intent == null ? null : intent.getStringExtra(EXTRA_COMMAND);
        if (name != null) {
            run(Command.valueOf(name));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void run(Command command) {
        switch (command) {
            case DO_AUTODOWNLOAD_CHECKER:
                queueMissingDownloads();
                break;
            case OPERATE_AUTO_DOWNLOAD:
                EventBus.getInstance().startAll();
                break;
            case DOWNLOADER_PROGRESS_UPDATE:
                EventBus queue = EventBus.getInstance();
                Log.i(TAG, "downloading " + queue.getDownloadingItems().size() + ", queued "
                        + queue.getQueuedItems().size() + ", paused " + queue.getPausedItems().size());
                break;
        }
    }

    private void queueMissingDownloads() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        List<UserLibraryInfo> items = OrmUserLibraryDatabaseManager
                .getInstance(this, AccountManager.getInstance().getUserId())
                .getAllUserLibraryInfoItems(false, false);
        if (items == null) {
            return;
        }
        int queued = 0;
        for (UserLibraryInfo info : items) {
            if (info.isAudioType() || info.isSkilllane()) {
                continue;
            }
            ContentType2 format = readFormat(info);
            if (AppPreferences.isDownloadCompleteFor(this, info.getIssueCode(), format)) {
                continue;
            }
            BaseViewerController controller = new ViewerFactory().create(this, info, info.getContentType(), format,
                    new ViewerCallback() {
                    });
            controller.setReadyState(false);
            EventBus.getInstance().addToPauseQueue(
                    new DownloadRequest(info.getIssueCode(), info.getContentType(), controller, format), false);
            queued++;
        }
        EventBus.getInstance().notifyQueueChanged();
        Log.i(TAG, queued + " library items waiting for download");
    }

    /** The format the item is read in: the one it was downloaded in, else PDF where it has it, else EPUB. */
    private static ContentType2 readFormat(UserLibraryInfo info) {
        ContentType2 active = info.getActiveFormat();
        if (active != ContentType2.NONE) {
            return active;
        }
        return info.isPDFFormat() || !info.isEpubFormat() ? ContentType2.PDF : ContentType2.Epub;
    }
}
