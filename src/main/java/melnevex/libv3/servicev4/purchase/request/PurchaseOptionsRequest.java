/*
 * Declares a request whose result type is PurchaseOptionsCore, constructed with an API URL, a
 * product id and a purchase type.
 */
package melnevex.libv3.servicev4.purchase.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;

public class PurchaseOptionsRequest extends BaseRequest<PurchaseOptionsCore> {


    public PurchaseOptionsRequest(String urlApi, String productId, String purchaseType) {
    }
}
