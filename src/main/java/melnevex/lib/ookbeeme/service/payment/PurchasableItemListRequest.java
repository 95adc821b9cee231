/*
 * Request type whose generic parameter binds its response to PurchasableItemsResponse.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.network.model.BaseRequest;

public class PurchasableItemListRequest extends BaseRequest<PurchasableItemsResponse> {
    public PurchasableItemListRequest(String key) {
    }
}
