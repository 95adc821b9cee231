/*
 * One node of a category widget tree parsed by Gson, with title, link, image and icon URLs, a
 * widgetsIncluded flag and a nested list of the same type, so categories can nest to any depth.
 */
package melnevex.libv3.servicev4.shop.category;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryWidgetInfo {

    @SerializedName("title")
    private String title;

    @SerializedName("widgetsIncluded")
    private boolean widgetsIncluded;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("iconImageUrl")
    private String iconImageUrl;

    /**
     * Recursive list exposed through getSubWidgets; with no initializer it stays null when the
     * JSON has no "widgets" key, so check it before iterating.
     */
    @SerializedName("widgets")
    private List<CategoryWidgetInfo> widgets;

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public List<CategoryWidgetInfo> getSubWidgets() {
        return widgets;
    }

    public String getTitle() {
        return title;
    }

    public boolean isWidgetsIncluded() {
        return widgetsIncluded;
    }
}
