package melnevex.libv3.servicev4.shop.detail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An author or publisher of a book or magazine on its detail page: its name and picture, with the
 * link of the list of its titles.
 */
public class DetailPerson implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("linkSortUrl")
    private String linkSortUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkSortUrl() {
        return linkSortUrl;
    }
}
