/*
 * Gson payload of a transaction response, which `SmartPaymentTransactionCore` holds under "data".
 * It carries a success flag, a message and a uri, exposed through getters.
 */
package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

public class SmartPaymentTransactionInfo {

    //<editor-fold defaultstate="collapsed" desc="Members field">
    @SerializedName("isSuccess")
    private boolean _isSuccess;

    @SerializedName("message")
    private String _message;

    /**
     * The JSON key is "uri", the field is named `_url`, and the getter is `getUri`. All three
     * refer to this one value.
     */
    @SerializedName("uri")
    private String _url;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getter">
    public String getMessage() {
        return _message;
    }

    public String getUri() {
        return _url;
    }

    public boolean isSuccess() {
        return _isSuccess;
    }
    //</editor-fold>
}
