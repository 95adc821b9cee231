/*
 * Success flag and message that Jackson reads from the isSuccess and message keys. Only the flag
 * has a setter, so callers can override it after parsing.
 */
package melnevex.lib.ookbeeme.service.payment.otp;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OtpResult {

    @JsonProperty("isSuccess")
    private boolean success;

    @JsonProperty("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
