/*
 * Gson maps this holder of one string, written under the key uploadKey through its setter and read
 * back through its getter.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body carrying an upload key.
 */
public class UploadKeyRequest2 {
    @SerializedName("uploadKey")
    private String uploadKey;

    public String getUploadKey() {
        return uploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }
}
