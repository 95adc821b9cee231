/*
 * Holds the account's corporate permission data as read by Gson: company identity, level,
 * remaining days, support contacts, access flags, and nested gang and package objects. The company
 * name and both support getters replace a null field with an empty string and store it back, so
 * the field itself is no longer null after the first call. The id and three flags have setters for
 * adjusting a parsed object.
 */
package melnevex.lib.api.permission;

import com.google.gson.annotations.SerializedName;

public class PermissionDetails {

    @SerializedName("companyLogoUrl")
    private String companyLogoUrl;

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("id")
    private int id;

    @SerializedName("permissionLevel")
    private int permissionLevel;

    @SerializedName("remainingDayCount")
    private int remainingDayCount;

    @SerializedName("userSupportDetails")
    private String userSupportDetails;

    /**
     * The annotation string, not the field name, decides which JSON key fills this field. It must
     * match the payload exactly, even where its spelling differs from the field name.
     */
    @SerializedName("userSupportTelelphoneNumber")
    private String userSupportTelephoneNumber;

    /**
     * Starts as an empty CorporateGang, so getCorporateGang returns an object when the gang key is
     * absent. Its link getters then return empty strings.
     */
    @SerializedName("gang")
    private CorporateGang corporateGang = new CorporateGang();

    @SerializedName("hasDisneyContentAccess")
    private boolean hasDisneyContentAccess;

    @SerializedName("hasSkillLaneAccess")
    private boolean hasSkillLaneAccess;

    @SerializedName("useSharedPermissionFlow")
    private boolean useSharedPermissionFlow;

    /** The corporate package the account reads under; null when the company has none. */
    @SerializedName("packageInfo")
    private CorporatePackage packageInfo;


    /**
     * Unlike the company name and support getters, this returns the field unchanged, so it can be
     * null.
     */
    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    /**
     * Turns a null name into an empty string and writes it back to the field. Later calls and the
     * object's own state then both hold the empty string.
     */
    public String getCompanyName() {

        if (companyName == null) {
            companyName = "";
        }
        return companyName;
    }

    public int getId() {
        return id;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public int getRemainingDayCount() {
        return remainingDayCount;
    }

    public CorporateGang getCorporateGang() {
        return corporateGang;
    }

    public CorporatePackage getPackageInfo() {
        return packageInfo;
    }

    public String getUserSupportDetails() {
        if (userSupportDetails == null) {
            userSupportDetails = "";
        }

        return userSupportDetails;
    }

    public String getUserSupportTelephoneNumber() {
        if (userSupportTelephoneNumber == null) {
            userSupportTelephoneNumber = "";
        }
        return userSupportTelephoneNumber;
    }

    public boolean isHasDisneyContentAccess() {
        return hasDisneyContentAccess;
    }

    public boolean isHasSkillLaneAccess() {
        return hasSkillLaneAccess;
    }

    public boolean isUseSharedPermissionFlow() {
        return useSharedPermissionFlow;
    }

    public void setHasDisneyContentAccess(boolean hasDisneyContentAccess) {
        this.hasDisneyContentAccess = hasDisneyContentAccess;
    }

    public void setHasSkillLaneAccess(boolean hasSkillLaneAccess) {
        this.hasSkillLaneAccess = hasSkillLaneAccess;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUseSharedPermissionFlow(boolean useSharedPermissionFlow) {
        this.useSharedPermissionFlow = useSharedPermissionFlow;
    }
}
