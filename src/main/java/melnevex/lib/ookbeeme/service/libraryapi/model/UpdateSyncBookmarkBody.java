package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the bookmark update call: the new name and page of the bookmark.
 */
public class UpdateSyncBookmarkBody {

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
