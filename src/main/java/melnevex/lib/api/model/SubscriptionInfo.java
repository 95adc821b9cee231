/*
 * Gson model of a user's subscription state: the active paid plan, a content-access flag and a
 * product tier map.
 */
package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

public class SubscriptionInfo {

    @SerializedName("activePaidPlan")
    private PlanPermission activePaidPlan;

    @SerializedName("hasPaidDisneyContentAccess")
    private boolean hasPaidDisneyContentAccess;

    @SerializedName("productMap")
    private ProductTierSet productMap;

    public SubscriptionInfo() {

    }

    //Getter
    public PlanPermission getActivePaidPlan() {
        return activePaidPlan;
    }

    public ProductTierSet getProductMap() {
        return productMap;
    }

    /**
     * Returns false when the key is missing from the JSON, since a primitive boolean defaults to
     * false.
     */
    public boolean hasPaidDisneyContentAccess() {
        return hasPaidDisneyContentAccess;
    }
}
