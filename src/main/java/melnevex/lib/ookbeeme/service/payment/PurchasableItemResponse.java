/*
 * Response type parameterised with PurchasableItemInfo as its payload.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.d0.model.BaseResponse;

public class PurchasableItemResponse extends BaseResponse<PurchasableItemInfo> {
}
