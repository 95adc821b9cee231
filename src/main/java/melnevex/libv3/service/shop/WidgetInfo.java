package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A widget of the older shop: a section with a title and a link, its sub-widgets, or one item of
 * a section (the item replies carry the same Id, Title and LinkUrl keys).
 */
public class WidgetInfo implements Serializable {

    private static final long serialVersionUID = 5417368297440139521L;

    @SerializedName("Id")
    private String _id;

    @SerializedName("Title")
    private String _title;

    @SerializedName("LinkUrl")
    private String _linkUrl;

    @SerializedName("IsMatureContent")
    private boolean _isMatureContent;

    @SerializedName("DefaultSort")
    private String _defaultSort;

    /** The cover of an item entry. */
    @SerializedName("ImageUrl")
    private String _imageUrl;

    /** How a section shows: 1 a banner, 2 a banner group, 3 (or any other value) a row of items. */
    @SerializedName("Type")
    private int _type;

    /**
     * Empty by default, so callers can size and loop over it when the key is absent.
     */
    @SerializedName("SubListSubwidgets")
    private List<WidgetInfo> _subListSubwidgets = new ArrayList<WidgetInfo>();

    public WidgetInfo() {
    }

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public String getLinkUrl() {
        return _linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        _linkUrl = linkUrl;
    }

    public boolean isMatureContent() {
        return _isMatureContent;
    }

    public void setIsMatureContent(boolean isMatureContent) {
        _isMatureContent = isMatureContent;
    }

    public String getDefaultSort() {
        return _defaultSort;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public int getType() {
        return _type;
    }

    public List<WidgetInfo> getSubListSubwidgets() {
        return _subListSubwidgets;
    }
}
