package melnevex.libv3.servicev4.shop.widget.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

/**
 * One entry of a shop v4 widget list: an item or a section, with its title, cover and the link it
 * opens, its publisher and primary category, and the type of entry it is (0 an item, 1 a section
 * of items; other values for banners and the like).
 */
public class WidgetInfoServiceV4 implements Serializable {

    private static final long serialVersionUID = -6172690842374001933L;

    @SerializedName("id")
    protected String id;

    @SerializedName("title")
    protected String title;

    @SerializedName("imageUrl")
    protected String imageUrl;

    @SerializedName("coverUrl")
    protected String coverUrl;

    @SerializedName("linkUrl")
    protected String linkUrl;

    @SerializedName("isMatureContent")
    protected boolean isMatureContent;

    @SerializedName("type")
    protected int type;

    @SerializedName("articleId")
    protected String articleId;

    @SerializedName("publisherId")
    protected int publisherId;

    @SerializedName("publisherName")
    protected String publisherName;

    @SerializedName("primaryCategoryId")
    protected int primaryCategoryId;

    @SerializedName("primaryCategoryName")
    protected String primaryCategoryName;

    /** A section's entries; empty for an item. */
    @SerializedName("widgets")
    protected List<WidgetInfoServiceV4> subWidgetList = new ArrayList<>();

    /** A section's list with its sort menu. */
    @SerializedName("sortLinkUrl")
    protected String sortLinkUrl;

    public WidgetInfoServiceV4() {
    }

    /**
     * A widget entry of the given type made from a freemium item: its title, cover, link and
     * mature flag.
     */
    public WidgetInfoServiceV4(WidgetFreemiumInfo info, int type) {
        this.title = info.getTitle();
        this.imageUrl = info.getImageUrl();
        this.coverUrl = info.getCoverUrl();
        this.linkUrl = info.getLinkUrl();
        this.isMatureContent = info.isMatureContent();
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public int getType() {
        return type;
    }

    public String getArticleId() {
        return articleId;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public int getPrimaryCategoryId() {
        return primaryCategoryId;
    }

    public String getPrimaryCategoryName() {
        return primaryCategoryName;
    }

    public String getId() {
        return id;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /** Never null: a reply without the key gives an empty list. */
    public List<WidgetInfoServiceV4> getSubWidgetList() {
        return subWidgetList == null ? new ArrayList<WidgetInfoServiceV4>() : subWidgetList;
    }

    public String getSortLinkUrl() {
        return sortLinkUrl;
    }
}
