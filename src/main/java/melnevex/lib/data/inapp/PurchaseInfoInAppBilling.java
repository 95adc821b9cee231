package melnevex.lib.data.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase as the billing flow hands it over: the signed purchase JSON, its
 * signature, and the order id and product id (sku) read from that JSON, plus the time the app
 * recorded it.
 */
public class PurchaseInfoInAppBilling {

    private String purchaseData;
    private String signature;
    private String orderId;
    private String sku;
    private String purchaseToken;
    private String recordedTimeStamp;

    public PurchaseInfoInAppBilling() {
    }

    /**
     * @throws JSONException when purchaseData is not a JSON object
     */
    public PurchaseInfoInAppBilling(String purchaseData, String signature) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        this.purchaseToken = json.optString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getTimeStamp() {
        return recordedTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.recordedTimeStamp = timeStamp;
    }
}
