/*
 * Gson model for the purchase options offered for one item. It gives at most one Google, Google
 * one-price, sandbox and free option, and a list of other methods. Code reads each option through
 * its getter.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOptionsInfo {
    @SerializedName("google")
    private GooglePurchaseInfo google;

    @SerializedName("googleOnePrice")
    private GooglePurchaseInfo googleOnePrice;

    @SerializedName("sandbox")
    private SandboxPurchaseInfo sandbox;

    @SerializedName("others")
    private List<OthersPurchaseInfo> others;

    @SerializedName("free")
    private FreePurchaseInfo free;



    /**
     * Gson runs this constructor, so when the JSON has no "others" key the list stays empty and is
     * never null.
     */
    public PurchaseOptionsInfo() {
        others = new ArrayList<>();
    }

    public FreePurchaseInfo getFreePurchaseInfo() {
        return free;
    }

    public GooglePurchaseInfo getGoogleOnePrice() {
        return googleOnePrice;
    }

    public GooglePurchaseInfo getGooglePurchaseInfo() {
        return google;
    }

    /**
     * Returns a copy, so a caller that adds to or removes from the result leaves this object
     * unchanged.
     */
    public List<OthersPurchaseInfo> getListOthersPurchaseInfos() {
        return new ArrayList<>(others);
    }

    public SandboxPurchaseInfo getSandboxPurchaseInfo() {
        return sandbox;
    }

}
