package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the new-bookmark call: the bookmark's name, page and chapter, the page count and the kind of
 * bookmark.
 */
public class SubmitSyncBookmarkBody {

    @SerializedName("markName")
    private String markName;

    @SerializedName("pageIndex")
    private int pageIndex;

    @SerializedName("chapterIndex")
    private int chapterIndex;

    @SerializedName("amountPage")
    private int amountPage;

    @SerializedName("type")
    private String type;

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

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getAmountPage() {
        return amountPage;
    }

    public void setAmountPage(int amountPage) {
        this.amountPage = amountPage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
