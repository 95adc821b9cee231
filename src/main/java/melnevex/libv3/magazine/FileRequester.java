/*
 * Fetches the file list for one issue page from an Rx observable, downloads each listed file
 * through a DownloadQueue, and moves each finished file to its page location before delivering the
 * list through BaseRequester.deliver. Callers configure it with the setters and then call start.
 * The Rx callbacks set ready, hasMore and responseReceived, which the owner can poll. When
 * enableRenameToPage has been called, targetFile is treated as a folder holding page_<id>.ob
 * files; otherwise it names the plain file and its parent holds the rest. After delivery, the
 * optional LoadCallback receives onLoaded with the request id.
 */
package melnevex.libv3.magazine;

import android.os.Handler;
import android.util.Log;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import melnevex.lib.ImageUtils;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.error.RxErrorHandler;
import melnevex.lib.api.service.model.FileSource;
import melnevex.lib.data.model.book.content.IssueListResult;
import melnevex.lib.data.newmodel.FileInfo;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthResponseCallback;
import melnevex.lib.loader.BaseRequester;
import melnevex.lib.loader.DownloadCompletionListener;
import melnevex.lib.loader.DownloadQueue;
import melnevex.lib.loader.FileDownloader;
import melnevex.lib.loader.LatchedResponse;
import melnevex.lib.loader.LoadCallback;
import melnevex.lib.network.controller.ViewerController;
import melnevex.lib.loader.progress.LoadStateListener;
import melnevex.lib.ui.interactive.PageRenameListener;
import melnevex.lib.ui.viewer.model.ViewerItem;
import org.jetbrains.annotations.NotNull;
import com.common.rx.api.core.action.success.GenericOnSuccessAction;
import logging.LogUtil;

public class FileRequester extends BaseRequester<List<FileInfo>> {

    protected FileSource fileSource;
    private LoadCallback callback;
    /**
     * Passed back through callback.onLoaded so the owner can tell which request finished.
     */
    private int requestId;
    private File targetFile;
    private Handler handler;
    private PageRenameListener pageListener;
    private ViewerItem view;
    private List<String> fileIds;
    private boolean finished;

    private String locale;
    private String language;
    private Observable<IssueListResult> subscriber;
    /**
     * Starts true and is set true again on every completion path of start.
     */
    private boolean ready = true;
    /**
     * Page index this requester serves; matchesIndex compares against it, and it names the files
     * whose id holds a dot.
     */
    private int index;
    private boolean renameToPage;
    /**
     * Cleared by a failed result; otherwise it is taken from the queue once the downloads
     * complete.
     */
    private boolean hasMore = true;
    /**
     * Holds the queue built in start and stays null until a non-empty list arrives, which is why
     * cancel and cancelDownload check it.
     */
    private DownloadQueue downloader;
    private LoadStateListener progressListener;
    private ViewerController pageCallback;
    private boolean responseReceived;

    public FileRequester(Observable<IssueListResult> subscriber, File targetFile, int index) {
        this.subscriber = subscriber;
        this.targetFile = targetFile;
        this.index = index;
    }

    private boolean isPlainFile(FileInfo item) {
        // True when the id has no dot; such a file is renamed to targetFile itself, while ids with
        // a dot go to a per-page file.
        return item.getFileId().indexOf('.') <= -1;
    }

    private FileDownloader createDownloader(final FileInfo item, Handler h) {
        Log.d("20210514", "FileRequester_Buffet info.getPrimaryUrl(): " + item.getPrimaryUrl());
        File fs = targetFile;
        ViewerController pg = this.pageCallback;
        // Outside rename-to-page mode targetFile names the final file, so downloads land in its
        // parent folder first.
        if (!renameToPage) {
            fs = fs.getParentFile();
        }

        FileDownloader downloader = new FileDownloader(item.getPrimaryUrl(),
                fs, item.getFileId(), pg, isPlainFile(item));
        downloader.setListener(new AuthResponseCallback<File>() {
            @Override
            public void onResult(ApiResponse<File> result) {
                // Only successful downloads are moved, but the progress listener hears the outcome
                // of every file, failed ones included.
                if (result.isSuccess()) {
                    moveDownloadedFile(item, result.getData());
                }
                if (progressListener != null) {
                    progressListener.onFinished(result.isSuccess());
                }
            }

            @Override
            public void onFinish() {

            }
        });
        return downloader;
    }

    private void moveDownloadedFile(FileInfo item, File f) {
        String fileId = item.getFileId();
        // Example: id "12" in rename mode becomes targetFile/page_12.ob. The page listener, which
        // must be set in this mode, is told only if the rename succeeds.
        if (renameToPage) {
            File toFile = new File(targetFile, "page_" + fileId + ".ob");
            if (f.renameTo(toFile)) {
                item.setFilePath(toFile.getPath());
                pageListener.onPageFileRenamed(item);
            }
        } else {
            // Ids with a dot are placed through ImageUtils.getPageFile using this requester's
            // index, and the item's path is not updated for them.
            if (fileId.indexOf('.') > -1) {
                File dstFile = ImageUtils.getPageFile(targetFile.getParentFile(), fileId, index);
                f.renameTo(dstFile);
            } else {
                if (f.renameTo(targetFile)) {
                    item.setFilePath(targetFile.getPath());
                }
            }
        }
    }

