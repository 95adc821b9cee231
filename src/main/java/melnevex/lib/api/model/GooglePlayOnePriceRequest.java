package melnevex.lib.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A one-price Google Play purchase to claim: the receipt (the purchase data), its signature, the
 * vendor and the link of what was bought.
 */
public class GooglePlayOnePriceRequest {

    @SerializedName("receipt")
    private String receipt;

    @SerializedName("signature")
    private String signature;

    @SerializedName("vendorCode")
    private String vendorCode;

    @SerializedName("purchaseLink")
    private String purchaseLink;

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getPurchaseLink() {
        return purchaseLink;
    }

    public void setPurchaseLink(String purchaseLink) {
        this.purchaseLink = purchaseLink;
    }
}
