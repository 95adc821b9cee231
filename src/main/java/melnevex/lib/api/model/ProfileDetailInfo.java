/*
 * Holds a user's profile details, filled by Gson through the field annotations or built as a
 * default profile. Getters never return null strings: they return "" or, for the names, "n/a". The
 * JSON constructor parses into a second instance and copies every field through those getters, so
 * the stored fields already hold the replacement values. GUEST is one shared, mutable instance, so
 * setters called on it change it for every reader.
 */
package melnevex.lib.api.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import melnevex.lib.utils.DateUtils;

public class ProfileDetailInfo {
    /**
     * Public, static and not final. It is built with the default-profile constructor, so its names
     * are "Guest" and "" and its birth fields are -1.
     */
    public static ProfileDetailInfo GUEST = new ProfileDetailInfo("Guest", "", true);

    @SerializedName("emailAddress")
    private String mEmailAddress;

    @SerializedName("birthYear")
    private int mBirthYear;

    @SerializedName("birthMonth")
    private int mBirthMonth;

    @SerializedName("birthDay")
    private int mBirthDay;

    @SerializedName("isVerified")
    private boolean mIsVerified;
    @SerializedName("isDevice")
    private boolean mIsDevice;

    @SerializedName("profileImageUrl")
    private String mProfileImageUrl;

    @SerializedName("registrationDate")
    private String mRegistrationDate;

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("gender")
    private String mGender;

    @SerializedName("dateOfBirth")
    private String mDateOfBirth;

    @SerializedName("mobilePhoneNumber")
    private String mMobilePhoneNumber;

    /**
     * Gson uses this constructor, so fields stay at Java defaults until the JSON fills them.
     */
    public ProfileDetailInfo() {
    }

    public int getBirthDay() {
        return mBirthDay;
    }

    public int getBirthMonth() {
        return mBirthMonth;
    }

    public int getBirthYear() {
        return mBirthYear;
    }

    /**
     * A value containing "T" is passed whole to DateUtils.formatDate with the pattern
     * "yyyy-MM-dd". Any other value comes back as stored, and null comes back as "".
     */
    public String getDateOfBirth() {
        if (mDateOfBirth == null) return "";

        if (mDateOfBirth.contains("T")) {
            String s = mDateOfBirth.split("T")[0];
            return DateUtils.formatDate(mDateOfBirth, "yyyy-MM-dd");
        }

        return mDateOfBirth;
    }

    public String getEmailAddress() {
        return mEmailAddress == null ? "" : mEmailAddress;
    }

    /**
     * Null names read as "n/a" here and in getLastName, while the other strings fall back to "".
     */
    public String getFirstName() {
        return mFirstName == null ? "n/a" : mFirstName;
    }

    public String getGender() {
        return mGender == null ? "" : mGender;
    }

    public String getLastName() {
        return mLastName == null ? "n/a" : mLastName;
    }

    public String getMobilePhoneNumber() {
        return mMobilePhoneNumber == null ? "" : mMobilePhoneNumber;
    }

    /**
     * Joins the names with two spaces; with both names null it gives "n/a  n/a".
     */
    public String getFullName() {
        return getFirstName() + "  " + getLastName();
    }

    public String getProfileImageUrl() {
        return mProfileImageUrl == null ? "" : mProfileImageUrl;
    }

    public String getRegistrationDate() {
        return mRegistrationDate == null ? "" : mRegistrationDate;
    }

    public boolean isDevice() {
        return mIsDevice;
    }

    public boolean isVerified() {
        return mIsVerified;
    }

    /**
     * Gson writes the raw fields under their annotated names, so null fields are left out rather
     * than replaced by the getter values.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.mDateOfBirth = dateOfBirth;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mMobilePhoneNumber = mobilePhoneNumber;
    }

    /**
     * Prints the raw field values, so unset strings show as null here, unlike in the getters.
     */
    @Override
    public String toString() {
        return "ProfileDetailInfo{" +
                "mEmailAddress='" + mEmailAddress + '\'' +
                ", mBirthYear=" + mBirthYear +
                ", mBirthMonth=" + mBirthMonth +
                ", mBirthDay=" + mBirthDay +
                ", mIsVerified=" + mIsVerified +
                ", mIsDevice=" + mIsDevice +
                ", mProfileImageUrl='" + mProfileImageUrl + '\'' +
                ", mRegistrationDate='" + mRegistrationDate + '\'' +
                ", mFirstName='" + mFirstName + '\'' +
                ", mLastName='" + mLastName + '\'' +
                ", mGender='" + mGender + '\'' +
                ", mDateOfBirth='" + mDateOfBirth + '\'' +
                ", mMobilePhoneNumber='" + mMobilePhoneNumber + '\'' +
                '}';
    }

    public void setProfileImageUrl(String url){
        this.mProfileImageUrl = url;
    }

    /**
     * Throws if Gson returns no object, as it does for a null or empty string. Copying through the
     * getters also runs getDateOfBirth, so a stored date containing "T" is already formatted.
     */
    public ProfileDetailInfo(String json){
        ProfileDetailInfo info = new Gson().fromJson(json, ProfileDetailInfo.class);

        this.mEmailAddress = info.getEmailAddress();
        this.mBirthYear = info.getBirthYear();
        this.mBirthMonth = info.getBirthMonth();
        this.mBirthDay = info.getBirthDay();
        this.mIsVerified = info.isVerified();

        this.mIsDevice = info.isDevice();
        this.mProfileImageUrl = info.getProfileImageUrl();
        this.mRegistrationDate = info.getRegistrationDate();

        this.mFirstName = info.getFirstName();
        this.mLastName = info.getLastName();
        this.mGender = info.getGender();

        this.mDateOfBirth = info.getDateOfBirth();
        this.mMobilePhoneNumber = info.getMobilePhoneNumber();
    }

    /**
     * With isDefault false nothing is set: strings stay null, birth fields stay zero and flags
     * stay false, and the getters cover the nulls. With true, the birth fields are -1 and the
     * other strings are empty.
     */
    public ProfileDetailInfo(String firstName, String lastName, boolean isDefault){
        if(isDefault) {
            this.mEmailAddress = "";
            this.mBirthYear = -1;
            this.mBirthMonth = -1;
            this.mBirthDay = -1;
            this.mIsVerified = false;

            this.mIsDevice = false;
            this.mProfileImageUrl = "";
            this.mRegistrationDate = "";

            this.mFirstName = firstName;
            this.mLastName = lastName;
            this.mGender = "";

            this.mDateOfBirth = "";
            this.mMobilePhoneNumber = "";
        }
    }

}
