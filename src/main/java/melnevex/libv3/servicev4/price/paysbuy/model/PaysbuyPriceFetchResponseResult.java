package melnevex.libv3.servicev4.price.paysbuy.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The prices of the asked items, under data.items.
 */
public class PaysbuyPriceFetchResponseResult extends BaseResponse<PaysbuyPriceFetchResponseListInfo> {
}
