package melnevex.libv3.servicev4.shop.topchart;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The price menu (paid / free) of one top chart category; its entries are under data.widgets.
 */
public class TopchartPaymentMenuRequestResult extends BaseResponse<TopchartPaymentMenuData> {
}
