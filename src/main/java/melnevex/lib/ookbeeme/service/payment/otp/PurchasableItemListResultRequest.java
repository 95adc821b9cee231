/*
 * Request type whose generic parameter binds its response to PurchasableItemListResult.
 */
package melnevex.lib.ookbeeme.service.payment.otp;

import melnevex.lib.network.model.BaseRequest;

public class PurchasableItemListResultRequest extends BaseRequest<PurchasableItemListResult>{
    public PurchasableItemListResultRequest(String key) {
    }
}
