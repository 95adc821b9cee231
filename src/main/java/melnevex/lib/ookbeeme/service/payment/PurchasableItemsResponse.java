package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply of PurchasableItemListRequest: the purchasable items.
 */
public class PurchasableItemsResponse extends BaseResponse<PurchasableItemList> {
}
