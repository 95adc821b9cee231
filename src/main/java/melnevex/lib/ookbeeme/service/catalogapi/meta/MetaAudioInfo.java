/*
 * Holds one audio entry as Gson reads it from JSON, and converts it into the MagazineInfo model
 * that the magazine and book entries also produce. The class has only getters, so every value
 * comes from deserialization. The primitive fields audioId, permissionLevel and rating read 0, and
 * isMatureContent reads false, when their keys are missing.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.core.config.AppConfig;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;

public class MetaAudioInfo {

    @SerializedName("audioId")
    private int audioId;

    @SerializedName("audioSampleUrl")
    private String audioSampleUrl;

    @SerializedName("code")
    private String code;

    @SerializedName("coverImageUrl")
    private String imageUrl;

    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("permissionLevel")
    private int permissionLevel;

    @SerializedName("rating")
    private int rating;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("title")
    private String title;

    public MetaAudioInfo() {
    }

    public int getAudioId() {
        return audioId;
    }

    public String getAudioSampleUrl() {
        return audioSampleUrl;
    }

    public String getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public int getRating() {
        return rating;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    /**
     * Builds a new MagazineInfo on each call. The subtitle fills the subtitle and both the latest
     * issue and latest back issue names. The cover image fills both the image URL and the latest
     * back issue image. The audio sample URL is copied across.
     */
    public MagazineInfo toMagazineInfo() {
        final MagazineInfo magazineInfo = new MagazineInfo();
        magazineInfo.setAudioId(getAudioId());
        magazineInfo.setTitle(getTitle());
        magazineInfo.setSubTitle(getSubtitle());
        magazineInfo.set_permissionLevel(getPermissionLevel());
        // The code is the audio id written as decimal text, so id 42 gives "42". The JSON code
        // field is not read here.
        magazineInfo.setCode(getAudioId() + "");
        magazineInfo.setImageUrl(getImageUrl());
        magazineInfo.setMatureContent(isMatureContent());
        magazineInfo.setRating(getRating());
        // A server link wins; only a null or empty linkUrl falls back to a built link. For audioId
        // 42 the link is the configured scheme followed by "://au/42". A missing audioId key gives
        // 0, so the link ends in "/au/0". A linkUrl of only spaces counts as non-empty and is
        // kept.
        if ((getLinkUrl() == null) || getLinkUrl().isEmpty()) {
            magazineInfo.setLinkUrl(AppConfig.getInstance().getScheme() + "://au/" + getAudioId());
        } else {
            magazineInfo.setLinkUrl(getLinkUrl());
        }
        magazineInfo.setLatestBackIssueName(getSubtitle());
        magazineInfo.setLatestIssueName(getSubtitle());
        magazineInfo.setLatestBackIssueImageUrl(getImageUrl());
        magazineInfo.setAudioSampleUrl(getAudioSampleUrl());

        return magazineInfo;
    }
}
