/*
 * Runs as a one-shot content task that yields an EpubInfo. start either hands back a passed-in
 * result or asks the content API for the issue's status, and download then queues one
 * FileDownloader per listed file. The queue's completion checks for base/book.ob before writing
 * the info file. The volatile running flag links the steps: start sets it, finish and cancel clear
 * it, and download and the completion listener return without effect once it is false, so a queue
 * that completes after cancel delivers nothing.
 */
package melnevex.libv3.magazine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthResponseCallback;
import melnevex.lib.api.client.callback.ApiCallback;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.d0.model.ApiError;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.EpubInfo;
import melnevex.lib.data.model.book.content.IssueStatusResult;
import melnevex.lib.data.newmodel.FileInfo;
import melnevex.lib.format.ContentType2;
import melnevex.lib.loader.BaseRequester;
import melnevex.lib.loader.ContentTask;
import melnevex.lib.loader.DownloadCompletionListener;
import melnevex.lib.loader.DownloadQueue;
import melnevex.lib.loader.FileDownloader;
import melnevex.lib.loader.PageListResult;
import melnevex.lib.payment.ContentApiClient;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.ui.viewer.model.ViewerItem;

/**
 * Downloads a book's EPUB: the content API lists its files (the issue's EPUB download), each goes
 * to the book's folder under base/ (the book itself as base/book.ob), and epInfo.ob, written last,
 * describes the download; EpubInfoCache finds it there next time. A cached result is handed over
 * without a download.
 */
public class EpubInfoLoader extends BaseRequester<EpubInfo> implements ContentTask<EpubInfo> {
    /**
     * The info file lies in the book folder beside base/, not inside it, and only a download that
     * passed the completion checks writes it.
     */
    public static final String INFO_FILE = "epInfo.ob";

    /**
     * This is a previous result. When it has non-null pages, start delivers them as the success
     * value and makes no request.
     */
    private final PageListResult<EpubInfo> cached;
    /**
     * Its issue code selects the API request, the book folder and the issueCode recorded in the
     * info file.
     */
    private final ViewerItem view;
    /**
     * download sets this field and it stays null until then, so a cancel before the file list
     * arrives only clears running.
     */
    private DownloadQueue queue;
    /**
     * It is volatile so that a value cancel writes on one thread is seen by callbacks that check
     * it on another.
     */
    private volatile boolean running;

    public EpubInfoLoader(PageListResult<EpubInfo> cached, ViewerItem view) {
        this.cached = cached;
        this.view = view;
    }

    /**
     * The folder is resolved from the current session's user id on every call, so download and
     * writeInfo share one folder only while the same user stays signed in.
     */
    private File getBookDir() {
        return PathUtils.getIssuePath(ContentType2.Epub, view.getIssueCode(),
                ClientMeService.getInstance().getSession().getAuthorInfo().getUserId());
    }

    @Override
    protected void start() {
        running = true;
        // Only null is tested here, so any non-null pages value counts as cached.
        if (cached != null && cached.getPages() != null) {
            finish(ApiResponse.success(cached.getPages(), ""));
            return;
        }
        // This sends the app code, REST key and the session's author info; the callback below
        // turns the reply into a download or a failed response.
        new ContentApiClient(context).getIssueStatus(MelnevexConfig.getInstance().getAppCode(),
                MelnevexConfig.getInstance().getRestApiKey(),
                ClientMeService.getInstance().getSession().getAuthorInfo(), view.getIssueCode(),
                new ApiCallback<IssueStatusResult>() {
                    @Override
                    public void onComplete(IssueStatusResult result) {
                        // A reply with no data or an empty file list ends the task as a failure
                        // with the message no files, without touching the disk.
                        if (result.getData() == null || result.getData().getList().isEmpty()) {
                            finish(new ApiResponse<EpubInfo>(null, "no files", false));
                            return;
                        }
                        download(result.getData().getList());
                    }

                    @Override
                    public void onCachingBody(IssueStatusResult result) {
                        // A body served from cache takes the same path as a fresh reply.
                        onComplete(result);
                    }

                    @Override
                    public void onError(ApiError error) {
                        finish(new ApiResponse<EpubInfo>(null, error.getMessage(), false));
                    }

                    @Override
                    public void onTokenExpired(String message) {
                        finish(new ApiResponse<EpubInfo>(null, message, false));
                    }
                });
    }

    private void download(final List<FileInfo> files) {
        // download returns without queueing anything when the task was cancelled or already
        // finished before the reply arrived.
        if (!running) {
            return;
        }
        final File base = new File(getBookDir(), "base");
        List<FileDownloader> downloads = new ArrayList<>();
        for (FileInfo file : files) {
            // Each downloader fetches its file's primary URL into base under the file's id, in the
            // order of the listed files.
            downloads.add(new FileDownloader(file.getPrimaryUrl(), base, file.getFileId(), null, false));
        }
        queue = new DownloadQueue(downloads);
        queue.setCompletionListener(new DownloadCompletionListener() {
            @Override
            public void onComplete() {
                if (!running) {
                    return;
                }
                // Success needs an empty queue and base/book.ob on disk. For example, three files
                // listed with one still pending, or all three done with none stored as book.ob,
                // both end in the connection-error failure.
                if (queue.hasMoreDownloads() || !new File(base, "book.ob").isFile()) {
                    finish(new ApiResponse<EpubInfo>(null, "Error in connection. Please try again later.", false));
                    return;
                }
                // The info file is written only on this path, never after a partial download.
                finish(ApiResponse.success(writeInfo(files), ""));
            }
        });
        queue.start(context);
    }

    private EpubInfo writeInfo(List<FileInfo> files) {
        // The JSON records the issue code and the ids of all listed files; for example, ids a and
        // b give "files": ["a","b"]. The same text is saved and wrapped in the returned EpubInfo.
        JSONObject json = new JSONObject();
        try {
            json.put("issueCode", view.getIssueCode());
            JSONArray ids = new JSONArray();
            for (FileInfo file : files) {
                ids.put(file.getFileId());
            }
            json.put("files", ids);
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked rather than delivered as a failed response.
            throw new IllegalStateException(e);
        }
        PathUtils.writeFile(new File(getBookDir(), INFO_FILE), json.toString().getBytes(StandardCharsets.UTF_8));
        return new EpubInfo(json.toString());
    }

    private void finish(ApiResponse<EpubInfo> response) {
        // running is cleared before delivering, so isRunning already reports false inside the
        // callback and any later queue completion is ignored.
        running = false;
        deliver(response);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void cancel() {
        // Clearing running first makes the completion listener ignore whatever the cancelled queue
        // still reports.
        running = false;
        if (queue != null) {
            queue.cancel();
        }
    }
}
