/*
 * Gson model for a purchase option paid through some other method. It holds both a numeric price
 * with its currency code and a ready-made priceText for display. It also holds the payment
 * channels it offers and its tax-inclusion details. Every field is read-only once parsed.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;

public class OthersPurchaseInfo implements Serializable {
    @SerializedName("title")
    private String title;

    /**
     * This is a float amount for arithmetic; priceText is shown to the user, so the two can differ
     * in format.
     */
    @SerializedName("price")
    private float price;

    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("priceText")
    private String priceText;

    @SerializedName("issueAmount")
    private int issueAmount;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("method")
    private String method;

    @SerializedName("promotionText")
    private String promotionText;

    @SerializedName("purchaseCode")
    private String purchaseCode;

    /**
     * This is null when the JSON has no "channel" key, because neither the constructor nor the
     * field sets a default list.
     */
    @SerializedName("channel")
    private List<OthersLocalPaymentChannelInfo> channel;

    @SerializedName("taxInclude")
    private taxIncludeInfo taxInclude;

    public List<OthersLocalPaymentChannelInfo> getChannel() {
        return channel;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIssueAmount() {
        return issueAmount;
    }

    public String getMethod() {
        return method;
    }

    public float getPrice() {
        return price;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getTitle() {
        return title;
    }

    public taxIncludeInfo getTaxInclude() {
        return taxInclude;
    }

    /**
     * Gson uses this no-argument constructor to create the object before it fills the fields.
     */
    public OthersPurchaseInfo() {
    }
}
