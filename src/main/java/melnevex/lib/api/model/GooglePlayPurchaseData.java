package melnevex.lib.api.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The purchase data Google Play returns for a purchase; toString gives it back as JSON.
 */
public class GooglePlayPurchaseData {

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("productId")
    private String productId;

    @SerializedName("purchaseTime")
    private long purchaseTime;

    @SerializedName("purchaseState")
    private int purchaseState;

    @SerializedName("developerPayload")
    private String developerPayload;

    @SerializedName("purchaseToken")
    private String purchaseToken;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
