/*
 * Payload with a success flag and a user message, read by Gson from isSuccess and userMessage. It
 * has no setters, so only deserialization fills it.
 */
package melnevex.lib.api.response;

import com.google.gson.annotations.SerializedName;

public class ResponseResult {


    @SerializedName("isSuccess")
    private boolean isSuccess;

    @SerializedName("userMessage")
    private String userMessage;

    public String getUserMessage() {
        return userMessage;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
