/*
 * Account access details parsed by Gson: permission level, offline access lifetime, content
 * access, server time, plan and user type, package and feature lists, and two account flags.
 * toJson and the JSONObject constructor save and restore only permission level, offline lifetime,
 * content access and server time, so the other fields come back as 0, null or false after a
 * restore. The saved keys are separate constants and do not all match the Gson names.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineAccess {
    /**
     * Used only for saving and restoring; changing a key makes values saved under the old key read
     * back as 0, false or "".
     */
    private static final String KEY_PERMISSION_LEVEL ="permisisonLevel";
    private static final String KEY_OFFLINE_ACCESS_LIFETIME ="offlineAccessLifeTimeInSecodes";
    private static final String KEY_HAS_DISNEY_CONTENT_ACCESS = "hasDisneyContentAccess";
    private static final String KEY_SERVER_TIME ="serverTime";

    @SerializedName("permissionLevel")
    private int permissionLevel;
    @SerializedName("offlineAccessLifetimeInSeconds")
    private int offlineAccessLifetimeInSeconds;
    @SerializedName("hasDisneyContentAccess")
    private boolean hasDisneyContentAccess;
    @SerializedName("serverTime")
    private String serverTime;
    @SerializedName("userType")
    private int userType;
    @SerializedName("planCode")
    private int planCode;
    @SerializedName("packages")
    private List<String> packages;
    @SerializedName("features")
    private List<String> features;
    /** Whether the server marks the account a sandbox (store test) user; false when it doesn't say. */
    @SerializedName("isSandboxUser")
    private boolean sandboxUser;
    /** Whether the account reads without ads (its plan); false when the server doesn't say. */
    @SerializedName("isAdsDisabled")
    private boolean adsDisabled;

    public int getUserType() {
        return userType;
    }

    public int getPlanCode() {
        return planCode;
    }

    /**
     * Returns the held list itself, or null when the reply had no packages; getFeatures behaves
     * the same way.
     */
    public List<String> getPackages() {
        return packages;
    }

    public List<String> getFeatures() {
        return features;
    }

    public int getOfflineAccessLifetimeInSeconds() {
        return offlineAccessLifetimeInSeconds;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public String getServerTime() {
        return serverTime;
    }

    public boolean hasDisneyAccess() {
        return hasDisneyContentAccess;
    }

    public boolean isSandboxUser() {
        return sandboxUser;
    }

    public boolean isAdsDisabled() {
        return adsDisabled;
    }


    /**
     * A null serverTime drops its key here, so a restore gives "" instead of null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PERMISSION_LEVEL, this.permissionLevel);
            json.put(KEY_OFFLINE_ACCESS_LIFETIME, this.offlineAccessLifetimeInSeconds);
            json.put(KEY_HAS_DISNEY_CONTENT_ACCESS, this.hasDisneyContentAccess);
            json.put(KEY_SERVER_TIME, this.serverTime);
        } catch (JSONException e) {
        }
        return json;
    }

    public void setDisneyContentAccess(boolean disneyContentAccess){
        this.hasDisneyContentAccess = disneyContentAccess;
    }


    /**
     * A null json leaves every field at its default, and missing keys read as 0, false or ""
     * through the opt methods.
     */
    public OfflineAccess(JSONObject json) {
        if(null == json){
            return;
        }

        this.permissionLevel = json.optInt(KEY_PERMISSION_LEVEL);
        this.offlineAccessLifetimeInSeconds = json.optInt(KEY_OFFLINE_ACCESS_LIFETIME);
        this.hasDisneyContentAccess = json.optBoolean(KEY_HAS_DISNEY_CONTENT_ACCESS);
        this.serverTime = json.optString(KEY_SERVER_TIME);
    }

    public OfflineAccess() {

    }
}
