/*
 * Gson model for the options offered for a subscription, where every payment method maps to a list
 * rather than a single entry. The constructor starts each list empty. Every getter returns a new
 * copy, so callers can't change the lists held here.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSubscriptionOptionsInfo {

    @SerializedName("google")
    private List<GooglePurchaseInfo> google;

    @SerializedName("sandbox")
    private List<SandboxPurchaseInfo> sandbox;

    @SerializedName("others")
    private List<OthersPurchaseInfo> others;

    @SerializedName("free")
    private List<FreePurchaseInfo> free;

    @SerializedName("googleOnePrice")
    private List<GooglePurchaseInfo> googleOnePrice;

    /**
     * Gson calls this constructor, so any of the five keys missing from the JSON leaves an empty
     * list rather than null.
     */
    public PurchaseSubscriptionOptionsInfo() {
        google = new ArrayList<>();
        sandbox = new ArrayList<>();
        others = new ArrayList<>();
        free = new ArrayList<>();
        googleOnePrice = new ArrayList<>();
    }

    /**
     * The returned ArrayList is a separate copy, so changes a caller makes to it are not seen by
     * other callers.
     */
    public List<FreePurchaseInfo> getListFreePurchaseInfos() {
        return new ArrayList<>(free);
    }

    public List<GooglePurchaseInfo> getListGoogleOnePrice() {
        return new ArrayList<>(googleOnePrice);
    }

    public List<GooglePurchaseInfo> getListGooglePurchaseInfos() {
        return new ArrayList<>(google);
    }

    public List<OthersPurchaseInfo> getListOthersPurchaseInfos() {
        return new ArrayList<>(others);
    }

    public List<SandboxPurchaseInfo> getListSandboxPurchaseInfos() {
        return new ArrayList<>(sandbox);
    }

}
