/*
 * Holds one audio book or widget entry that Jackson fills from JSON, with nested entries kept in
 * widgets, which also serves as the ListWrapper list. Several getters derive their result instead
 * of returning a field: the price texts come from isFree and priceInfo, while the audio id,
 * numeric id and app link are all parsed out of linkUrl. Because getAudioLink, getAudioId and
 * getId all depend on linkUrl, that field must be set before they are called. googlePrice,
 * googleMicroPrice, priceInfo and isActiveSample carry no JsonProperty and are normally filled
 * through setters or their defaults.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.ListWrapper;
import melnevex.lib.reader.factory.OtherPaymentMethod;
import melnevex.lib.config.ApiConstants;
import melnevex.lib.data.PriceInfo;

public class AudioBookInfo implements ListWrapper<AudioBookInfo>, Serializable {

    /**
     * getId does not read this field; it parses the last segment of linkUrl, so this value only
     * shows up in toString.
     */
    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;
    /**
     * Defaults to an empty string, so getAuthorName gives "" rather than null when the JSON has no
     * such key.
     */
    @JsonProperty("authorName")
    private String authorName = "";
    @JsonProperty("category")
    private String category = "";
    @JsonProperty("publisher")
    private String publisher = "";
    @JsonProperty("coverUrl")
    private String coverUrl;
    /**
     * Mapped from the key "samepleFileUrl" exactly as spelled, so the JSON must use that key for
     * this field to be filled.
     */
    @JsonProperty("samepleFileUrl")
    private String sampleFileUrl;
    @JsonProperty("format")
    private String format;
    @JsonProperty("language")
    private String language;
    @JsonProperty("isFree")
    private boolean isFree;
    @JsonProperty("isMatureContent")
    private boolean isMatureContent;
    @JsonProperty("saleDate")
    private String saleDate = "";
    /**
     * Whole-number price read by getPrice2 and getPriceLabel; the two price-text methods use
     * priceInfo instead.
     */
    @JsonProperty("price")
    private int price;
    @JsonProperty("description")
    private String description = "";
    @JsonProperty("googlePlayProductId")
    private String googlePlayProductId;
    @JsonProperty("appStoreProductId")
    private String appStoreProductId;
    @JsonProperty("paysBuyProductId")
    private String paysBuyProductId;
    @JsonProperty("title")
    private String title = "";
    @JsonProperty("total")
    private int total;
    @JsonProperty("imageUrl")
    private String imageUrl;

    /**
     * getAudioLink, getAudioId, getLinkSegment and getId all derive their results from this value;
     * only getLinkSegment survives a null here, the others throw NullPointerException.
     */
    @JsonProperty("linkUrl")
    private String linkUrl;
    @JsonProperty("navigationHint")
    private String navigationHint;
    @JsonProperty("highlightedText")
    private String highlightedText;
    @JsonProperty("isHighlighted")
    private boolean isHighlighted;
    @JsonProperty("highlightedColor")
    private String highlightedColor;

    /**
     * Starts as an empty list and is the same list returned by getWidgets and getList, so a change
     * made through one is seen through the other.
     */
    @JsonProperty("widgets")
    private List<AudioBookInfo> widgets = new ArrayList<>();
    @JsonProperty("iconImageUrl")
    private String iconImageUrl;
    @JsonProperty("orderId")
    private int orderId;
    @JsonProperty("type")
    private int type;
    @JsonProperty("widgetsIncluded")
    private boolean widgetsIncluded;
    @JsonProperty("rank")
    private int rank;
    /**
     * Neither this nor googleMicroPrice has a JsonProperty; they are set through their setters and
     * read back only by their getters and toString.
     */
    private String googlePrice;
    private double googleMicroPrice;
    @JsonProperty("currency")
    private String currency;
    @JsonProperty("otherPaymentMethods")
    private List<OtherPaymentMethod> otherPaymentMethods;

    /**
     * Package-private and created non-null, but setPriceInfo can replace it with null, which is
     * why both price-text methods check for null.
     */
    PriceInfo priceInfo = new PriceInfo();
    private boolean isActiveSample = false;

    /**
     * Returns price text rather than highlightedText (that is getHighlightedText2). Free wins
     * first; a null priceInfo or a price of 0 gives "N/A"; otherwise price 4.5 with currency "USD"
     * gives "4.50 USD". String.format uses the default locale, so the decimal separator may be a
     * comma, and a null currency prints as "null".
     */
    public String getHighlightedText() {
        String priceText = "N/A";
        if (isFree()) {
            priceText = "Free";
            return priceText;
        }
        if (getPriceInfo() == null) {
            priceText = "N/A";
            return priceText;
        }
        if (getPriceInfo().getPrice() == 0) {
            priceText = "N/A";
        } else {
            priceText = String.format("%.2f", getPriceInfo().getPrice()) + " " + getCurrency();
        }
        return priceText;
    }

    /**
     * Same order of checks as getHighlightedText, but a non-zero price is rendered by PriceInfo's
     * own getPriceText instead of being formatted here.
     */
    public String getPriceText2() {
        String priceText = "N/A";
        if (isFree()) {
            priceText = "Free";
            return priceText;
        }
        if (getPriceInfo() == null) {
            priceText = "N/A";
            return priceText;
        }
        if (getPriceInfo().getPrice() == 0) {
            priceText = "N/A";
        } else {
            priceText = getPriceInfo().getPriceText();
        }
        return priceText;
    }

    public String getPublisher() {
        return publisher;
    }

    /**
     * otherPaymentMethods has no default, so this throws NullPointerException when the JSON
     * carried no such list; an empty list gives "".
     */
    public String getFirstPaymentMethodName() {
        if (getOtherPaymentMethods().size() > 0) {
            return getOtherPaymentMethods().get(0).getName();
        }
        return "";
    }

    public int getRank() {
        return rank;
    }

    public String getSampleFileUrl() {
        return sampleFileUrl;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    /**
     * A link that already contains "/app/" is returned unchanged; any other link is rebuilt from
     * getAudioId, so linkUrl "x?id=7" becomes "/app/" + APP_ID + "/audio/7".
     */
    public String getAudioLink() {
        String result = "";
        if (getLinkUrl().contains("/app/")) {
            result = getLinkUrl();
        } else {
            String rowId = getAudioId();
            result = "/app/" + ApiConstants.APP_ID + "/audio/" + rowId;
        }
        return result;
    }

    public List<AudioBookInfo> getWidgets() {
        return widgets;
    }

    public boolean getWidgetsIncluded() {
        return widgetsIncluded;
    }

    public boolean getActiveSample() {
        return isActiveSample;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public void setActiveSample(boolean activeSample) {
        isActiveSample = activeSample;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setGoogleMicroPrice(double googleMicroPrice) {
        this.googleMicroPrice = googleMicroPrice;
    }

    public void setGooglePrice(String googlePrice) {
        this.googlePrice = googlePrice;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMatureContent(boolean matureContent) {
        isMatureContent = matureContent;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setOtherPaymentMethods(List<OtherPaymentMethod> otherPaymentMethods) {
        this.otherPaymentMethods = otherPaymentMethods;
    }

    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppStoreProductId() {
        return appStoreProductId;
    }

    /**
     * Takes the text after the last "/": "a/b/42" gives "42". split drops trailing empty parts, so
     * "a/b/" gives "b", while "/" yields an empty array and a null linkUrl throws; both of those
     * are caught and give "empty".
     */
    public String getLinkSegment() {
        String segment = "empty";
        try {
            String[] array = linkUrl.split("/");
            segment = array[array.length - 1];
        } catch (Exception ignored) {
        }

        return segment;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCategory() {
        return category;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the same list as getWidgets, so ListWrapper callers and direct callers share one
     * list.
     */
    @Override
    public List<AudioBookInfo> getList() {
        return widgets;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getFormat() {
        return format;
    }

    public double getGoogleMicroPrice() {
        return googleMicroPrice;
    }

    /**
     * Returns "" instead of null when no Google Play product id was set.
     */
    public String getGooglePlayProductId() {
        return googlePlayProductId != null ? googlePlayProductId : "";
    }

    public String getGooglePrice() {
        return googlePrice;
    }

    public String getHighlightedColor() {
        return highlightedColor;
    }

    public String getHighlightedText2() {
        return highlightedText;
    }

    /**
     * Returns "" instead of null when no icon URL was set.
     */
    public String getIconImageUrl() {
        return iconImageUrl != null ? iconImageUrl : "";
    }

    /**
     * Parses the last link segment, so "a/b/42" gives 42; a segment of "empty" or any non-numeric
     * text throws NumberFormatException.
     */
    public int getId() {
        int rowId = Integer.parseInt(getLinkSegment());
        return rowId;
    }

    /**
     * Returns everything after the first "?id=", including any later query parameters:
     * "a?id=5&x=1" gives "5&x=1". Without "?id=", the last segment of the link is returned.
     */
    public String getAudioId() {
        // indexOf finds the first "?id="; a null linkUrl throws here, unlike getLinkSegment.
        int value = getLinkUrl().indexOf("?id=");
        if (value < 0) {
            return getLinkSegment();
        }
        // Adding 4 skips the four characters of "?id=" itself.
        return getLinkUrl().substring(value + 4, getLinkUrl().length());
    }

    public String getLanguage() {
        return language;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getNavigationHint() {
        return navigationHint;
    }

    /**
     * Replaces widgets outright; passing null makes getWidgets and getList return null too.
     */
    @Override
    public void setList(List<AudioBookInfo> list) {
        widgets = list;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * Some labels differ from the field names (ObAudioBookInfo, autherName, samepleFileUrl,
     * audioSaleDate, mPriceInfo), nested widgets print through their own toString, and rank,
     * currency, the highlight fields, isMatureContent and otherPaymentMethods are left out.
     */
    @Override
    public String toString() {
        return "ObAudioBookInfo{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", autherName='" + authorName + '\'' +
            ", category='" + category + '\'' +
            ", publisher='" + publisher + '\'' +
            ", coverUrl='" + coverUrl + '\'' +
            ", samepleFileUrl='" + sampleFileUrl + '\'' +
            ", format='" + format + '\'' +
            ", language='" + language + '\'' +
            ", isFree=" + isFree +
            ", audioSaleDate='" + saleDate + '\'' +
            ", price=" + price +
            ", description='" + description + '\'' +
            ", googlePlayProductId='" + googlePlayProductId + '\'' +
            ", appStoreProductId='" + appStoreProductId + '\'' +
            ", paysbuyProductId='" + paysBuyProductId + '\'' +
            ", title='" + title + '\'' +
            ", total=" + total +
            ", imageUrl='" + imageUrl + '\'' +
            ", linkUrl='" + linkUrl + '\'' +
            ", navigationHint='" + navigationHint + '\'' +
            ", widgets=" + widgets +
            ", iconImageUrl='" + iconImageUrl + '\'' +
            ", orderId=" + orderId +
            ", type=" + type +
            ", widgetsIncluded=" + widgetsIncluded +
            ", googlePrice='" + googlePrice + '\'' +
            ", googleMicroPrice=" + googleMicroPrice +
            ", mPriceInfo=" + priceInfo +
            ", isActiveSample=" + isActiveSample +
            '}';
    }

    public List<OtherPaymentMethod> getOtherPaymentMethods() {
        return otherPaymentMethods;
    }

    /**
     * Same rules as getFirstPaymentMethodName: a null list throws, and an empty list gives "".
     */
    public String getFirstPaymentMethodId() {
        if (getOtherPaymentMethods().size() > 0) {
            return getOtherPaymentMethods().get(0).getId();
        }
        return "";
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    /**
     * Returns "" instead of null when no such product id was set.
     */
    public String getPaysbuyProductId() {
        return paysBuyProductId != null ? paysBuyProductId : "";
    }

    /**
     * Returns the whole-number JSON price, which is separate from priceInfo.
     */
    public int getPrice2() {
        return price;
    }

    /**
     * Joins the integer price and the currency: 99 with "USD" gives "99 USD", and a null currency
     * prints as "null".
     */
    public String getPriceLabel() {
        return getPrice2() + " " + getCurrency();
    }
}
