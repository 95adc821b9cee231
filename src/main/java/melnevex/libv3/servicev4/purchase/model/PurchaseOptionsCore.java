package melnevex.libv3.servicev4.purchase.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The purchase options of one item under "data"; a new one has no options.
 */
public class PurchaseOptionsCore extends BaseResponse<PurchaseOptionsInfo> {
}
