/*
 * Holds one purchase-log entry, sent as the POST body of
 * PurchaseOptionsRetro.requestUserPurchaseLog. It has plain getters and setters over Gson-named
 * fields, and the setters check nothing. A caller fills it through the setters before the call;
 * the class fills in no value by itself.
 */
package melnevex.libv3.servicev4.price.paysbuy.model;

import com.google.gson.annotations.SerializedName;

/**
 * One step of a purchase, as the purchase log records it: what was done, on which content and
 * product, with which receipt, and what the services answered.
 */
public class RequestUserPurchaseLogBody {

    @SerializedName("actionCode")
    private String actionCode;

    /**
     * contentType, contentId, resultCode and orderIndex are primitive ints, so Gson always writes
     * them. An unset one goes out as 0 and cannot be told apart from a real zero.
     */
    @SerializedName("contentType")
    private int contentType;

    @SerializedName("contentId")
    private int contentId;

    @SerializedName("contentCode")
    private String contentCode;

    @SerializedName("productId")
    private String productId;

    /**
     * The receipt is stored as given; the class neither trims nor checks it.
     */
    @SerializedName("receipt")
    private String receipt;

    @SerializedName("resultCode")
    private int resultCode;

    @SerializedName("message")
    private String message;

    /**
     * serviceResult is a single string, so a caller must turn a structured service answer into
     * text before setting it.
     */
    @SerializedName("serviceResult")
    private String serviceResult;

    @SerializedName("orderIndex")
    private int orderIndex;

    /**
     * dateTime is free text; its format is whatever the caller sets.
     */
    @SerializedName("dateTime")
    private String dateTime;

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getContentCode() {
        return contentCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getServiceResult() {
        return serviceResult;
    }

    public void setServiceResult(String serviceResult) {
        this.serviceResult = serviceResult;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
