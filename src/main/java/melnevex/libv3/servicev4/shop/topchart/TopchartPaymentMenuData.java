package melnevex.libv3.servicev4.shop.topchart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a top chart menu (a category, or a price filter of it): its title, the link of its
 * list or sub-menu, and its sub-entries when they come with it.
 */
public class TopchartPaymentMenuData {

    @SerializedName("title")
    private String title;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("widgetsIncluded")
    private boolean widgetsIncluded;

    /**
     * Empty when the key is absent.
     */
    @SerializedName("widgets")
    private List<TopchartPaymentMenuData> widgets = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isWidgetsIncluded() {
        return widgetsIncluded;
    }

    public List<TopchartPaymentMenuData> getWidgets() {
        return widgets;
    }
}
