package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to redeeming a promotion code: whether it worked and the message to show.
 */
public class RedeemInfo {

    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
