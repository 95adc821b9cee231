package melnevex.lib.account;

import java.util.Collections;
import java.util.List;

import melnevex.lib.api.model.PostRequest;
import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.PaysbuyRequestInfo;
import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.service.UrlService;

/**
 * Cart purchases through the Paysbuy payment service (the older purchase flow): the signed-in
 * user's items, and for a chosen payment channel the total and the method, are POSTed to
 * {paysbuy}api/purchase with the user's access token. The reply says whether the purchase was
 * taken and carries the reference that opens the Paysbuy pay-now page; nothing is bought before
 * that page is paid.
 */
public class PurchaseApi {

    static final String PURCHASE_PATH = "api/purchase";

    /** The items, bought with the default channel. */
    public AuthCall<PaysbuyRequestInfo> requestPurchase(String accessToken, List<PayItemInfo> items) {
        return new AuthCall<PaysbuyRequestInfo>(new PurchaseCall(accessToken, items, null, null));
    }

    /** The items with their total price, bought through the named payment method. */
    public AuthCall<PaysbuyRequestInfo> requestPurchaseWithMethod(String accessToken, String price,
                                                                  List<PayItemInfo> items, String method) {
        return new AuthCall<PaysbuyRequestInfo>(new PurchaseCall(accessToken, items, price, method));
    }

    /** The purchase body: the items, the total and the method (both left out for the default channel). */
    static class PurchaseCall extends PostRequest<PaysbuyRequestInfo> {
        List<PayItemInfo> items;
        String price;
        String paymentMethod;

        PurchaseCall(String accessToken, List<PayItemInfo> items, String price, String paymentMethod) {
            this.items = items;
            this.price = price;
            this.paymentMethod = paymentMethod;
            setUrl(UrlService.getUrlPaymentPaysbuyService() + PURCHASE_PATH);
            setRequestHeaders(Collections.singletonMap(BaseRequest.HEADER_AUTHORIZATION,
                    "Token token=\"" + accessToken + "\""));
        }
    }
}
