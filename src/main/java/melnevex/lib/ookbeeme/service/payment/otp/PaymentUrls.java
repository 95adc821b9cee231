/*
 * Holds names of OTP path segments and four endpoint prefixes per instance.
 */
package melnevex.lib.ookbeeme.service.payment.otp;

import melnevex.lib.core.config.AppConfig;

public class PaymentUrls {

    private static final String OTP_REQUEST_PATH = "otpRequest";
    private static final String OTP_CLAIM_PATH = "otpClaim";
    private static final String CLAIM_PATH = "claim";
    private static final String TRANS_REQUEST_PATH ="transRequest";

    /**
     * Each prefix is built when an instance is created, joining fixed host paths with the app ID
     * from AppConfig. Three of them end with a slash, so a value can be appended directly, while
     * the purchasable-items prefix has no trailing slash.
     */
    private String msisdnDirectChargingUrl = "https://billing.example/app/" + AppConfig.getInstance().getAppId() + "/directCharging/msisdn/";
    private String vendorPurchasableItemsUrl = "https://billing.example/carrier/directCharging/vendor/me/app/"+ AppConfig.getInstance().getAppId()+"/purchasableItems";
    private String cdgMsisdnUrl = "https://billing.example/carrier/cdg/app/" + AppConfig.getInstance().getAppId() + "/msisdn/";
    private String f1MsisdnUrl = "https://charging.example/carrier/f1/app/" + AppConfig.getInstance().getAppId() + "/msisdn/";
}
