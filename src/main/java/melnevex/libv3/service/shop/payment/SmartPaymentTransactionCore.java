/*
 * Gson envelope for a payment-transaction response: the "data" object becomes `_result`, returned
 * by `getResult`. "apiVersion" has no getter.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentTransactionCore {

  //<editor-fold defaultstate="collapsed" desc="Getter">
  public SmartPaymentTransactionInfo getResult() {
    return _result;
  }

  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="Members field">
  @SerializedName("apiVersion")
  private String _apiVersion;

  @SerializedName("data")
  private SmartPaymentTransactionInfo _result;
  //</editor-fold>
}
