/*
 * Purchase and display flags for one tier; each is false when absent, and neither depends on the
 * other.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseVisibility {
    @SerializedName("canPurchase")
    private boolean canPurchase;

    @SerializedName("visible")
    private boolean visible;

    public boolean isCanPurchase() {
        return canPurchase;
    }

    public boolean isVisible() {
        return visible;
    }

}
