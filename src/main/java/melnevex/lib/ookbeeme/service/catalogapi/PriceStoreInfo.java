/*
 * Holds one Google Play price entry that Gson reads from a price reply's items list. Each field is
 * mapped to its JSON key through SerializedName, and the getters and setters only read and write
 * those fields.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

/**
 * The Google Play price of a store product: the store's product id, the SKU Play reports, the
 * amount with its currency and the text shown.
 */
public class PriceStoreInfo {

    @SerializedName("productId")
    private String productId;

    @SerializedName("skuFromGoogle")
    private String skuFromGoogle;

    /**
     * The JSON number is read into a double, so an amount such as 0.99 may be held inexactly. A
     * reply without this key leaves it at 0.0.
     */
    @SerializedName("price")
    private double price;

    @SerializedName("priceCurrency")
    private String priceCurrency;

    @SerializedName("priceDisplayText")
    private String priceDisplayText;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSkuFromGoogle() {
        return skuFromGoogle;
    }

    public void setSkuFromGoogle(String skuFromGoogle) {
        this.skuFromGoogle = skuFromGoogle;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getPriceDisplayText() {
        return priceDisplayText;
    }

    public void setPriceDisplayText(String priceDisplayText) {
        this.priceDisplayText = priceDisplayText;
    }
}
