/*
 * Holds a discount result parsed by Gson: a success flag, original, final and discount prices with
 * a currency and message, plus lists of purchase items and exception items that carry their own
 * details. The class has only getters, so callers read these values but never set them.
 */
package melnevex.libv3.servicev4.purchase.model.discount;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscountInfo {

  public String getCurrencyCode() {
    return currencyCode;
  }

  public List<DiscountExceptionItemInfo> getDiscountExceptionItemInfoList() {
    return discountExceptionItemInfoList;
  }

  public double getDiscountPrice() {
    return discountPrice;
  }

  public String getMessage() {
    return message;
  }

  public double getOriginalPrice() {
    return originalPrice;
  }

  public double getPrice() {
    return price;
  }

  public List<DiscountPurchaseItemInfo> getPurchaseItemsInfoList() {
    return purchaseItemsInfoList;
  }

  public boolean isSuccess() {
    return isSuccess;
  }

  /**
   * Primitive fields default to false and 0.0 when their key is absent, so a response without
   * "isSuccess" reads as not successful.
   */
  @SerializedName("isSuccess")
  private boolean isSuccess;

  /**
   * Here the field names differ from the JSON keys: "purchaseItems" and "exceptionItems" fill the
   * two lists, which stay null if absent.
   */
  @SerializedName("purchaseItems")
  private List<DiscountPurchaseItemInfo> purchaseItemsInfoList;

  @SerializedName("originalPrice")
  private double originalPrice;

  @SerializedName("price")
  private double price;

  @SerializedName("discountPrice")
  private double discountPrice;

  @SerializedName("currencyCode")
  private String currencyCode;

  @SerializedName("exceptionItems")
  private List<DiscountExceptionItemInfo> discountExceptionItemInfoList;

  @SerializedName("message")
  private String message;

}
