/*
 * Read-only Gson model of a purchase-eligibility reply: a success flag, a result code, a message
 * and the value under __type. The JSON keys mix lowercase isSuccess and message with capitalized
 * ResultCode.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CanPurchaseProductGooglePlayInfo implements Serializable {

    @SerializedName("isSuccess")
    private boolean IsSuccess;

    @SerializedName("ResultCode")
    private int ResultCode;

    @SerializedName("__type")
    private String __type;

    @SerializedName("message")
    private String Message;

    public String getMessage() {
        return Message;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public String getType() {
        return __type;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }
}
