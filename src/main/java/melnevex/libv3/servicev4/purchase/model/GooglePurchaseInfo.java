/*
 * Gson model for a Google Play purchase option, keyed by productId. Unlike the free and sandbox
 * models, it has no issue amount. Its setters let code change the product, title and promotion
 * text after the JSON has been parsed.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GooglePurchaseInfo implements Serializable{
    @SerializedName("title")
    private String title;
    @SerializedName("productId")
    private String productId;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("promotionText")
    private String promotionText;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getTitle() {
        return title;
    }

    /**
     * imageUrl has no setter, so it keeps whatever value the JSON gave it.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
