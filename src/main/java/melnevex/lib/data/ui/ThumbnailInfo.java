package melnevex.lib.data.ui;

import melnevex.lib.data.PageInfo;

/**
 * A page thumbnail of the reader's page strip: the page's source index, the thumbnail file, the
 * page it shows and the page's name.
 */
public class ThumbnailInfo {

    private final int pageIndex;
    private final String thumbnailPath;
    private final PageInfo pageInfo;
    private final String pageName;

    public ThumbnailInfo(int pageIndex, String thumbnailPath, PageInfo pageInfo, String pageName) {
        this.pageIndex = pageIndex;
        this.thumbnailPath = thumbnailPath;
        this.pageInfo = pageInfo;
        this.pageName = pageName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getPageName() {
        return pageName;
    }
}
