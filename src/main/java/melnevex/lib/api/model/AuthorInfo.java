/*
 * Holds a signed-in user's tokens and account details: Gson fills it from the server's sign-in
 * reply, and toJson with the JSONObject constructor save and restore a subset under their own
 * keys. Expiry is kept as an absolute time in expireTimeMillis, which isExpired compares with the
 * clock. The extra flag is true either for global-test accounts or when the flags string contains
 * "x", which markFlagged forces. Fields outside the saved subset (facebookConnected, newUser,
 * developerAccount) come back at their defaults after a restore.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.utils.DateUtils;

public class AuthorInfo {
    /**
     * These keys are used only by toJson and the JSONObject constructor and differ from the Gson
     * names, so renaming one makes earlier saved JSON lose that field.
     */
    private static final String KEY_ACCESS = "access";
    private static final String KEY_LIFE_TIME_ACCESS = "life_time_access";
    private static final String KEY_REFRESH = "refresh";
    private static final String KEY_ID = "id";
    private static final String KEY_PERMISSION_LEVEL ="permissionLevel";
    private static final String KEY_EXPIRE_TIME_MILLISEC = "expire_time_millisec";
    private static final String KEY_PIN = "pin";
    private static final String KEY_MELNEVEX_NUMBER_ID = "melnevex_number_id";
    private static final String KEY_FLAGS = "flags";
    private static final String KEY_GLOBLE_TEST = "isGlobleTest";

    /**
     * The initial values on accessToken, refreshToken and userId survive a Gson parse that lacks
     * them, because Gson builds through the no-arg constructor; a missing user id therefore reads
     * as -1, not 0.
     */
    @SerializedName("accessToken")
    private String accessToken = "";
    @SerializedName("accessTokenExpiresDate")
    private String expiresDate;
    @SerializedName("accessTokenLifetimeInSeconds")
    private int lifetimeSeconds = 0;

    @SerializedName("refreshToken")
    private String refreshToken = "";
    @SerializedName("userId")
    private int userId = -1;

    /**
     * Absolute expiry in milliseconds on the System.currentTimeMillis scale; it stays 0 until set,
     * which isExpired treats as already expired.
     */
    private long expireTimeMillis = 0;
    @SerializedName("melnevexNumericId")
    private int melnevexNumericId;

    private int pin;

    @SerializedName("permissionLevel")
    private int permissionLevel;

    @SerializedName("facebookConnectActionDone")
    private int facebookConnected;

    @SerializedName("flags")
    private String flags;

    @SerializedName("isNewUser")
    private boolean newUser;

    private boolean globalTest;

    /** Whether the server marks the account a developer account; false when it doesn't say. */
    @SerializedName("isDeveloperAccount")
    private boolean developerAccount;

    public String getAccessToken() {
        return accessToken;
    }


    public int getLifetimeSeconds() {
        return lifetimeSeconds;
    }

    public int getPin() {
        return pin;
    }

    public int getMelnevexNumericId() {
        return melnevexNumericId;
    }

    /**
     * Returns the same field as getMelnevexNumericId.
     */
    public int getNumericId() {
        return melnevexNumericId;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresDate() {
        return expiresDate;
    }

    public int getUserId() {
        return userId;
    }

    /** The user's numeric id (the audio clients' name for getUserId). */
    public int getId() {
        return userId;
    }

    /**
     * Expired only when the expiry is strictly in the past: with expireTimeMillis 1000 and a clock
     * of 1000 the difference is 0 and this returns false; at 1001 it returns true.
     */
    public boolean isExpired() {
        long timeLimit = expireTimeMillis - System.currentTimeMillis();
        if (timeLimit < 0) {
            return true;
        }
        return false;
    }

    /**
     * Only the value 1 counts as connected; 0, 2 or any other number gives false.
     */
    public boolean isFacebookConnected() {
        return facebookConnected == 1;
    }

    /** True when this sign-in created the account (a first Facebook sign-in). */
    public boolean isNewUser() {
        return newUser;
    }

    public boolean isGlobalTest() {
        return globalTest;
    }

    public boolean isDeveloperAccount() {
        return developerAccount;
    }

    /**
     * globalTest wins over flags; a null flags string (a Gson reply without "flags") gives false,
     * and any string containing x, such as "ax", gives true.
     */
    public boolean hasExtraFlag() {
        if (isGlobalTest()) {
            return true;
        }

        if (null == flags) {
            return false;
        }

        return flags.contains("x");
    }

    /**
     * A null accessToken, refreshToken or flags drops that key, since JSONObject.put with a null
     * value removes the mapping; the constructor then reads it back as "".
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_REFRESH, this.refreshToken);
            json.put(KEY_ID, this.userId);
            json.put(KEY_PIN, this.pin);
            json.put(KEY_LIFE_TIME_ACCESS, this.lifetimeSeconds);
            json.put(KEY_PERMISSION_LEVEL, permissionLevel);
            json.put(KEY_EXPIRE_TIME_MILLISEC, this.expireTimeMillis);
            json.put(KEY_ACCESS, this.accessToken);
            json.put(KEY_FLAGS, this.flags);
            json.put(KEY_MELNEVEX_NUMBER_ID, this.melnevexNumericId);
            json.put(KEY_GLOBLE_TEST, this.globalTest);
        } catch (JSONException e) {
        }
        return json;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLifetimeSeconds(int lifetimeSeconds) {
        this.lifetimeSeconds = lifetimeSeconds;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public void setGlobalTest(boolean value) {
        this.globalTest = value;
    }

    public void setMelnevexNumericId(int id) {
        this.melnevexNumericId = id;
    }

    @Deprecated
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Replaces any existing flags with "x", so hasExtraFlag returns true from then on.
     */
    public void markFlagged() {
        this.flags = "x";
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void refreshExpireTime() {
        this.expireTimeMillis = System.currentTimeMillis();
        long expireTime = DateUtils.parseDate(expiresDate).getTime();
        this.expireTimeMillis += expireTime;
    }

    /**
     * Missing id, melnevex_number_id and pin fall back to -1. Other numbers become 0, strings become
     * "", and globalTest becomes false. expiresDate is not restored and stays null.
     */
    public AuthorInfo(JSONObject json) {
        this.refreshToken = json.optString(KEY_REFRESH);
        this.userId = json.optInt(KEY_ID, -1);
        this.melnevexNumericId = json.optInt(KEY_MELNEVEX_NUMBER_ID, -1);
        this.pin = json.optInt(KEY_PIN, -1);
        this.lifetimeSeconds = json.optInt(KEY_LIFE_TIME_ACCESS);
        this.permissionLevel = json.optInt(KEY_PERMISSION_LEVEL);
        // Restores the absolute expiry directly, so isExpired works on a restored instance.
        this.expireTimeMillis = json.optLong(KEY_EXPIRE_TIME_MILLISEC);
        this.accessToken = json.optString(KEY_ACCESS, "");
        this.flags = json.optString(KEY_FLAGS, "");
        this.globalTest = json.optBoolean(KEY_GLOBLE_TEST, false);
    }

    /**
     * When Gson parses this class it goes through this constructor, so the field initializers
     * apply.
     */
    public AuthorInfo() {

    }
}
