/*
 * Error code and title read by Jackson from "code" and "title", with toJson and a JSONObject
 * constructor to save and restore them.
 */
package melnevex.lib.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
    @JsonProperty("code")
    private String code;

    @JsonProperty("title")
    private String title;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", this.code);
            json.put("title", this.title);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * getString throws on a missing key, so a missing code leaves both fields null, while a
     * missing title still keeps the code.
     */
    public ErrorInfo(JSONObject json) {
        try {
            this.code = json.getString("code");
            this.title = json.getString("title");
        } catch (JSONException e) {
        }
    }

    public ErrorInfo() {
    }
}
