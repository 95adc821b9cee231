/*
 * Holds an account's sign-in token data as five strings. Jackson can fill it through the annotated
 * fields, or the JSONObject constructor can fill it, and toJson writes it back. The KEY_ constants
 * carry the same names as the annotations, so the constructor can read back what toJson wrote.
 */
package account;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken2 {


    /**
     * Keys shared by toJson and the JSONObject constructor. Changing one changes both the stored
     * name and the name that is read back.
     */
    public static final String KEY_MELNEVEX_ID = "melnevexId";
    public static final String KEY_MELNEVEX_NUMERIC_ID = "melnevexNumericId";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_ACCESS_TOKEN_EXPIRES_DATE = "accessTokenExpiresDate";
    public static final String KEY_TK_ACCESS_TOKEN = "tkAccessToken";

    @JsonProperty("accessToken")
    private String accessToken;
    @JsonProperty("accessTokenExpiresDate")
    private String accessTokenExpiresDate;
    @JsonProperty("melnevexId")
    private String melnevexId;
    @JsonProperty("melnevexNumericId")
    private String melnevexNumericId;
    @JsonProperty("tkAccessToken")
    private String tkAccessToken;

    public AccessToken2() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessTokenExpiresDate() {
        return accessTokenExpiresDate;
    }

    public String getMelnevexId() {
        return melnevexId;
    }

    public String getMelnevexNumericId() {
        return melnevexNumericId;
    }

    public String getTkAccessToken() {
        return tkAccessToken;
    }

    /**
     * A field that is still null is left out, not written, because org.json drops a key put with a
     * null value.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_MELNEVEX_ID, melnevexId);
            json.put(KEY_MELNEVEX_NUMERIC_ID, melnevexNumericId);
            json.put(KEY_ACCESS_TOKEN, accessToken);
            json.put(KEY_ACCESS_TOKEN_EXPIRES_DATE, accessTokenExpiresDate);
            json.put(KEY_TK_ACCESS_TOKEN, tkAccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * An absent key falls back to an empty string, except the numeric id, which falls back to
     * "-1". So a token saved with a null numeric id reads back as "-1". A null json throws
     * NullPointerException.
     */
    public AccessToken2(JSONObject json) {
        melnevexId = json.optString(KEY_MELNEVEX_ID, "");
        melnevexNumericId = json.optString(KEY_MELNEVEX_NUMERIC_ID, "-1");
        accessToken = json.optString(KEY_ACCESS_TOKEN, "");
        accessTokenExpiresDate = json.optString(KEY_ACCESS_TOKEN_EXPIRES_DATE, "");
        tkAccessToken = json.optString(KEY_TK_ACCESS_TOKEN, "");
    }

}
