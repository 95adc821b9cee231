/*
 * Gson model for one explore entry that also serves as a DisplayItem. Parsing fills the id, icon
 * and image URLs, name and subcategory count. A link URL and an image resource id can be supplied
 * through setters.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.analytic.DisplayItem;

public class ExploreItems implements DisplayItem {
    @SerializedName("id")
    private int mId ;

    /**
     * String fields start empty, so a key missing from the JSON reads as "". A key sent as null
     * still sets the field to null.
     */
    @SerializedName("iconUrl")
    private String mIconUrl = "";

    @SerializedName("imageUrl")
    private String mImageUrl = "";

    @SerializedName("name")
    private String mName = "";

    @SerializedName("subcategoryCount")
    private int mSubcategoryCount;

    private String linkUrl;
    private int mImageRes;

    public String getmIconUrl() {
        return mIconUrl;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public String getmName() {
        return mName;
    }

    public int getmSubcategoryCount() {
        return mSubcategoryCount;
    }

    public int getmId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setImageRes(int res) {
        this.mImageRes=res;
    }
    public int getImageRes() {
        return this.mImageRes;
    }

    /**
     * Returns the fixed text title for every item, not mName.
     */
    @Override
    public String getDisplayText() {
        return "title";
    }
}
