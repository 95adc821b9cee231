/*
 * Upload target holding the post URL and key, filled by Gson or from a JSONObject.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class UploadInfo {
    @SerializedName("uploadPostUrl")
    private String uploadPostUrl;
    @SerializedName("uploadKey")
    private String uploadKey;

    public String getUploadKey() {
        return uploadKey;
    }

    public String getUploadPostUrl() {
        return uploadPostUrl;
    }

    /**
     * Missing keys become "" here, whereas a Gson parse leaves them null.
     */
    public UploadInfo(JSONObject json) {
        this.uploadPostUrl = json.optString("uploadPostUrl", "");
        this.uploadKey = json.optString("uploadKey", "");
    }

    public UploadInfo() {
    }
}
