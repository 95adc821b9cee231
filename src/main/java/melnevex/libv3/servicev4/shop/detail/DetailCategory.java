package melnevex.libv3.servicev4.shop.detail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category of a book or magazine on its detail page: its name and icon, with the link of the list
 * of its titles.
 */
public class DetailCategory implements Serializable {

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
