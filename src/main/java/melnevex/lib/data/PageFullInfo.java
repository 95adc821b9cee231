package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One page entry of an issue's page list (plist): its index, display name and the inset (left,
 * top, right, bottom) by which the reader crops the page.
 */
public class PageFullInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("pageIndex")
    private int pageIndex;

    @SerializedName("pageName")
    private String pageName;

    @SerializedName("inset")
    private int[] inset;

    public int getPageIndex() {
        return pageIndex;
    }

    public String getPageName() {
        return pageName;
    }

    /** The crop inset {left, top, right, bottom}; {0, 0, 0, 0} when the plist gives none. */
    public int[] getInset() {
        return inset != null && inset.length == 4 ? inset : new int[] {0, 0, 0, 0};
    }
}
