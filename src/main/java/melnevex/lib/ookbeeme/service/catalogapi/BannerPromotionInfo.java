package melnevex.lib.ookbeeme.service.catalogapi;

import g.l.c.z.c_2;

import java.io.Serializable;

import melnevex.lib.ookbeeme.service.catalogapi.meta.PromotionDescription;

/**
 * Serializable, so PromotionDescription must be too, or Java serialization throws
 * NotSerializableException.
 */
public class BannerPromotionInfo implements Serializable {
    @c_2("imageUrl")
    private String imageUrl;

    @c_2("packageId")
    private String packageId;

    @c_2("packageIdForTrack")
    private String packageIdForTrack;

    @c_2("isPromoActive")
    private boolean isPromoActive;

    @c_2("promotionText")
    private String promotionText;

    @c_2("sku")
    private String sku;
    @c_2("descriptions")
    private PromotionDescription descriptions;

    @c_2("canPurchaseId")
    private String canPurchaseId;

    @c_2("subscribtion")
    private String subscribtion;


    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * packageId, packageIdForTrack and sku come back as "" when null; the other getters may return
     * null.
     */
    public String getPackageId() {
        return packageId == null ? "" : packageId;
    }

    public String getPackageIdForTrack() {
        return packageIdForTrack == null ? "" : packageIdForTrack;
    }

    public boolean isPromoActive() {
        return isPromoActive;
    }

    public String getSku() {
        return sku == null ? "" : sku;
    }

    public String getPromotionText() {
        return promotionText;
    }

    /**
     * Misspelled name is the public accessor for descriptions.
     */
    public PromotionDescription getDesctiption() {
        return descriptions;
    }

    public String getCanPurchaseId() {
        return canPurchaseId;
    }

    public String getSubscribtion() {
        return subscribtion;
    }
}
