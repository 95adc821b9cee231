/*
 * Gson model for a sandbox purchase option. It carries a title, an issue amount, a promotion text,
 * an image and a purchase code, and it can only be read once parsed.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SandboxPurchaseInfo implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("issueAmount")
    private int issueAmount;

    @SerializedName("promotionText")
    private String promotionText;

    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * A code that names this option, kept as a string the same way as in the free and other-method
     * models.
     */
    @SerializedName("purchaseCode")
    private String purchaseCode;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIssueAmount() {
        return issueAmount;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getTitle() {
        return title;
    }
}
