package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of a payment or purchase check: whether it succeeded, the server's message, and for
 * a payment the page to pay on and its invoice number.
 */
public class PaymentResultInfo {

    @SerializedName("isSuccess")
    private boolean _isSuccess;

    @SerializedName("message")
    private String _message;

    @SerializedName("url")
    private String _url;

    @SerializedName("invoiceNumber")
    private String _invoiceNumber;

    public boolean isSuccess() {
        return _isSuccess;
    }

    public String getMessage() {
        return _message;
    }

    public String getUrl() {
        return _url;
    }

    public String getInvoiceNumber() {
        return _invoiceNumber;
    }
}
