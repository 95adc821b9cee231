/*
 * Holds one review that Gson parses from its serialized JSON keys, exposing each field through a
 * getter without conversion or checks.
 */
package melnevex.libv3.servicev4.shop.detail.review.model;

import com.google.gson.annotations.SerializedName;

public class DetailReviewInfo {

    @SerializedName("itemName")
    private String itemName;

    @SerializedName("subject")
    private String subject;

    @SerializedName("createDatetime")
    private String createDatetime;

    /**
     * Filled from the "createDate" key, separately from createDatetime; both stay raw strings and
     * are not parsed here.
     */
    @SerializedName("createDate")
    private String creatDate;

    @SerializedName("messageText")
    private String messageText;

    @SerializedName("messager")
    private String messager;

    /**
     * The numeric fields default to 0, and the boolean to false, when their keys are absent from
     * the JSON.
     */
    @SerializedName("userType")
    private int userType;

    @SerializedName("userId")
    private int userId;

    @SerializedName("melnevexVeriflyPurchase")
    private boolean melnevexVeriflyPurchase;

    public String getCreatDate() {
        return creatDate;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessager() {
        return messager;
    }

    public String getSubject() {
        return subject;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isMelnevexVeriflyPurchase() {
        return melnevexVeriflyPurchase;
    }
}
