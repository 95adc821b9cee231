/*
 * Right-to-left flag read from "isRtl" by Gson, with toJson and a JSONObject constructor to save
 * and restore it.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class RtlSetting {
    @SerializedName("isRtl")
    private boolean isRtl;

    public boolean isRtl() {
        return isRtl;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("isRtl", this.isRtl);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * A missing or non-boolean isRtl is caught and leaves the flag false.
     */
    public RtlSetting(JSONObject json) {
        try {
            this.isRtl = json.getBoolean("isRtl");
        } catch (JSONException e) {
        }
    }

    public RtlSetting() {
    }
}
