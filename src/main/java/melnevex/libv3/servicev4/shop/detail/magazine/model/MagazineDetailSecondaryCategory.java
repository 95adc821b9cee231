package melnevex.libv3.servicev4.shop.detail.magazine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The sub-category of a magazine, with the link of the list of its titles.
 */
public class MagazineDetailSecondaryCategory implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("iconImage")
    private String iconImage;

    @SerializedName("linkSortUrl")
    private String linkSortUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getLinkSortUrl() {
        return linkSortUrl;
    }
}
