/*
 * Describes one item in a discount exchange. It is built by hand with code, type and payment
 * method to go into a DiscountPaymentRequest, and filled by Gson with product id, prices, currency
 * and an item message when read from a response.
 */
package melnevex.libv3.servicev4.purchase.model.discount;

import com.google.gson.annotations.SerializedName;

public class DiscountPurchaseItemInfo {

  /**
   * Sets only the three request-side fields; the prices stay 0.0 and productId, currencyCode and
   * itemMessage stay null until parsing fills them.
   */
  public DiscountPurchaseItemInfo(String pCode, String pType, String pPaymentMethod) {
    purchaseCode = pCode;
    type = pType;
    paymentMethod = pPaymentMethod;
  }

  /**
   * No-argument form that Gson can call to create an instance before it sets fields from the JSON.
   */
  public DiscountPurchaseItemInfo() {
  }

  public String getCurrencyCode() {
    return currencyCode;
  }

  public double getDiscountPrice() {
    return discountPrice;
  }

  public String getItemMessage() {
    return itemMessage;
  }

  public double getOriginalPrice() {
    return originalPrice;
  }

  public String getPaymentMethod() {
    return paymentMethod;
  }

  public double getPrice() {
    return price;
  }

  public String getProductId() {
    return productId;
  }

  public String getPurchaseCode() {
    return purchaseCode;
  }

  public String getType() {
    return type;
  }

  @SerializedName("purchaseCode")
  private String purchaseCode;
  @SerializedName("type")
  private String type;
  @SerializedName("paymentMethod")
  private String paymentMethod;

  @SerializedName("productId")
  private String productId;
  @SerializedName("originalPrice")
  private double originalPrice;

  @SerializedName("price")
  private double price;
  @SerializedName("discountPrice")
  private double discountPrice;
  @SerializedName("currencyCode")
  private String currencyCode;
  @SerializedName("itemMessage")
  private String itemMessage;

}
