package account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile filled either by Jackson or by the JSONObject constructor. The KEY_ constants serve both
 * paths and toJson, so the stored and received names stay the same. The account client reads it
 * with Gson, which takes the field names; the two wire names that differ from them are named for
 * Gson too.
 */
public class UserProfile {
    public static final String GUEST_NAME = "Guest";

    public static final String KEY_ID = "id";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_NAME = "name";
    public static final String KEY_LASTNAME = "lastname";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_AGE = "age";
    public static final String KEY_PERSONAL_ID = "personalid";
    public static final String KEY_MEMBER_TYPE_ID = "memberTypeID";
    public static final String KEY_MEMBER_TYPE_NAME = "memberTypeName";
    public static final String KEY_GLOBAL_TEST = "globalTest";

    /**
     * id and age are primitives, so absent keys read as 0 under Jackson.
     */
    @JsonProperty(KEY_ID)
    private int id;
    @JsonProperty(KEY_USERNAME)
    private String username;
    @JsonProperty(KEY_NAME)
    private String name;
    @JsonProperty(KEY_LASTNAME)
    private String lastname;
    @JsonProperty(KEY_EMAIL)
    private String email;
    @JsonProperty(KEY_GENDER)
    private String gender;
    @JsonProperty(KEY_AGE)
    private int age;
    @JsonProperty(KEY_PERSONAL_ID)
    @SerializedName(KEY_PERSONAL_ID)
    private String personalId;
    @JsonProperty(KEY_MEMBER_TYPE_ID)
    @SerializedName(KEY_MEMBER_TYPE_ID)
    private String memberTypeId;
    @JsonProperty(KEY_MEMBER_TYPE_NAME)
    private String memberTypeName;
    @JsonProperty(KEY_GLOBAL_TEST)
    private boolean globalTest;

    public UserProfile() {

    }

    public int getAge() {
        return age;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getLastname() {
        return lastname;
    }

    public String getMemberTypeId() {
        return memberTypeId;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public String getName() {
        return name;
    }

    /** Whether the account is a test account (its sign-in then carries the test flag). */
    public boolean isGlobalTest() {
        return globalTest;
    }

    public String getPersonalId() {
        return personalId;
    }

    /**
     * A null username is replaced by GUEST_NAME and the field is overwritten. After this call,
     * toJson writes "Guest" instead of omitting the key.
     */
    public String getUsername() {
        if (username == null) {
            username = GUEST_NAME;
        }
        return username;
    }

    /**
     * JSONObject.put drops null strings, so reading back gives the constructor defaults: "" for
     * most fields, or "Guest" for username.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID, id);
            json.put(KEY_USERNAME, username);
            json.put(KEY_NAME, name);
            json.put(KEY_LASTNAME, lastname);
            json.put(KEY_EMAIL, email);
            json.put(KEY_GENDER, gender);
            json.put(KEY_AGE, age);
            json.put(KEY_PERSONAL_ID, personalId);
            json.put(KEY_MEMBER_TYPE_ID, memberTypeId);
            json.put(KEY_MEMBER_TYPE_NAME, memberTypeName);
            json.put(KEY_GLOBAL_TEST, globalTest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Mirrors toJson. Absent keys fall back to 0, false, an empty string, or GUEST_NAME for username. A
     * null json throws NullPointerException.
     */
    public UserProfile(JSONObject json) {
        id = json.optInt(KEY_ID, 0);
        username = json.optString(KEY_USERNAME, GUEST_NAME);
        name = json.optString(KEY_NAME, "");
        lastname = json.optString(KEY_LASTNAME, "");
        email = json.optString(KEY_EMAIL, "");
        gender = json.optString(KEY_GENDER, "");
        age = json.optInt(KEY_AGE, 0);
        personalId = json.optString(KEY_PERSONAL_ID, "");
        memberTypeId = json.optString(KEY_MEMBER_TYPE_ID, "");
        memberTypeName = json.optString(KEY_MEMBER_TYPE_NAME, "");
        globalTest = json.optBoolean(KEY_GLOBAL_TEST, false);
    }


}
