/*
 * Collects constant product codes and path segment names for payment calls, and forms a
 * CompositeKey from a payment URL and an authorization value. Its key does not come from either
 * constructor argument: getKey asks UrlService for the base URL on every call.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.d0.model.CompositeKey;
import melnevex.lib.service.UrlService;

public class PaymentConfig extends CompositeKey {

    /**
     * The _PLAN and bare constants hold dotted codes, and the _DC_AR ones add extra segments
     * before and after the same dotted form. PREM_MONTHLY, FULL_MONTHLY and BACK_MONTHLY hold the
     * same strings as their _PLAN counterparts, so a comparison with equals cannot tell those
     * pairs apart.
     */
    public static final String BACK_WEEKLY = "back.1w";
    public static final String PREM_MONTHLY_DC_AR = "me-ais.dc.prem.1m.ar";
    public static final String PREM_WEEKLY_DC_AR = "me-ais.dc.prem.1w.ar";
    public static final String FULL_MONTHLY_DC_AR = "me-ais.dc.full.1m.ar";
    public static final String FULL_WEEKLY_DC_AR = "me-ais.dc.full.1w.ar";
    public static final String BACK_MONTHLY_DC_AR = "me-ais.dc.back.1m.ar";
    public static final String BACK_WEEKLY_DC_AR = "me-ais.dc.back.1w.ar";
    public static final String PREM_MONTHLY_PLAN = "prem.1m";
    public static final String PREM_WEEKLY_PLAN = "prem.1w";
    public static final String FULL_MONTHLY_PLAN = "full.1m";
    public static final String FULL_WEEKLY_PLAN = "full.1w";
    public static final String BACK_MONTHLY_PLAN = "back.1m";
    /**
     * These private segment names can be reached only inside this class.
     */
    private static final String APP = "app";
    private static final String PAYMENT = "payment";
    private static final String VENDOR = "vendor";
    private static final String PURCHASE = "purchase";
    public static final String ME = "me";
    private static final String PURCHASABLE_ITEM_DEFAULT_PATH = "purchasableitem/default";
    private static final String PURCHASABLE_ITEMS_DEFAULT_PATH = "purchasableItems/default";
    private static final String USER = "user";
    private static final String PRODUCT = "product";
    private static final String REQUEST_REGISTERED_CREDIT_CARD = "requestRegisteredCreditCard";
    private static final String CREDIT_CARD = "creditCard";
    private static final String SAMSUNG_ID = "samsungId";
    public static final String BACK_YEARLY = "back.1y";
    public static final String BACK_MONTHLY = "back.1m";
    public static final String PREM_YEARLY = "prem.1y";
    public static final String PREM_MONTHLY = "prem.1m";
    public static final String FULL_MONTHLY = "full.1m";
    public static final String FULL_YEARLY = "full.1y";

    /**
     * Passes the URL first and the authorization second, in the order the CompositeKey constructor
     * takes them.
     */
    public PaymentConfig(String paymentUrl, String authorization) {
        super(paymentUrl, authorization);
    }

    /**
     * UrlService is asked again on each call, so the key follows whatever base URL it returns at
     * that moment.
     */
    @Override
    protected String getKey() {
        return UrlService.getBaseUrl();
    }
}
