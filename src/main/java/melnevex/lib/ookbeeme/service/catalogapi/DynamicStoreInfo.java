package melnevex.lib.ookbeeme.service.catalogapi;

import g.l.c.z.c_2;

/**
 * No null defaults here, unlike BannerPromotionInfo; every getter may return null.
 */
public class DynamicStoreInfo {
    @c_2("packageId")
    private String packageId;
    @c_2("productId")
    private String productId;
    @c_2("packagePlanCode")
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
