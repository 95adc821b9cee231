/*
 * Gson model for a free purchase option, read from the fields named in each @SerializedName. Once
 * built from JSON, its values can only be read through the getters, because the class has no
 * setters.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FreePurchaseInfo implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("issueAmount")
    private int issueAmount;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("purchaseCode")
    private String purchaseCode;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIssueAmount() {
        return issueAmount;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getTitle() {
        return title;
    }
}
