/*
 * Holds a user's account details in two forms. Gson fills the annotated fields, while toJson and
 * the JSONObject constructor write and read the KEY_ constants through org.json. The forms differ
 * for the library flag ("canStoreLibraryItems" against "canStoreLibrary") and for the image, which
 * has a key ("user_image") only in org.json. userPermissions takes part in neither org.json
 * method. So data saved with toJson must be read back with the JSONObject constructor. The
 * no-argument constructor fills guest values, which Gson keeps for keys a reply lacks.
 */
package melnevex.lib.api.model;

import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    /**
     * Keys for toJson and the JSONObject constructor; the Gson annotations name the fields
     * separately.
     */
    private static final String KEY_BOOK_PERMISSION_LEVEL = "bookPermissionLevel";
    private static final String KEY_GRACE_PERIOD_PERMISSION_LEVEL = "isGracePeriodPermissionLevel";

    private static final String KEY_MAX_DEVICES_ALLOWED = "maximumNumberOfDevicesAllowed";
    private static final String KEY_OFFLINE_ACCESS_LIFETIME = "offlineAccessLifetimeInSeconds";
    private static final String KEY_NUMERIC_ACCOUNT_ID = "melnevexNumericId";
    private static final String KEY_REFERRAL_CODE = "referralCode";
    private static final String KEY_SERVER_TIME_UTC = "serverTimeUtc";
    private static final String KEY_USER_ID = "userId";


    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_ACCOUNT_ID = "melnevexId";
    private static final String KEY_USER_IMAGE = "user_image";
    private static final String KEY_CAN_STORE_LIBRARY = "canStoreLibrary";
    private static final String KEY_ACTIVE_PLAN_NAME = "activePlanName";
    private static final String KEY_DATE_OF_BIRTH = "dateOfBirth";
    private static final String KEY_PERMISSION_LEVEL = "permissionLevel";

    /**
     * Has no annotation, so Gson maps it under its own name "userPermissions"; toJson does not
     * save it.
     */
    private UserFlags userPermissions;

    /**
     * Stays -1 for a guest, since the no-argument constructor leaves it alone; the JSONObject
     * constructor gives 0 when the key is missing.
     */
    @SerializedName("userId")
    private int userId = -1;
    private String userImage = "";
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("melnevexId")
    private String accountId;


    @SerializedName("canStoreLibraryItems")
    private boolean canStoreLibraryItems;


    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @SerializedName("permissionLevel")
    private int permissionLevel;

    @SerializedName("bookPermissionLevel")
    private int bookPermissionLevel;


    @SerializedName("isGracePeriodPermissionLevel")
    private boolean gracePeriodPermission;

    @SerializedName("maximumNumberOfDevicesAllowed")
    private int maxDevicesAllowed;
    @SerializedName("offlineAccessLifetimeInSeconds")
    private int offlineAccessLifetime;

    @SerializedName("melnevexNumericId")
    private int numericAccountId;


    @SerializedName("referralCode")
    private String referralCode;
    @SerializedName("serverTimeUtc")
    private String serverTimeUtc;



    @SerializedName("activePlanName")
    private String activePlanName;

    /**
     * Gson uses this constructor, so these guest values remain for any key missing from a reply;
     * activePlanName and userPermissions stay null.
     */
    public UserInfo() {
        this.firstName = "Guest";
        this.lastName = "";
        this.accountId = "guest";
        this.userImage = "";
        this.canStoreLibraryItems = false;
        this.dateOfBirth = "";
        this.permissionLevel = 0;
        this.bookPermissionLevel = 0;
        this.gracePeriodPermission = false;
        this.maxDevicesAllowed = 0;
        this.offlineAccessLifetime = 0;
        this.numericAccountId = 0;
        this.referralCode = "";
        this.serverTimeUtc = "";
    }

    public boolean isCanStoreLibraryItems() {
        return canStoreLibraryItems;
    }

    public String getActivePlanName() {
        return activePlanName;
    }

    public int getBookPermissionLevel() {
        return bookPermissionLevel;
    }

    @Deprecated
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    @Deprecated
    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public UserFlags getUserPermissions() {
        return userPermissions;
    }

    /**
     * Returns the same object as getUserPermissions.
     */
    public UserFlags getPermissionInfo() {
        return userPermissions;
    }

    @Deprecated
    public String getLastName() {
        return this.lastName == null ? "" : lastName;
    }

    public int getMaxDevicesAllowed() {
        return maxDevicesAllowed;
    }

    /**
     * Joins the raw fields with one space, so a null part shows as "null"; for example "Ann" and
     * null give "Ann null". The separate getters return "" instead.
     */
    @Deprecated
    public String getFullName() {
        return this.firstName + " " + this.lastName;
    }

    public int getOfflineAccessLifetime() {
        return offlineAccessLifetime;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getNumericAccountId() {
        return numericAccountId;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    /**
     * Maps 0 to 3 to "Free", "Value", "Basic" and "Premium"; anything else, for example 5 or -1,
     * gives "Unknown".
     */
    public String getPermissionLabel() {
        int permissionLevel = getPermissionLevel();
        return permissionLevel == 0 ? "Free" : permissionLevel == 1 ? "Value" : permissionLevel == 2 ? "Basic" : permissionLevel == 3 ? "Premium" : "Unknown";
    }

    public String getReferralCode() {
        return referralCode;
    }

    /**
     * Replaces a null with "" in the field itself, so later toJson calls write "" too.
     */
    public String getServerTimeUtc() {
        if(serverTimeUtc == null) serverTimeUtc = "";
        return serverTimeUtc;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public boolean isGracePeriodPermission() {
        return gracePeriodPermission;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * org.json drops a key whose value is null, so an unset activePlanName or userImage is left
     * out. An exception stops the puts, and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put(KEY_USER_ID, this.userId);
            data.put(KEY_FIRST_NAME, this.firstName);
            data.put(KEY_LAST_NAME, this.lastName);
            data.put(KEY_ACCOUNT_ID, this.accountId);
            data.put(KEY_CAN_STORE_LIBRARY, this.canStoreLibraryItems);
            data.put(KEY_ACTIVE_PLAN_NAME, this.activePlanName);
            data.put(KEY_USER_IMAGE, this.userImage);
            data.put(KEY_DATE_OF_BIRTH, this.dateOfBirth);
            data.put(KEY_PERMISSION_LEVEL, this.permissionLevel);
            data.put(KEY_BOOK_PERMISSION_LEVEL, this.bookPermissionLevel);
            data.put(KEY_GRACE_PERIOD_PERMISSION_LEVEL, this.gracePeriodPermission);
            data.put(KEY_MAX_DEVICES_ALLOWED, this.maxDevicesAllowed);
            data.put(KEY_OFFLINE_ACCESS_LIFETIME, this.offlineAccessLifetime);
            data.put(KEY_NUMERIC_ACCOUNT_ID, this.numericAccountId);
            data.put(KEY_REFERRAL_CODE, this.referralCode);
            data.put(KEY_SERVER_TIME_UTC, this.serverTimeUtc);

        } catch (Exception ignored) { }

        return data;
    }

    public void setUserImage(String imageUrl) {
        this.userImage = imageUrl;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Missing keys become "" for strings, 0 for numbers and false for flags, except the image,
     * which becomes null; userPermissions is not read and stays null. For example
     * {"permissionLevel":3} gives the label "Premium" with empty names and userId 0.
     */
    public UserInfo(JSONObject data) {
        this.userId = data.optInt(KEY_USER_ID);
        this.firstName = data.optString(KEY_FIRST_NAME);
        this.lastName = data.optString(KEY_LAST_NAME);
        this.accountId = data.optString(KEY_ACCOUNT_ID);
        this.canStoreLibraryItems = data.optBoolean(KEY_CAN_STORE_LIBRARY);
        this.activePlanName = data.optString(KEY_ACTIVE_PLAN_NAME);
        this.userImage = data.optString(KEY_USER_IMAGE, null);
        this.dateOfBirth = data.optString(KEY_DATE_OF_BIRTH);
        this.permissionLevel = data.optInt(KEY_PERMISSION_LEVEL);
        this.bookPermissionLevel = data.optInt(KEY_BOOK_PERMISSION_LEVEL);
        this.gracePeriodPermission = data.optBoolean(KEY_GRACE_PERIOD_PERMISSION_LEVEL);
        this.maxDevicesAllowed = data.optInt(KEY_MAX_DEVICES_ALLOWED);
        this.offlineAccessLifetime = data.optInt(KEY_OFFLINE_ACCESS_LIFETIME);
        this.numericAccountId = data.optInt(KEY_NUMERIC_ACCOUNT_ID);
        this.referralCode = data.optString(KEY_REFERRAL_CODE);
        this.serverTimeUtc = data.optString(KEY_SERVER_TIME_UTC);
    }
}
