/*
 * Holds one book entry as Gson reads it from JSON, and converts it into the DisneyBooksInfo or
 * MagazineInfo display model. Both conversions read the getters at call time, so setter calls made
 * earlier change their output. The two conversions copy the same fields and build the same
 * fallback link, and only toMagazineInfo carries the isDisney flag. Neither conversion copies
 * availableDate, country, countryCode, overview, publisherName, releaseDate or isFree; these are
 * reachable only through the getters.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.core.config.AppConfig;
import melnevex.lib.ookbeeme.service.catalogapi.DisneyBooksInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.PdfSample;

public class MetaBookInfo {

    @SerializedName("author")
    private String author;

    @SerializedName("availableDate")
    private String availableDate;

    @SerializedName("code")
    private String code;

    @SerializedName("country")
    private String country;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("coverImageUrl")
    private String coverImageUrl;

    /**
     * There is no setter for this flag, so its value comes from the JSON alone. Only
     * toMagazineInfo forwards it.
     */
    @SerializedName("isDisney")
    private boolean isDisney;

    @SerializedName("isFree")
    private boolean isFree;

    @SerializedName("isMatureContent")
    private boolean isMatureContent;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("overview")
    private String overview;

    /**
     * Deserialized as a nested PdfSample object. It is null when the JSON has no pdfSample key,
     * and both conversions pass the field along without a check.
     */
    @SerializedName("pdfSample")
    private PdfSample pdfSample;

    /**
     * Primitive ints keep their default of 0 when the key is missing. A missing permissionLevel,
     * rank or rating therefore reads 0, not null.
     */
    @SerializedName("permissionLevel")
    private int permissionLevel;

    @SerializedName("publisherName")
    private String publisherName;

    @SerializedName("rank")
    private int rank;

    @SerializedName("rating")
    private int rating;

    @SerializedName("releaseDate")
    private String releaseDate;

    @SerializedName("supportsEpub")
    private boolean supportsEpub;

    /**
     * Gson matches on the annotation value, so this field and its getter isSupportGeelane can be
     * renamed freely. The key string itself must stay as the JSON spells it.
     */
    @SerializedName("supportsGreelane")
    private boolean supportsGilan;

    @SerializedName("supportsPdf")
    private boolean supportsPdf;

    @SerializedName("title")
    private String title;

    public MetaBookInfo() {
    }

    public String getAuthor() {
        return author;
    }

    public String getAvailableDate() {
        return availableDate;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getOverview() {
        return overview;
    }

    public PdfSample getPdfSample() {
        return pdfSample;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public int getRank() {
        return rank;
    }

    public int getRating() {
        return rating;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDisney() {
        return isDisney;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public boolean isSupportGeelane() {
        return supportsGilan;
    }

    public boolean isSupportsEpub() {
        return supportsEpub;
    }

    public boolean isSupportsPdf() {
        return supportsPdf;
    }

    public void setAuthor(final String author) {
        this.author = author;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public void setCoverImageUrl(final String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setIsFree(final boolean isFree) {
        this.isFree = isFree;
    }

    public void setIsMatureContent(final boolean isMatureContent) {
        this.isMatureContent = isMatureContent;
    }

    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPermissionLevel(final int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void setPublisherName(final String publisherName) {
        this.publisherName = publisherName;
    }

    public void setRank(final int rank) {
        this.rank = rank;
    }

    public void setRating(final int rating) {
        this.rating = rating;
    }

    public void setReleaseDate(final String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Builds a new DisneyBooksInfo on each call. The author fills the subtitle and both latest
     * issue names, and the cover image becomes the image URL. Unlike toMagazineInfo, this method
     * sets no isDisney flag.
     */
    public DisneyBooksInfo toDisneyBooksInfo(){
        final DisneyBooksInfo disneyBooksInfo = new DisneyBooksInfo();
        disneyBooksInfo.setTitle(getTitle());
        disneyBooksInfo.set_permissionLevel(getPermissionLevel());
        disneyBooksInfo.setCode(getCode());
        disneyBooksInfo.setImageUrl(getCoverImageUrl());
        disneyBooksInfo.setMatureContent(isMatureContent());
        disneyBooksInfo.setRating(getRating());
        disneyBooksInfo.setSubTitle(getAuthor());
        // A server link wins; only a null or empty linkUrl falls back to a built link. For code
        // "123" the link is the configured scheme followed by "://b/123". A null code gives
        // "://b/null" after the scheme, because string concatenation writes null as text.
        if ((getLinkUrl() == null) || getLinkUrl().isEmpty()) {
            disneyBooksInfo.setLinkUrl(AppConfig.getInstance().getScheme() + "://b/" + getCode());
        } else {
            disneyBooksInfo.setLinkUrl(getLinkUrl());
        }
        disneyBooksInfo.setLatestBackIssueName(getAuthor());
        disneyBooksInfo.setLatestIssueName(getAuthor());
        disneyBooksInfo.setRank(getRank());
        disneyBooksInfo.setisSupportsPdf(isSupportsPdf());
        disneyBooksInfo.setisSupportsEpub(isSupportsEpub());
        disneyBooksInfo.setisSupportsGreelane(isSupportGeelane());
        disneyBooksInfo.setPdfSample(pdfSample);

        return disneyBooksInfo;
    }

    /**
     * Maps the same fields as toDisneyBooksInfo into a new MagazineInfo, and also copies the
     * isDisney flag, so the flag is still available after conversion.
     */
    public MagazineInfo toMagazineInfo() {
        final MagazineInfo magazineInfo = new MagazineInfo();
        magazineInfo.setTitle(getTitle());
        magazineInfo.set_permissionLevel(getPermissionLevel());
        magazineInfo.setCode(getCode());
        magazineInfo.setImageUrl(getCoverImageUrl());
        magazineInfo.setMatureContent(isMatureContent());
        magazineInfo.setRating(getRating());
        magazineInfo.setSubTitle(getAuthor());
        // The fallback link has the same form as in toDisneyBooksInfo. If the path segment changes
        // in one method and not the other, the two conversions of the same book give different
        // links.
        if ((getLinkUrl() == null) || getLinkUrl().isEmpty()) {
            magazineInfo.setLinkUrl(AppConfig.getInstance().getScheme() + "://b/" + getCode());
        } else {
            magazineInfo.setLinkUrl(getLinkUrl());
        }
        magazineInfo.setLatestBackIssueName(getAuthor());
        magazineInfo.setLatestIssueName(getAuthor());
        magazineInfo.setRank(getRank());
        magazineInfo.setisSupportsPdf(isSupportsPdf());
        magazineInfo.setisSupportsEpub(isSupportsEpub());
        magazineInfo.setisSupportsGreelane(isSupportGeelane());
        magazineInfo.setPdfSample(pdfSample);
        magazineInfo.setIsDisney(isDisney());

        return magazineInfo;
    }
}
