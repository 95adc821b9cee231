/*
 * Response type parameterised with PurchasableItemList, the same payload as
 * PurchasableItemListResponse.
 */
package melnevex.lib.ookbeeme.service.payment.otp;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.lib.ookbeeme.service.payment.PurchasableItemList;

public class PurchasableItemListResult extends BaseResponse<PurchasableItemList>{
}
