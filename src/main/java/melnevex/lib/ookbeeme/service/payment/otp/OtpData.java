package melnevex.lib.ookbeeme.service.payment.otp;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a carrier-billing OTP request; status 2 means the phone number is new to the carrier
 * billing (no status when the reply has none).
 */
public class OtpData {

    @SerializedName("status")
    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
