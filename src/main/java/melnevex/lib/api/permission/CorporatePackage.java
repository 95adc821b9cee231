package melnevex.lib.api.permission;

import com.google.gson.annotations.SerializedName;

/**
 * The package a corporate account reads under (PermissionDetails "packageInfo"): its balance, the
 * amount left on it.
 */
public class CorporatePackage {

    @SerializedName("balance")
    private int balance;

    public int getBalance() {
        return balance;
    }
}
