package melnevex.libv3.service.shop.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Gson payload of an iPay payment response: a success flag, a message, and the URL returned under
 * "requestPaymentUrl". A missing key leaves the boolean false and the strings null.
 */
public class iPayPaymentInfo {
    @SerializedName("isSuccess")
    private boolean isSuccess;

    @SerializedName("message")
    private String message;

    @SerializedName("requestPaymentUrl")
    private String requestPaymentUrl;

    public String getMessage() {
        return message;
    }

    public String getRequestPaymentUrl() {
        return requestPaymentUrl;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
