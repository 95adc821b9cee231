package melnevex.libv3.servicev4.shop.search.model;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.core.config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * One item found by a buffet search (items readable with a buffet plan). The screen sets its
 * kind, the content type searched for, before it converts it.
 */
public class SearchBuffetItemInfo {

    @SerializedName("code")
    private String code;

    @SerializedName("headCode")
    private String headCode;

    @SerializedName("title")
    private String title;

    @SerializedName("author")
    private String author;

    @SerializedName("coverImageUrl")
    private String coverImageUrl;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    @SerializedName("isDisney")
    private boolean isDisney;

    @SerializedName("permissionLevel")
    private int permissionLevel;

    @SerializedName("rating")
    private double rating;

    @SerializedName("rank")
    private int rank;

    private transient ContentType kind = ContentType.NONE;

    public void setKind(ContentType kind) {
        this.kind = kind;
    }

    /**
     * The shop item shown in the buffet result list.
     */
    public FeatureItemInfo toFeatureItemInfo() {
        FeatureItemInfo item = new FeatureItemInfo();
        item.setContentType(kind);
        item.setIssueCode(code);
        item.setHeadCode(headCode);
        item.setTitle(title);
        item.setImageUrl(coverImageUrl);
        item.setLinkUrl(linkUrl);
        item.setMatureContent(isMatureContent);
        return item;
    }

    /**
     * The catalog model of the item, as the catalog's own search lists convert theirs; an item
     * without a link opens its detail page through the app's scheme.
     */
    public MagazineInfo toMagazineInfo() {
        final MagazineInfo magazineInfo = new MagazineInfo();
        magazineInfo.setTitle(title);
        magazineInfo.set_permissionLevel(permissionLevel);
        magazineInfo.setCode(code);
        magazineInfo.setIssueCode(code);
        magazineInfo.setImageUrl(coverImageUrl);
        magazineInfo.setMatureContent(isMatureContent);
        magazineInfo.setRating(rating);
        magazineInfo.setSubTitle(author);
        magazineInfo.setRank(rank);
        magazineInfo.setIsDisney(isDisney || kind == ContentType.DISNEYBOOK);
        if (linkUrl == null || linkUrl.isEmpty()) {
            magazineInfo.setLinkUrl(AppConfig.getInstance().getScheme() + "://b/" + code);
        } else {
            magazineInfo.setLinkUrl(linkUrl);
        }
        return magazineInfo;
    }
}
