package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of a payment request or purchase check; getResult returns the "data" object, or null when it is absent.
 */
public class PaymentResultCore {

    @SerializedName("apiVersion")
    private String _apiVersion;

    @SerializedName("data")
    private PaymentResultInfo _result;

    public PaymentResultInfo getResult() {
        return _result;
    }
}
