/*
 * Carries subscription details for a request answered with StatusResponse and has two
 * constructors. The first records app, user, device, product, plan and contact fields and leaves
 * trial false. The second takes expiry, currency, price and promo code instead of contact details
 * and sets trial to true.
 */
package melnevex.lib.data.model.request;

import melnevex.lib.d0.model.StatusResponse;
import melnevex.lib.api.model.TypedRequest;

public class SubscriptionRequest extends TypedRequest<StatusResponse> {
    private String appId;
    private String userId;
    private String deviceId;
    private String deviceType;
    private String productCode;
    private String planCode;
    private String email;
    private String phone;
    private boolean trial;
    private String expireDate;
    private String currency;
    private String price;
    private String promoCode;

    public SubscriptionRequest(String endpoint, String appId, String userId, String deviceId, String deviceType, String productCode, String planCode, String email, String phone) {
        this.appId = appId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.productCode = productCode;
        this.planCode = planCode;
        this.email = email;
        this.phone = phone;
    }

    /**
     * Sets trial to true whatever the arguments are; email and phone stay null when this
     * constructor is used.
     */
    public SubscriptionRequest(String endpoint, String appId, String userId, String deviceId, String deviceType, String transId, String productCode, String planCode, String expireDate, String currency, String price, String promoCode) {
        this.appId = appId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.productCode = productCode;
        this.planCode = planCode;
        this.trial = true;
        this.expireDate = expireDate;
        this.currency = currency;
        this.price = price;
        this.promoCode = promoCode;
    }
}
