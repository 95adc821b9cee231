/*
 * Gson model for one banner: the image to show, the link it opens, its name, and four flags saying
 * which user plans may see it.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class BannerInfo {
    @SerializedName("imageUrl")
    private String _imageUrl;
    @SerializedName("linkUrl")
    private String _linkUrl;

    @SerializedName("bannerName")
    private String _bannerName;

    /**
     * The four visibility flags are primitives, so any flag missing from the JSON reads false.
     */
    @SerializedName("visibleToFullPlanUser")
    private boolean _visibleToFullPlanUser;
    @SerializedName("visibleToFreeUser")
    private boolean _visibleToFreeUser;
    /**
     * The JSON key visibleToPremiumPlanUser fills this field, which isVisibleToPremiumUser
     * returns.
     */
    @SerializedName("visibleToPremiumPlanUser")
    private boolean _visibleToPremiumUser;
    @SerializedName("visibleToBackIssuesPlanUser")
    private boolean _visibleToBackIssuesPlanUser;

    public String getImageUrl() {
        return _imageUrl;
    }

    public String getLinkUrl() {
        return _linkUrl;
    }

    public String getbannerName() {
        return _bannerName;
    }

    /**
     * Only the two URLs have setters, so callers can rewrite them after parsing. The name and
     * flags come only from parsing.
     */
    public void setImageUrl(String imageUrl) {
        this._imageUrl = imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this._linkUrl = linkUrl;
    }

    public boolean isVisibleToFullUser() {
        return _visibleToFullPlanUser;
    }

    public boolean isVisibleToFreeUser() {
        return _visibleToFreeUser;
    }

    public boolean isVisibleToPremiumUser() {
        return _visibleToPremiumUser;
    }

    public boolean isVisibleToBackIssuesPlanUser() {
        return _visibleToBackIssuesPlanUser;
    }
}
