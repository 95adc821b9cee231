package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Gson-mapped flags. A key missing from the response reads as false.
 */
public class UserFlags {
    @SerializedName("isTestUser")
    private boolean isTestUser;

    @SerializedName("canBuyClassicSubscription")
    private boolean canBuyClassicSubscription;

    /** The items of the user's library, as the library service lists them with the flags. */
    @SerializedName("items")
    private List<UserLibraryInfo> items;

    public boolean isTestUser() {
        return isTestUser;
    }

    public boolean canBuyClassicSubscription() {
        return canBuyClassicSubscription;
    }

    public List<UserLibraryInfo> getItems() {
        return items;
    }
}
