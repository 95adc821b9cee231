package melnevex.libv3.servicev4.purchase.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The subscription options of a magazine under "data"; a new one has no options.
 */
public class PurchaseSubscriptionOptionsCore extends BaseResponse<PurchaseSubscriptionOptionsInfo> {
}
