package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One price of a shop item: the payment method it is sold through (for example "WEB_TH", "AIS",
 * "FREE"), the amount and its display text, and the product id to buy it with.
 */
public class PriceInfo implements Serializable {

    private static final long serialVersionUID = -3195410784471180713L;

    @SerializedName("Code")
    private String _code;

    /**
     * The currency as a number (0 THB, 1 USD, 2 EUR, 3 VND, 4 PHP, -1 other).
     */
    @SerializedName("CurrencyId")
    private int _currencyId;

    @SerializedName("Id")
    private String _id;

    @SerializedName("InAppId")
    private String _inAppId;

    @SerializedName("IsTest")
    private boolean _isTest;

    @SerializedName("Method")
    private String _method;

    @SerializedName("Price")
    private double _price;

    @SerializedName("PriceText")
    private String _priceText;

    @SerializedName("ProductId")
    private String _productId;

    @SerializedName("IssueCount")
    private int _issueCount;

    public PriceInfo() {
    }

    public PriceInfo(String code, int currencyId, String id, String inAppId, boolean isTest, String method,
                     double price, String priceText, String productId, int issueCount) {
        _code = code;
        _currencyId = currencyId;
        _id = id;
        _inAppId = inAppId;
        _isTest = isTest;
        _method = method;
        _price = price;
        _priceText = priceText;
        _productId = productId;
        _issueCount = issueCount;
    }

    public String getCode() {
        return _code;
    }

    public boolean getIsTest() {
        return _isTest;
    }

    public String getMethod() {
        return _method;
    }

    public double getPrice() {
        return _price;
    }

    public String getPriceText() {
        return _priceText;
    }

    /**
     * The same price in the older model that audiobook items hold.
     */
    public melnevex.lib.data.PriceInfo parseToolderPrice() {
        melnevex.lib.data.PriceInfo older = new melnevex.lib.data.PriceInfo();
        older.setPrice(_price);
        older.setPriceText(_priceText);
        return older;
    }
}
