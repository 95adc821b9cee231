/*
 * Request type whose generic parameter binds its response to PurchasableItemResponse.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.network.model.BaseRequest;

public class PurchasableItemRequest extends BaseRequest<PurchasableItemResponse> {
    public PurchasableItemRequest(String key) {
    }
}
