package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

/**
 * A bookmark change as the reader hands it to the sync: the new name and page.
 */
public class UpdateSyncBookmarkRequestInfo {

    @SerializedName("markName")
    private String markName;

    @SerializedName("pageIndex")
    private int pageIndex;

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
