package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Gson-mapped flags. A key missing from the response reads as false.
 */
public class UserFlags {
    @SerializedName("isTestUser")
    private boolean isTestUser;

    @SerializedName("canBuyClassicSubscription")
    private boolean canBuyClassicSubscription;

    /** The items of the user's library, as the library service lists them with the flags (read by LibraryHelper). */
    @SerializedName("items")
    private List<JsonObject> items;

    public boolean isTestUser() {
        return isTestUser;
    }

    public boolean canBuyClassicSubscription() {
        return canBuyClassicSubscription;
    }

    public List<JsonObject> getItems() {
        return items;
    }
}
