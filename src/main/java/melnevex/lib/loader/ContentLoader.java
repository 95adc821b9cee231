package melnevex.lib.loader;

import java.util.List;

import melnevex.lib.data.PageInfo;

/**
 * Gets an issue's page list: first what the device has cached (loadCachedPages), then a loader that
 * fetches the rest (createLoader), which this keeps so that release() can stop it.
 */
public abstract class ContentLoader {
    protected BookDomain bookDomain;
    private ContentTask<List<PageInfo>> task;

    public ContentLoader(BookDomain bookDomain) {
        this.bookDomain = bookDomain;
    }

    /** A loader that continues from the given cached pages. */
    public abstract ContentTask<List<PageInfo>> createLoader(PageListResult<List<PageInfo>> result);

    /** The pages cached on the device, never null. */
    public abstract PageListResult<List<PageInfo>> loadCachedPages();

    public PageListResult<List<PageInfo>> getPageList() {
        return loadCachedPages();
    }

    public ContentTask<List<PageInfo>> createPageLoader(PageListResult<List<PageInfo>> result) {
        task = createLoader(result);
        return task;
    }

    public String getMagazineIssueCode() {
        if (bookDomain == null || bookDomain.getCurrentIssue() == null) {
            return null;
        }
        return bookDomain.getCurrentIssue().getIssueCode();
    }

    /** Stops the loader this made, if it still runs. */
    public void release() {
        if (task != null && task.isRunning()) {
            task.cancel();
        }
        task = null;
    }
}
