package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An issue's page list (plist), read with Gson from {"pages":[{"pageIndex":0,"pageName":"Cover","inset":[0,0,0,0]},...]}.
 */
public class PListInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("pages")
    private List<PageFullInfo> pages = new ArrayList<>();

    /** The pages in plist order (never null). */
    public List<PageFullInfo> getPages() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        return pages;
    }

    /**
     * The page with the given source index, or null when the list has none.
     */
    public PageFullInfo getPage(int pageIndex) {
        if (pages == null) {
            return null;
        }
        for (PageFullInfo page : pages) {
            if (page != null && page.getPageIndex() == pageIndex) {
                return page;
            }
        }
        return null;
    }
}
