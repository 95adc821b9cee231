/*
 * Carries a success flag and a message from the isSuccess and message keys. The setters let
 * callers build or change a result.
 */
package melnevex.lib.api.permission;

import com.google.gson.annotations.SerializedName;

public class PermissionResult {

    @SerializedName("message")
    private String message;

    @SerializedName("isSuccess")
    private boolean isSuccess;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
