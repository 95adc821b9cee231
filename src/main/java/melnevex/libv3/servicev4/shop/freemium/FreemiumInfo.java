/*
 * Holds one freemium section read by Gson: a title, its widget list, a sort link, and a display
 * type given both as a number and as a name. All of these are exposed through plain getters.
 */
package melnevex.libv3.servicev4.shop.freemium;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreemiumInfo {
    @SerializedName("title")
    private String title;

    @SerializedName("widgets")
    private List<WidgetFreemiumInfo> widgets;

    @SerializedName("sortLinkUrl")
    private String sortLinkUrl;

    @SerializedName("displayTypeName")
    private String displayTypeName;

    @SerializedName("displayType")
    private int displayType;

    /**
     * Bound to the capitalised key "WidgetsIncluded", unlike the other camel-case keys; it stays
     * false when the key is absent.
     */
    @SerializedName("WidgetsIncluded")
    private boolean widgetsIncluded;

    public int getDisplayType() {
        return displayType;
    }

    public String getDisplayTypeName() {
        return displayTypeName;
    }

    public String getSortLinkUrl() {
        return sortLinkUrl;
    }

    public String getTitle() {
        return title;
    }

    public List<WidgetFreemiumInfo> getWidgets() {
        return widgets;
    }

    public boolean isWidgetsIncluded() {
        return widgetsIncluded;
    }
}
