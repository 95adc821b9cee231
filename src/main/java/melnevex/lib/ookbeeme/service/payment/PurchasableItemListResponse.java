/*
 * Response type parameterised with PurchasableItemList, the wrapper for the items array.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.d0.model.BaseResponse;

public class PurchasableItemListResponse extends BaseResponse<PurchasableItemList> {
}
