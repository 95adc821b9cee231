package melnevex.libv3.ui.screen.detail.header.section.follow.model;

import java.io.Serializable;

/**
 * One entry of a detail page's follow section (an author or a publisher): its id, name, picture
 * and number of followers.
 */
public class FollowItem implements Serializable {

    private int id;
    private String name;
    private String imageUrl;
    private int followCount;
    private String linkUrl;
    private int type;

    public FollowItem() {
    }

    public FollowItem(int id, String name, String imageUrl, int followCount) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.followCount = followCount;
    }

    /**
     * A link of a detail page (publisher, author or category) with its sorted-list URL; type is 1
     * publisher, 2 author, 3 primary category, 4 secondary category.
     */
    public FollowItem(int id, String name, String linkUrl, String imageUrl, int type) {
        this.id = id;
        this.name = name;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getType() {
        return type;
    }
}