    /**
     * Writes the bytes to the place moveDownloadedFile would use outside rename mode. The plain
     * file's path is recorded only when the write succeeds.
     */
    private void saveDownloadedBytes(FileInfo item, byte[] data) {
        String fileId = item.getFileId();
        if (fileId.indexOf('.') > -1) {
            File dstFile = ImageUtils.getPageFile(targetFile.getParentFile(), fileId, index);
            ImageUtils.writeBytes(dstFile, data, true);
        } else {
            if (ImageUtils.writeBytes(targetFile, data, false)) {
                item.setFilePath(targetFile.getPath());
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean matchesIndex(int index) {
        return this.index == index;
    }

    public boolean hasMoreFiles() {
        return hasMore;
    }

    /**
     * Calls stop on the queue, while the overridden cancel calls cancel; both do nothing before
     * start has built a queue.
     */
    public void cancelDownload() {
        if (downloader != null) {
            downloader.stop();
        }
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setFileSource(FileSource fileSource) {
        this.fileSource = fileSource;
    }

    public void setPageCallback(ViewerController pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void setProgressListener(LoadStateListener progressListener) {
        this.progressListener = progressListener;
    }

    public void markFinished() {
        this.finished = true;
    }

    public void setView(ViewerItem view) {
        this.view = view;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public void setPageListener(PageRenameListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * The id is set together with the callback because the id is reported only through that
     * callback.
     */
    public void setCallback(LoadCallback callback, int requestId) {
        this.requestId = requestId;
        this.callback = callback;
    }

    public void enableRenameToPage() {
        this.renameToPage = true;
    }

    public boolean isResponseReceived() {
        return responseReceived;
    }

    @Override
    protected void cancel() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    @Override
    protected void start() {
        // The listener gets onStart before the subscription, then one onFinished for each
        // downloaded file.
        if (progressListener != null) {
            progressListener.onStart();
        }
        LogUtil.debug("filerequest", "start ");
        ApiCallback callback = new ApiCallback<IssueListResult>() {
            @Override
            public void onComplete(IssueListResult result) {
                boolean isSuccess = result.isSuccess();
                if (isSuccess) {
                    responseReceived = true;
                    // responseReceived is set only on a successful result. Example: a list of 3
                    // files yields 3 downloaders run by one queue.
                    final List<FileInfo> fileInfo = result.getData().getList();
                    int count = fileInfo.size();
                    List<FileDownloader> requests = new ArrayList<>();
                    final List<File> files = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        FileInfo item = fileInfo.get(i);
                        // Each downloader picks its folder from renameToPage at this point, so
                        // enableRenameToPage must be called before start.
                        FileDownloader downloader = createDownloader(fileInfo.get(i), handler);
                        requests.add(downloader);
                    }
                    if (requests.size() > 0) {
                        LogUtil.debug("filerequest", "listitemRequest" + requests.size());
                        downloader = new DownloadQueue(requests);
                        downloader.setCompletionListener(new DownloadCompletionListener() {
                            @Override
                            public void onComplete() {
                                ready = true;
                                // Read from the queue so the owner can ask through hasMoreFiles
                                // whether another round is needed.
                                hasMore = downloader.hasMoreDownloads();
                                // This thread blocks on the latch until whatever consumes the
                                // LatchedResponse counts it down, so onLoaded fires only after the
                                // delivered list has been handled. An interrupt ends the wait
                                // early and the code goes on.
                                CountDownLatch signal = new CountDownLatch(1);
                                deliver(new LatchedResponse<>(fileInfo, "",
                                        true, signal));
                                try {
                                    signal.await();
                                } catch (InterruptedException e) {
                                }
                                LogUtil.debug("filerequest", "callback " + "[]"
                                        + " id " + requestId);
                                if (FileRequester.this.callback != null) {
                                    FileRequester.this.callback.onLoaded(requestId);
                                }
                            }
                        });
                        downloader.start(context);
                    } else {
                        // An empty list is delivered as a success at once; the callback is not
                        // called on this path and hasMore keeps its value.
                        deliver(ApiResponse.success(fileInfo, ""));
                    }
                } else {
                    ready = true;
                    // A failed result is final: hasMore becomes false and null data is delivered
                    // with success false.
                    hasMore = false;
                    ApiResponse<List<FileInfo>> noData = new ApiResponse<>(
                            null, "", false);
                    deliver(noData);
                    if (FileRequester.this.callback != null) {
                        FileRequester.this.callback.onLoaded(requestId);
                    }
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {

                LogUtil.debug("filerequest", "error " + error.getMessage());

                // A transport error leaves hasMore unchanged, unlike a failed result.
                ready = true;
                ApiResponse<List<FileInfo>> noData = new ApiResponse<>(
                        null, "", false);
                deliver(noData);
                if (FileRequester.this.callback != null) {
                    FileRequester.this.callback.onLoaded(requestId);
                }
            }

            @Override
            public void onCachingBody(IssueListResult result) {

            }

            @Override
            public void onTokenExpired(@NotNull String error) {

            }
        };

        // Both the success value and any Rx error are routed into the single ApiCallback above.
        subscriber.subscribe(new GenericOnSuccessAction<>(callback), new RxErrorHandler<>(callback));
    }
}
