/*
 * Gson-mapped entry from the "exceptionItems" list of a discount response, read only through
 * getters; any key missing from the JSON leaves its field null.
 */
package melnevex.libv3.servicev4.purchase.model.discount;

import com.google.gson.annotations.SerializedName;

public class DiscountExceptionItemInfo {

  public String getMessage() {
    return message;
  }

  public String getPaymentMethod() {
    return paymentMethod;
  }

  public String getPurchaseCode() {
    return purchaseCode;
  }

  public String getType() {
    return type;
  }

  /**
   * Each JSON key matches its field name, so renaming a field does not change the key Gson reads.
   */
  @SerializedName("purchaseCode")
  private String purchaseCode;
  @SerializedName("type")
  private String type;
  @SerializedName("paymentMethod")
  private String paymentMethod;
  @SerializedName("message")
  private String message;
}
