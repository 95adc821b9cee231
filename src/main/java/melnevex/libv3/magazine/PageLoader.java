package melnevex.libv3.magazine;

import android.content.Context;

import com.google.gson.Gson;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import logging.LogUtil;
import melnevex.lib.EventBus;
import melnevex.lib.account.AccountManager;
import melnevex.lib.account.ApiResponse;
import melnevex.lib.account.AuthResponseCallback;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.d0.model.ClientMeService;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.model.book.content.IssueListResult;
import melnevex.lib.data.newmodel.FileInfo;
import melnevex.lib.format.ContentType2;
import melnevex.lib.loader.BaseRequester;
import melnevex.lib.loader.BookDomain;
import melnevex.lib.loader.ContentTask;
import melnevex.lib.loader.ListChangeNotifier;
import melnevex.lib.loader.LoadCallback;
import melnevex.lib.loader.PageListResult;
import melnevex.lib.network.ContentDownloader;
import melnevex.lib.network.DataListener;
import melnevex.lib.network.controller.ViewerController;
import melnevex.lib.payment.ContentApiClient;
import melnevex.lib.preferences.PathUtils;
import melnevex.lib.ui.interactive.PageRenameListener;
import melnevex.lib.ui.viewer.ViewerCallback;
import melnevex.lib.ui.viewer.model.ViewerItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the page files of one PDF issue. It starts from the pages the device has cached, takes
 * the issue's page list (plist) from the book domain, and fetches the missing pages in batches of
 * BATCH_SIZE through FileRequesters (the content API's page URLs, then each file). Every page that
 * arrives is announced to the data listener (Add the first time a page list is known, Update for a
 * downloaded page) and the cached page list is written again, so a stopped download resumes where
 * it ended. The result goes to the data listener and the callback when every batch is done.
 */
public class PageLoader extends BaseRequester<List<PageInfo>>
        implements ContentTask<List<PageInfo>>, ContentDownloader, ListChangeNotifier<List<PageInfo>> {
    private static final String TAG = LogUtil.makeLogTag(PageLoader.class);
    /** Pages asked for in one page-URL request. */
    public static final int BATCH_SIZE = 10;
    public static final String PAGE_LIST_FILE = "pagelist.ob";

    protected List<PageInfo> pageList;
    protected final ViewerItem issue;
    protected final BookDomain domain;
    /** Sample issues read the sample assets instead of the page range. */
    protected boolean sampleMode;
    /** The user's pin, sent with the sample page requests. */
    protected int pin;

    private DataListener<List<PageInfo>> dataListener;
    private EventBus.DownloadListener downloadListener;
    private ContentDownloader.LoadStateListener loadStateListener;
    private ViewerCallback viewerCallback;
    private ViewerController controller;
    private final List<int[]> batches = new ArrayList<>();
    private FileRequester currentRequester;
    private volatile boolean running;
    private volatile boolean cancelled;
    private boolean interactive;
    private boolean listAnnounced;
    private int totalPages;

    public PageLoader(PageListResult<List<PageInfo>> result, ViewerItem issue, BookDomain domain) {
        List<PageInfo> cached = result != null ? result.getPages() : null;
        this.pageList = cached != null ? new ArrayList<>(cached) : new ArrayList<PageInfo>();
        this.issue = issue;
        this.domain = domain;
        this.sampleMode = issue != null && issue.isSample();
    }

    public void setDataListener(DataListener<List<PageInfo>> dataListener) {
        this.dataListener = dataListener;
    }

    public void setDownloadListener(EventBus.DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void setLoadStateListener(ContentDownloader.LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    public void setViewerCallback(ViewerCallback viewerCallback) {
        this.viewerCallback = viewerCallback;
    }

    public void setController(ViewerController controller) {
        this.controller = controller;
    }

    /** Marks the loader as running; execute(context) then starts the downloads. */
    public void startLoading() {
        running = true;
        cancelled = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Whether the loader runs and was not cancelled. */
    protected boolean isActive() {
        return running && !cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
        running = false;
        FileRequester requester = currentRequester;
        if (requester != null) {
            requester.cancelDownload();
        }
        savePageList();
        if (downloadListener != null) {
            downloadListener.onPauseDownload();
        }
    }

    /** The highest page index known, or -1. */
    public int getLastPageIndex() {
        int last = -1;
        for (PageInfo page : pageList) {
            last = Math.max(last, page.getSourcePageIndex());
        }
        return last;
    }

    /** The number of pages the issue has (its plist), or the pages known when there is no plist. */
    public int getTotalPageCount() {
        return totalPages > 0 ? totalPages : pageList.size();
    }

    @Override
    protected void start() {
        running = true;
        onPreLoad();
        if (viewerCallback != null) {
            viewerCallback.onDownloadStarted();
            viewerCallback.onStateChanged(true);
        }
        if (loadStateListener != null) {
            loadStateListener.onStateChanged(true);
        }
        if (!pageList.isEmpty()) {
            // What the device has is shown at once; downloaded pages count towards progress.
            notifyChange(pageList, ListChangeKind.Add);
        }
        if (issue.isSample() && !sampleMode) {
            loadSample();
            return;
        }
        if (domain != null) {
            domain.init();
        }
        publish(pageList, buildPages(pageList));
    }

    /** Runs before the download starts. */
    protected void onPreLoad() {
    }

    /** Loads a sample issue; the base loader reads it like a full issue from the sample assets. */
    protected void loadSample() {
        publish(pageList, buildPages(pageList));
    }

    /** The folder the page files go to (page_<index>.ob); a sample's pages go to the issue's cache folder. */
    protected File getCacheDir() {
        return sampleMode ? PathUtils.getIssueCacheDir(context, issue.getIssueCode()) : getIssueDir(issue);
    }

    /** The user's folder of the issue's PDF: pages, page list and plist. */
    static File getIssueDir(ViewerItem issue) {
        return PathUtils.getIssuePath(ContentType2.PDF, issue.getIssueCode(), AccountManager.getInstance().getUserId());
    }

    /**
     * A requester for the files of pages minIndex..minIndex+count-1 (pageIndex is the first page
     * of the batch), placing them in targetFile; null skips the batch.
     */
    protected FileRequester createFileRequester(int minIndex, File targetFile, int pageIndex, int count) {
        ContentApiClient client = new ContentApiClient(context);
        String appCode = MelnevexConfig.getInstance().getAppCode();
        String apiKey = MelnevexConfig.getInstance().getRestApiKey();
        Observable<IssueListResult> files;
        if (sampleMode) {
            files = client.observeAllIssueFiles(ClientMeService.getInstance().getSession().getAuthorInfo(),
                    apiKey, appCode, issue.getIssueCode());
        } else {
            // The client sends "start-(end-1)", so the end passed is one past the last page.
            files = client.observeIssueFileRange(appCode, apiKey,
                    ClientMeService.getInstance().getSession().getAuthorInfo(), issue.getIssueCode(),
                    pageIndex, pageIndex + count);
        }
        return new FileRequester(files, targetFile, minIndex);
    }

    /**
     * Every page of the issue, in page order: the known pages, and one entry (no file yet) for each
     * page of the plist that is not known.
     */
    protected List<PageInfo> buildPages(List<PageInfo> known) {
        List<PageInfo> pages = new ArrayList<>(known);
        PListInfo plist = domain != null ? domain.getCurrentPList() : null;
        if (plist != null && plist.getPages() != null) {
            totalPages = plist.getPages().size();
            for (PageFullInfo page : plist.getPages()) {
                if (find(pages, page.getPageIndex()) == null) {
                    pages.add(newPage(page.getPageIndex()));
                }
            }
        }
        Collections.sort(pages, new Comparator<PageInfo>() {
            @Override
            public int compare(PageInfo a, PageInfo b) {
                return Integer.compare(a.getSourcePageIndex(), b.getSourcePageIndex());
            }
        });
        return pages;
    }

    /**
     * Takes pages as the issue's page list and downloads those without a file, batch by batch.
     */
    protected void publish(List<PageInfo> known, List<PageInfo> pages) {
        if (!isActive()) {
            return;
        }
        pageList = new ArrayList<>(pages);
        if (!listAnnounced) {
            notifyChange(pageList, ListChangeKind.Add);
        } else {
            List<PageInfo> added = new ArrayList<>();
            for (PageInfo page : pageList) {
                if (find(known, page.getSourcePageIndex()) == null) {
                    added.add(page);
                }
            }
            if (!added.isEmpty()) {
                notifyChange(added, ListChangeKind.Add);
            }
        }
        batches.clear();
        int start = -1;
        int count = 0;
        for (PageInfo page : pageList) {
            boolean missing = !hasFile(page);
            if (missing && start >= 0 && page.getSourcePageIndex() == start + count && count < BATCH_SIZE) {
                count++;
            } else if (missing) {
                if (start >= 0) {
                    batches.add(new int[]{start, count});
                }
                start = page.getSourcePageIndex();
                count = 1;
            }
        }
        if (start >= 0) {
            batches.add(new int[]{start, count});
        }
        checkInteractive();
        nextBatch();
    }

    private void nextBatch() {
        if (!isActive()) {
            return;
        }
        if (batches.isEmpty()) {
            finish(true, "");
            return;
        }
        final int[] batch = batches.remove(0);
        if (dataListener != null) {
            dataListener.onRangeChanged(batch[0], batch[0] + batch[1] - 1);
        }
        File dir = getCacheDir();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        FileRequester requester = createFileRequester(batch[0], dir, batch[0], batch[1]);
        if (requester == null) {
            nextBatch();
            return;
        }
        currentRequester = requester;
        requester.enableRenameToPage();
        requester.setPageCallback(controller);
        requester.setView(issue);
        requester.setPageListener(new PageRenameListener() {
            @Override
            public void onPageFileRenamed(FileInfo file) {
                onPageFile(file);
            }
        });
        requester.setProgressListener(new melnevex.lib.loader.progress.LoadStateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(boolean success) {
            }
        });
        requester.setCallback(new LoadCallback() {
            @Override
            public void onLoaded(int requestId) {
            }
        }, batch[0]);
        requester.setCallback(new AuthResponseCallback<List<FileInfo>>() {
            @Override
            public void onResult(ApiResponse<List<FileInfo>> result) {
                currentRequester = null;
                if (!result.isSuccess()) {
                    finish(false, result.getMessage() != null && result.getMessage().length() > 0
                            ? result.getMessage() : "Error in connection. Please try again later.");
                    return;
                }
                nextBatch();
            }
        });
        requester.execute(context);
    }

    /** A page file was stored as page_<index>.ob: the page gets its path and is announced. */
    private synchronized void onPageFile(FileInfo file) {
        int index;
        try {
            index = Integer.parseInt(file.getFileId());
        } catch (NumberFormatException e) {
            return;
        }
        PageInfo page = find(pageList, index);
        if (page == null) {
            page = newPage(index);
            pageList.add(page);
        }
        page.setFilePath(file.getFilePath());
        List<PageInfo> changed = new ArrayList<>();
        changed.add(page);
        notifyChange(changed, ListChangeKind.Update);
        if (dataListener != null) {
            dataListener.onProgress(downloadedCount() * 100.0 / Math.max(1, getTotalPageCount()));
        }
        checkInteractive();
        savePageList();
    }

    /** The issue can be read once its cover (page 0) is there. */
    private void checkInteractive() {
        if (interactive) {
            return;
        }
        PageInfo cover = find(pageList, 0);
        if (cover != null && hasFile(cover)) {
            interactive = true;
            if (loadStateListener != null) {
                loadStateListener.onInteractive();
            }
        }
    }

    private void finish(boolean success, String message) {
        running = false;
        currentRequester = null;
        savePageList();
        if (success && downloadListener != null) {
            downloadListener.onPreDownloadComplete();
            downloadListener.onDownloadComplete();
        }
        if (viewerCallback != null) {
            viewerCallback.onStateChanged(false);
        }
        if (loadStateListener != null) {
            loadStateListener.onStateChanged(false);
        }
        deliver(new ApiResponse<>(new ArrayList<>(pageList), message, success));
    }

    @Override
    public void notifyChange(final List<PageInfo> items, final ListChangeKind kind) {
        if (kind == ListChangeKind.Add) {
            listAnnounced = true;
        }
        if (dataListener != null) {
            dataListener.onItemsChanged(items, kind);
        }
    }

    /** Hands the result to the data listener and the callback (on the main thread). */
    @Override
    protected void deliver(final ApiResponse<List<PageInfo>> response) {
        running = false;
        if (dataListener != null) {
            dataListener.onResult(response);
        }
        super.deliver(response);
    }

    /** The file that keeps the page list of this issue (gzip-compressed JSON). */
    protected File getPageListFile() {
        return new File(sampleMode ? getCacheDir() : getIssueDir(issue), PAGE_LIST_FILE);
    }

    private synchronized void savePageList() {
        if (pageList.isEmpty()) {
            return;
        }
        File file = getPageListFile();
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            OutputStream out = new GZIPOutputStream(new FileOutputStream(file));
            try {
                out.write(new Gson().toJson(pageList).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "cannot save the page list: " + e.getMessage());
        }
    }

    private int downloadedCount() {
        int count = 0;
        for (PageInfo page : pageList) {
            if (hasFile(page)) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasFile(PageInfo page) {
        return page.getFilePath() != null && new File(page.getFilePath()).isFile();
    }

    private static PageInfo find(List<PageInfo> pages, int index) {
        for (PageInfo page : pages) {
            if (page.getSourcePageIndex() == index) {
                return page;
            }
        }
        return null;
    }

    private static PageInfo newPage(int index) {
        try {
            return new PageInfo(new JSONObject().put("sourcePageIndex", index).put("fileId", String.valueOf(index)), false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
