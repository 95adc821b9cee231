package melnevex.libv3.servicev4.price.paysbuy.model;

import com.google.gson.annotations.SerializedName;

/**
 * One priced item from the response. productCode is the key matched against FeatureItemInfo product
 * codes. price is an int copied to the item unchanged.
 */
public class PaysbuyPriceFetchResponseInfo  {



    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("price")
    private int price;

    @SerializedName("priceText")
    private String priceText;

    @SerializedName("productCode")
    private String productCode;

    @SerializedName("purchaseCode")
    private String purchaseCode;




    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }



}
