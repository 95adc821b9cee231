/*
 * Holds one book entry that Jackson fills from JSON, with nested entries in widgets, a list that
 * getWidgets, getList, setWidgets and setList all share. The author name comes from the key
 * "autherName" exactly as spelled, and the price is kept as a string rather than a number. Apart
 * from the Google Play id, which never comes back null, every getter returns its stored field
 * unchanged.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;

public class AudioBookItem implements ListWrapper<AudioBookItem> {
    @JsonProperty("rank")
    private int rank;

    @JsonProperty("saleDate")
    private String saleDate;

    @JsonProperty("appStoreProductId")
    private String appStoreProductId;

    @JsonProperty("googlePlayProductId")
    private String googlePlayProductId;

    /**
     * Mapped from the key "autherName" exactly as spelled, so JSON using "authorName" leaves this
     * field null.
     */
    @JsonProperty("autherName")
    private String authorName;

    /**
     * Stored as a string, so whatever text the JSON sends is kept unparsed.
     */
    @JsonProperty("price")
    private String price;

    @JsonProperty("description")
    private String description;

    @JsonProperty("imageUrl")
    private String imageUrl;

    @JsonProperty("linkUrl")
    private String linkUrl;

    @JsonProperty("title")
    private String title;

    /**
     * Starts as an empty list, so getList and getWidgets return an empty list rather than null
     * until a setter replaces it.
     */
    @JsonProperty("widgets")
    private List<AudioBookItem> widgets = new ArrayList<>();


    public String getAppStoreProductId() {
        return appStoreProductId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns "" instead of null when no Google Play product id was set.
     */
    public String getGooglePlayProductId() {
        return googlePlayProductId != null ? googlePlayProductId : "";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns the same list object as getWidgets, so changes through either are shared.
     */
    @Override
    public List<AudioBookItem> getList() {
        return widgets;
    }

    public int getRank() {
        return rank;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public String getTitle() {
        return title;
    }

    public List<AudioBookItem> getWidgets() {
        return widgets;
    }

    public void setAppStoreProductId(String appStoreProductId) {
        this.appStoreProductId = appStoreProductId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGooglePlayProductId(String googlePlayProductId) {
        this.googlePlayProductId = googlePlayProductId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Assigns the same field as setWidgets; either call replaces what getList returns, and passing
     * null makes both getters return null.
     */
    @Override
    public void setList(List<AudioBookItem> list) {
        this.widgets = list;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidgets(List<AudioBookItem> widgets) {
        this.widgets = widgets;
    }
}
