package melnevex.lib.network.controller;

import java.util.List;
import java.util.Map;

import melnevex.lib.BaseViewerController;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.format.ContentType2;
import melnevex.lib.ui.viewer.data.ViewerView;
import melnevex.lib.ui.viewer.model.ViewerItem;

/**
 * A reader controller as its reader screen and the file downloads use it: the issue, its pages and
 * thumbnails as far as they are loaded, and the calls that open, resume and stop it.
 */
public interface ViewerController {

    ViewerItem getMagazineIssue();

    ContentType2 getContentType2();

    /** Starts getting the issue ready; the reader opens once it can show it. */
    void start();

    /** Opens from what the device has stored. */
    void initialize();

    /** Opens the reader screen when the issue can be shown. */
    void openViewer();

    /** The reader screen came back: open it again. */
    void resumeAfterReturn();

    void stopLoading();

    boolean isCancelled();

    boolean isDownloading();

    BaseViewerController cloneController();

    /** Whether the issue is read as a preview; the callback hears of it. */
    boolean checkPreview();

    PListInfo getPlistInfo();

    /** The loaded pages by source page index. */
    Map<Integer, PageInfo> getPageInfoMap();

    /** The loaded pages in page order. */
    List<PageInfo> getSortedPages();

    List<ThumbnailInfo> getThumbnails();

    /** Pages rendered so far. */
    int getLoadedPageCount();

    /** Whether pages are loaded that are not rendered yet. */
    boolean hasMorePages();

    /** The last page index the loader knows, plus one. */
    int getPageCount();

    /** The number of pages the issue has. */
    int getTotalPages();

    /** The reader screen that shows the pages, or null. */
    void setViewerView(ViewerView viewerView);

    /** Cover bytes received so far. */
    void onCoverSizeUpdate(int size);

    /** The cover's size in bytes. */
    void onMaxCoverSizeUpdate(int size);

    /** The reader screen was closed. */
    void onFinished();
}
