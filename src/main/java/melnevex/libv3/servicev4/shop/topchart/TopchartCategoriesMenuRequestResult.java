package melnevex.libv3.servicev4.shop.topchart;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The category menu of a top chart or new-arrival list; its entries are under data.widgets.
 */
public class TopchartCategoriesMenuRequestResult extends BaseResponse<TopchartPaymentMenuData> {
}
