/*
 * Holds one explore entry with an icon, an image, a link and a title, as Gson reads it from JSON
 * by the serialized names. toExploreItem copies these four values into an ExploreItems. The
 * setters let callers change an entry before converting it, because the conversion reads the
 * getters at call time.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class SkillLaneExplore {

    @SerializedName("iconImageUrl")
    private String iconImageUrl;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("title")
    private String title;

    public SkillLaneExplore() {
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setIconImageUrl(final String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Builds a new ExploreItems on each call. The title becomes the item's name and iconImageUrl
     * becomes its iconUrl; the two other values keep their names. Null fields are passed on as
     * null, with no check or default.
     */
    public ExploreItems toExploreItem(){
        final ExploreItems exploreItems = new ExploreItems();
        exploreItems.setIconUrl(getIconImageUrl());
        exploreItems.setImageUrl(getImageUrl());
        exploreItems.setName(getTitle());
        exploreItems.setLinkUrl(getLinkUrl());

        return exploreItems;
    }
}
