/*
 * Read-only model of one purchasable item. Gson fills each field from the JSON key named in its
 * annotation, and the getters return the fields unchanged, with no setters and no derived values.
 * Beyond code, price and currency, it carries display strings for the price, the full and
 * discounted price and promotions, together with a promotion flag. It implements Serializable, so
 * it can travel through Java serialization.
 */
package melnevex.lib.ookbeeme.service.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchasableItem implements Serializable {

    /**
     * A fixed serialVersionUID lets data written by one build be read by another, as long as the
     * field types stay compatible.
     */
    private static final long serialVersionUID = -8536408572588435756L;
    @SerializedName("productCode")
    private String productCode;
    @SerializedName("purchaseCode")
    private String purchaseCode;
    @SerializedName("price")
    private double price;
    /**
     * Read from the key currencyCode, whereas NewPurchasableItemInfo reads its currency from
     * priceCurrency.
     */
    @SerializedName("currencyCode")
    private String currencyCode;
    @SerializedName("description")
    private String description;
    @SerializedName("subscriptionLength")
    private int subscriptionLength;
    @SerializedName("paymentUrl")
    private String paymentUrl;
    /**
     * When the key is absent this stays false, the default for a primitive boolean.
     */
    @SerializedName("isPromotionPrice")
    private boolean isPromotionPrice;
    @SerializedName("promotionTextStrike")
    private String promotionTextStrike;
    @SerializedName("promotionText")
    private String promotionText;
    @SerializedName("priceText")
    private String priceText;
    @SerializedName("fullPriceText")
    private String fullPriceText;
    @SerializedName("discountPriceText")
    private String discountPriceText;

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDiscountPriceText() {
        return this.discountPriceText;
    }

    public String getFullPriceText() {
        return this.fullPriceText;
    }

    public String getPaymentUrl() {
        return this.paymentUrl;
    }

    public double getPrice() {
        return this.price;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public String getPriceText() {
        return this.priceText;
    }

    public String getPurchaseCode() {
        return this.purchaseCode;
    }

    public String getPromotionText() {
        return this.promotionText;
    }

    public int getSubscriptionLength() {
        return this.subscriptionLength;
    }

    public String getPromotionTextStrike() {
        return this.promotionTextStrike;
    }

    public boolean isPromotionPrice() {
        return this.isPromotionPrice;
    }
}
