/*
 * Success flag and message of a service reply. Gson fills it through the SerializedName fields, or
 * the JSONObject constructor does, and the setters build one locally.
 */
package account;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ApiResult {
    @SerializedName("isSuccess")
    private boolean isSuccess;
    @SerializedName("message")
    private String message;

    public ApiResult() {}

    /**
     * A null message is replaced by "Unknown error" and stored, so every later call returns that
     * text.
     */
    public String getMessage() {
        if (message == null) {
            message = "Unknown error";
        }
        return message;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess){
        this.isSuccess = isSuccess;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public ApiResult(JSONObject json) {
        isSuccess = json.optBoolean("isSuccess", false);
        message = json.optString("message", null);
    }



}
