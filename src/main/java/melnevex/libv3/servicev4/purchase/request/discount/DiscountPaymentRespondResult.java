package melnevex.libv3.servicev4.purchase.request.discount;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountInfo;

/**
 * The reply of a discount payment request: the discount under "data".
 */
public class DiscountPaymentRespondResult extends BaseResponse<DiscountInfo> {
}
