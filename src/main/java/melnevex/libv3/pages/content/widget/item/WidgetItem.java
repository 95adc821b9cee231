package melnevex.libv3.pages.content.widget.item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tile of a category grid: a link to a list of items, or a group whose tiles open a further
 * grid. Kept serializable so a filtered page can take its tiles as an argument.
 */
public class WidgetItem implements Serializable {

    private final String title;
    private final String imageUrl;
    private final String linkUrl;
    private final List<WidgetItem> children = new ArrayList<>();

    public WidgetItem(String title, String imageUrl, String linkUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public List<WidgetItem> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }
}
