/*
 * Holds the "isSuccess" flag of a reply, filled by Gson through the annotation or from a
 * JSONObject. There, optBoolean gives false when the key is missing.
 */
package melnevex.lib.api.model;

import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class SuccessResponse {
    @SerializedName("isSuccess")
    private boolean success;

    public SuccessResponse(){

    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public SuccessResponse(JSONObject jsonObject){
        this.success = jsonObject.optBoolean("isSuccess");
    }

}
