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

    public FollowItem() {
    }

    public FollowItem(int id, String name, String imageUrl, int followCount) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.followCount = followCount;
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
}
