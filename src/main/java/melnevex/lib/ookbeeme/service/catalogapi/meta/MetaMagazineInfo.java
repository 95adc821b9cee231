/*
 * Holds one magazine entry as Gson reads it from JSON, and turns it into a MagazineInfo for
 * display. toMagazineInfo reads through the getters at call time, so calling setMatureContent,
 * setLatestIssueCode or setLinkUrl beforehand changes its result. The format flags come in two
 * sets, one for the latest issue and one for the latest back issue. Only the latest issue set, and
 * not the isDisney flag, reaches the MagazineInfo.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.core.config.AppConfig;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;

public class MetaMagazineInfo {

    /**
     * There is no initializer, so the list stays null when the JSON has no categoryIds key.
     */
    @SerializedName("categoryIds")
    private List<String> categoryIdsList;

    @SerializedName("code")
    private String _code;

    @SerializedName("country")
    private String _country;

    @SerializedName("coverImageUrl")
    private String _coverImageUrl;

    @SerializedName("latestBackIssueCode")
    private String _latestBackIssueCode;

    @SerializedName("latestBackIssueCoverImageUrl")
    private String _latestBackIssueImageUrl;

    @SerializedName("latestBackIssueName")
    private String _latestBackIssueName;

    @SerializedName("latestIssueDate")
    private String _latestIssueDate;

    @SerializedName("latestIssueName")
    private String _latestIssueName;

    @SerializedName("permissionLevel")
    private int _permissionLevel;

    @SerializedName("rank")
    private int _rank;

    /**
     * Unlike the book and audio entries, this rating is a float, so fractional values from the
     * JSON are kept.
     */
    @SerializedName("rating")
    private float _rating;

    @SerializedName("title")
    private String _title;

    @SerializedName("countryOfOriginCode")
    private String countryOfOriginCode;

    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    /**
     * These three back issue format flags are readable only through their getters. toMagazineInfo
     * copies the latest issue flags instead.
     */
    @SerializedName("latestBackIssueSupportsEpub")
    private boolean latestBackIssueSupportsEpub;

    @SerializedName("latestBackIssueSupportsGreelane")
    private boolean latestBackIssueSupportsGreelane;

    @SerializedName("latestBackIssueSupportsPdf")
    private boolean latestBackIssueSupportsPdf;

    @SerializedName("latestIssueCode")
    private String latestIssueCode;

    @SerializedName("latestIssueSupportsEpub")
    private boolean latestIssueSupportsEpub;

    @SerializedName("latestIssueSupportsGreelane")
    private boolean latestIssueSupportsGreelane;

    @SerializedName("latestIssueSupportsPdf")
    private boolean latestIssueSupportsPdf;

    @SerializedName("linkUrl")
    private String linkUrl;

    /**
     * There is no SerializedName here, so under Gson's default naming a JSON key named isDisney
     * fills it by the field name itself. setIsDisney can overwrite it later.
     */
    private boolean isDisney;

    public MetaMagazineInfo() {
    }

    public List<String> getCategoryIdsList() {
        return categoryIdsList;
    }

    public String getCode() {
        return _code;
    }

    public String getCountry() {
        return _country;
    }

    public String getCountryOfOriginCode() {
        return countryOfOriginCode;
    }

    public String getCoverImageUrl() {
        return _coverImageUrl;
    }

    public String getLatestBackIssueCode() {
        return _latestBackIssueCode;
    }

    public String getLatestBackIssueImageUrl() {
        return _latestBackIssueImageUrl;
    }

    public String getLatestBackIssueName() {
        return _latestBackIssueName;
    }

    public String getLatestIssueCode() {
        return latestIssueCode;
    }

    public String getLatestIssueDate() {
        return _latestIssueDate;
    }

    public String getLatestIssueName() {
        return _latestIssueName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getPermissionLevel() {
        return _permissionLevel;
    }

    public int getRank() {
        return _rank;
    }

    public float getRating() {
        return _rating;
    }

    public String getTitle() {
        return _title;
    }

    public boolean isDisney() {
        return isDisney;
    }

    public boolean isEpubFormat() {
        return latestIssueSupportsEpub;
    }

    public boolean isGreelaneFormat() {
        return latestIssueSupportsGreelane;
    }

    public boolean isLatestBackIssueSupportsEpub() {
        return latestBackIssueSupportsEpub;
    }

    public boolean isLatestBackIssueSupportsGreelane() {
        return latestBackIssueSupportsGreelane;
    }

    public boolean isLatestBackIssueSupportsPdf() {
        return latestBackIssueSupportsPdf;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public boolean isPDFFormat() {
        return latestIssueSupportsPdf;
    }

    public void setIsDisney(final boolean disney) {
        isDisney = disney;
    }

    public void setLatestIssueCode(final String latestIssueCode) {
        this.latestIssueCode = latestIssueCode;
    }

    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMatureContent(final boolean matureContent) {
        isMatureContent = matureContent;
    }

    /**
     * Builds a new MagazineInfo on each call. The latest issue name serves as both the subtitle
     * and the latest issue name. The magazine's cover becomes the image URL, and the back issue
     * cover goes to the back issue image.
     */
    public MagazineInfo toMagazineInfo() {
        final MagazineInfo magazineInfo = new MagazineInfo();
        magazineInfo.setTitle(getTitle());
        magazineInfo.setSubTitle(getLatestIssueName());
        magazineInfo.set_permissionLevel(getPermissionLevel());
        magazineInfo.setCode(getCode());
        magazineInfo.setImageUrl(getCoverImageUrl());
        magazineInfo.setMatureContent(isMatureContent());
        magazineInfo.setRating(getRating());
        // The fallback uses the latest issue code, not the magazine code, with the path segment
        // mi. For latestIssueCode "987" and an empty linkUrl, the link is the configured scheme
        // followed by "://mi/987". A null latestIssueCode ends the link in "null".
        if ((getLinkUrl() == null) || getLinkUrl().isEmpty()) {
            magazineInfo.setLinkUrl(AppConfig.getInstance().getScheme() + "://mi/" + getLatestIssueCode());
        } else {
            magazineInfo.setLinkUrl(getLinkUrl());
        }
        magazineInfo.setLatestBackIssueName(getLatestBackIssueName());
        magazineInfo.setLatestIssueName(getLatestIssueName());
        magazineInfo.setLatestBackIssueImageUrl(getLatestBackIssueImageUrl());
        magazineInfo.setRank(getRank());
        magazineInfo.setLatestIssueDate(getLatestIssueDate());
        // Only the latest issue's format flags are copied; the back issue flags stay on this
        // object.
        magazineInfo.setisSupportsEpub(isEpubFormat());
        magazineInfo.setisSupportsPdf(isPDFFormat());
        magazineInfo.setisSupportsGreelane(isGreelaneFormat());

        return magazineInfo;
    }
}
