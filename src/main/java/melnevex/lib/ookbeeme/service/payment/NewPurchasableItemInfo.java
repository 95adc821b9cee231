/*
 * Holds one purchasable item as read by Gson from JSON, plus a display name and channel index that
 * no annotated key fills. addOnPaymentChannel copies the item fields of another instance into this
 * one and then tags it with a channel name and index, so one item from the server can be repeated
 * as a separate entry per channel. getTimeStamp and getTitleHeader write a fixed fallback into
 * their field when it is null or empty, so later getters return that fallback too.
 */
package melnevex.lib.ookbeeme.service.payment;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.data.interfaces.HelpShiftDebug;

public class NewPurchasableItemInfo implements HelpShiftDebug {

    @SerializedName("productCode")
    private String productCode;

    @SerializedName("isAutoRecurring")
    private boolean isAutoRecurring;

    @SerializedName("price")
    private double price;

    @SerializedName("priceCurrency")
    private String priceCurrency;

    @SerializedName("subscriptionLength")
    private int subscriptionLength;

    @SerializedName("paymentUrl")
    private String paymentUrl;

    @SerializedName("description")
    private String description;

    /**
     * Gson fills this from the "channels" key, so the Java field name does not need to match the
     * JSON.
     */
    @SerializedName("channels")
    private List<PaymentChannel> mPaymentChannelsList;

    /**
     * Gson builds this class through the no-arg constructor, so the empty string stays when the
     * JSON has no purchaseCode key.
     */
    @SerializedName("purchaseCode")
    private String purchaseCode = "";

    private String mName = "";
    private String timeStamp = "";

    /**
     * Stays -1 until addOnPaymentChannel or setChannelIndex assigns an index.
     */
    private int mChannelIndex = -1;

    public NewPurchasableItemInfo() {

    }

    /**
     * Only the name is set; strings other than purchaseCode stay null, price and length 0, the
     * flag false and the index -1.
     */
    public NewPurchasableItemInfo(String channelName){
        this.mName = channelName;
    }


    /**
     * The source must not be null. Each value is read through its getter, so a null timestamp on
     * the source is not involved. The channel list is copied by reference, so both objects then
     * share one list and a change made through either shows in both.
     */
    public void addOnPaymentChannel(NewPurchasableItemInfo mPurchasableItemInfo, String channelName, int channelIndex) {
        this.price = mPurchasableItemInfo.getPrice();
        this.productCode = mPurchasableItemInfo.getProductCode();
        this.priceCurrency = mPurchasableItemInfo.getPriceCurrency();
        this.isAutoRecurring = mPurchasableItemInfo.isAutoRecurring();
        this.paymentUrl = mPurchasableItemInfo.getPaymentUrl();
        this.description = mPurchasableItemInfo.getDescription();
        this.purchaseCode = mPurchasableItemInfo.getPurchaseCode();
        this.subscriptionLength = mPurchasableItemInfo.getSubscriptionLength();
        this.mName = channelName;
        this.mChannelIndex = channelIndex;
        this.mPaymentChannelsList = mPurchasableItemInfo.getPaymentChannelsList();
    }

    public int getChannelIndex() {
        return mChannelIndex;
    }

    public String getDescription() {
        return description;
    }

    public List<PaymentChannel> getPaymentChannelsList() {
        return mPaymentChannelsList;
    }

    public String getPaymentName() {
        return mName;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public double getPrice() {
        return price;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public int getSubscriptionLength() {
        return subscriptionLength;
    }

    /**
     * An empty or null timestamp is replaced by a fixed value and stored, so every later call
     * returns that same value until setTimeStamp changes it.
     */
    public String getTimeStamp() {
        if (TextUtils.isEmpty(timeStamp)) {
            timeStamp = "2010-03-01T00:00:00Z";
        }
        return timeStamp;
    }

    public boolean isAutoRecurring() {
        return isAutoRecurring;
    }

    public void setChannelIndex(int mChannelIndex) {
        this.mChannelIndex = mChannelIndex;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsAutoRecurring(boolean isAutoRecurring) {
        this.isAutoRecurring = isAutoRecurring;
    }

    public void setPaymentName(String mName) {
        this.mName = mName;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public void setSubscriptionLength(int subscriptionLength) {
        this.subscriptionLength = subscriptionLength;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String getTitleHeader() {
        // Writes the fallback into mName itself, so after this call getPaymentName also returns
        // the fallback instead of null or empty.
        if(TextUtils.isEmpty(mName)) mName = "Unknows";
        return mName;
    }
}
