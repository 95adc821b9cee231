/*
 * Gson model for one dynamic store entry, linking a package id, a product id and a package plan
 * code. Each getter returns null when its key is missing.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

public class DynamicStoreInfo {
    @SerializedName("packageId")
    private String packageId;
    @SerializedName("productId")
    private String productId;
    @SerializedName("packagePlanCode")
    private String packagePlanCode;

    public String getPackageId() {
        return packageId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPackagePlanCode() {
        return packagePlanCode;
    }
}
