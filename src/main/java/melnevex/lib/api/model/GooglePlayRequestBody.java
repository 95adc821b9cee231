package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A Google Play purchase as the purchase service checks it: the purchase data Google Play
 * returned (JSON text) and its signature.
 */
public class GooglePlayRequestBody {

    @SerializedName("purchaseData")
    private String purchaseData;

    @SerializedName("signature")
    private String signature;

    public GooglePlayRequestBody() {
    }

    public GooglePlayRequestBody(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "GooglePlayRequestBody{purchaseData=" + purchaseData + ", signature=" + signature + "}";
    }
}
