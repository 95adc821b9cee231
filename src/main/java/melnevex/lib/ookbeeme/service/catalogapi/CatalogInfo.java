/*
 * Gson model for one catalog. It holds the catalog's name, country, locale and display text, plus
 * repository URLs for books, items, magazines and banners. It also has nested book, magazine,
 * audio, Disney and skill-lane sections, along with item groups and widgets. Parsing fills the
 * fields, and a few setters let callers change some of them afterwards.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CatalogInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("localeId")
    private String localeId;
    @SerializedName("displayText")
    private String displayText;
    @SerializedName("bookItemRepositoryUrl")
    private String bookItemRepositoryUrl;
    /**
     * The JSON key itemRepositoryUrl fills this field, which getItemResponseUrl returns.
     */
    @SerializedName("itemRepositoryUrl")
    private String itemResUrl;
    //magazine item
    @SerializedName("magazineItemRepositoryUrl")
    private String magazineItemRepositoryUrll;

    @SerializedName("books")
    private CatalogBookInfo books;
    @SerializedName("magazines")
    private CatalogMagazineInfo magazines;
    @SerializedName("audio")
    private CatalogAudioInfo audio;

    @SerializedName("disneyBooks")
    private CatalogDisneyInfo disneyBooks;
    //list of banner
    @SerializedName("bannerRepositoryUrl")
    private String bannerUrl;

    private boolean isSelectedPackage;

    /**
     * Starts as an empty list, so getMagazineGroup returns an empty list when the JSON lacks
     * itemGroups. An explicit null value in the JSON still sets it to null.
     */
    @SerializedName("itemGroups")
    private List<MagazineGroupInfo> magazineGroup = new ArrayList<>();

    @SerializedName("skillLane")
    private CatalogSkillLaneInfo skillLane;
    @SerializedName("widgets")
    private List<SkillLaneWidgetCatInfo> widgets;

    private Object localisedObject;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Falls back to "my" when no country code was parsed, so this getter never returns null.
     */
    public String getCountryCode() {
        return countryCode == null ? "my" : countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLocalId() {
        return localeId;
    }

    public void setLocalId(String localeId) {
        this.localeId = localeId;
    }

    public String getDisplayText() {
        return displayText;
    }

    /**
     * Writes displayText, the same field that getDisplayText returns and that the JSON key
     * displayText fills.
     */
    public void setDisplayName(String displayName) {
        this.displayText = displayName;
    }

    public String getBookItemRepositoryUrl() {
        return bookItemRepositoryUrl;
    }



    public String getItemResponseUrl() {
        return itemResUrl;
    }

    public void setItemResUrl(String itemResUrl) {
        this.itemResUrl = itemResUrl;
    }

    public CatalogBookInfo getCatalogBook() {
        return books;
    }

    public void setCatalogBook(CatalogBookInfo bookInfo) {
        this.books = bookInfo;
    }


    public void setCatalogAudio(CatalogAudioInfo catalogAudioInfo) {

    }

    public CatalogAudioInfo getCatalogAudio() {
        return audio;
    }

    public CatalogMagazineInfo getCatalogMagazine() {
        return magazines;
    }

    public void setCatalogMagazine(CatalogMagazineInfo magazineInfo) {
        this.magazines = magazineInfo;
    }

    /**
     * skillLane and disneyBooks have no setters, so only parsing fills them.
     */
    public CatalogSkillLaneInfo getCatalogSkillLane() {
        return skillLane;
    }

    public CatalogDisneyInfo getCatalogDisneyBooks() {
        return disneyBooks;
    }

    /**
     * Returns the value parsed from the JSON key bannerRepositoryUrl.
     */
    public String getBannerResponseUrl() {
        return bannerUrl;
    }

    public boolean isSelectedPackage() {
        return isSelectedPackage;
    }

    public void setSelectedPackage(boolean selectedPackage) {
        isSelectedPackage = selectedPackage;
    }

    public String getMagazineItemRepositoryUrll() {
        return magazineItemRepositoryUrll;
    }

    /**
     * Returns the backing list itself. The wildcard type lets callers read MagazineGroupInfo
     * elements but add nothing except null.
     */
    public List<? extends MagazineGroupInfo> getMagazineGroup() {
        return magazineGroup;
    }

    /**
     * widgets has no initializer, so this returns null when the JSON omits the key, unless
     * setWidgets has been called.
     */
    public List<SkillLaneWidgetCatInfo> getWidgets() {
        return widgets;
    }

    public void setWidgets(List<SkillLaneWidgetCatInfo> item) {
        this.widgets =item;
    }
}
