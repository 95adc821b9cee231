/*
 * Declares a request whose result type is PurchaseSubscriptionOptionsCore, constructed with an app
 * code, a recurring id and a purchase type.
 */
package melnevex.libv3.servicev4.purchase.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;

public class PurchaseSubscriptionRequest extends BaseRequest<PurchaseSubscriptionOptionsCore> {

    public PurchaseSubscriptionRequest(String appCode, String recurringId, String purchaseType) {
    }
}
