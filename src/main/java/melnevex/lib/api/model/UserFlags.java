package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped flags. A key missing from the response reads as false.
 */
public class UserFlags {
    @SerializedName("isTestUser")
    private boolean isTestUser;

    @SerializedName("canBuyClassicSubscription")
    private boolean canBuyClassicSubscription;

    public boolean isTestUser() {
        return isTestUser;
    }

    public boolean canBuyClassicSubscription() {
        return canBuyClassicSubscription;
    }
}
