package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One page entry of an issue's page list (plist): its index and display name.
 */
public class PageFullInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("pageIndex")
    private int pageIndex;

    @SerializedName("pageName")
    private String pageName;

    public int getPageIndex() {
        return pageIndex;
    }

    public String getPageName() {
        return pageName;
    }
}
