package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of a Payplus payment request; getResult returns the "data" object, or null when it is absent.
 */
public class PayplusPaymentCore {

    @SerializedName("apiVersion")
    private String _apiVersion;

    @SerializedName("data")
    private PaymentResultInfo _result;

    public PaymentResultInfo getResult() {
        return _result;
    }
}
