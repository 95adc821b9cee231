package melnevex.lib.api.model.user.redeem;

import com.google.gson.annotations.SerializedName;

/**
 * The body of an offer redeem: the code, the campaign it belongs to, the offer (or the friend's
 * offer) it came with, the registration code and the device it is redeemed on.
 */
public class RedeemRequest {

    @SerializedName("code")
    private String code;

    @SerializedName("campaignCode")
    private String campaignCode;

    @SerializedName("offerId")
    private String offerId;

    @SerializedName("friendOfferId")
    private String friendOfferId;

    @SerializedName("registrationCode")
    private String registrationCode;

    @SerializedName("deviceId")
    private String deviceId;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCampaignCode(String campaignCode) {
        this.campaignCode = campaignCode;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setFriendOfferId(String friendOfferId) {
        this.friendOfferId = friendOfferId;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
