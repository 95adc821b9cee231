/*
 * Pairs an AccessToken2 with a UserProfile. It converts both to and from one JSONObject that nests
 * each under its own key, using their toJson methods and JSONObject constructors.
 */
package account;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_PROFILE = "profile";

    private AccessToken2 token;
    private UserProfile profile;

    public UserSession(AccessToken2 token, UserProfile profile) {
        this.token = token;
        this.profile = profile;
    }

    public AccessToken2 getToken() {
        return token;
    }

    public UserProfile getProfile() {
        return profile;
    }

    /**
     * Both token and profile must be set; a null one throws NullPointerException.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TOKEN, token.toJson());
            json.put(KEY_PROFILE, profile.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setToken(AccessToken2 token) {
        this.token = token;
    }

    /**
     * A missing token or profile key passes null to that constructor, which then throws
     * NullPointerException.
     */
    public UserSession(JSONObject json) {
        token = new AccessToken2(json.optJSONObject(KEY_TOKEN));
        profile = new UserProfile(json.optJSONObject(KEY_PROFILE));
    }
}
