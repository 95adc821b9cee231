/*
 * Serializable Gson model for a promotional banner tied to a package. It holds the image, package
 * and tracking ids, an active flag, text, a SKU, nested descriptions, a purchase id and a
 * subscription value.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import melnevex.lib.ookbeeme.service.catalogapi.meta.PromotionDescription;

public class BannerPromotionInfo implements Serializable {
    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("packageId")
    private String packageId;

    @SerializedName("packageIdForTrack")
    private String packageIdForTrack;

    /**
     * Primitive flag, so it reads false when the JSON omits isPromoActive.
     */
    @SerializedName("isPromoActive")
    private boolean isPromoActive;

    @SerializedName("promotionText")
    private String promotionText;

    @SerializedName("sku")
    private String sku;
    @SerializedName("descriptions")
    private PromotionDescription descriptions;

    @SerializedName("canPurchaseId")
    private String canPurchaseId;

    @SerializedName("subscribtion")
    private String subscribtion;


    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * packageId, packageIdForTrack and sku return an empty string instead of null when missing, so
     * callers can compare them without a null check. The other getters may return null.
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
