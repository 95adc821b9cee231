package melnevex.libv3.servicev4.shop.freemium;

import melnevex.lib.d0.model.BaseResponse;

/**
 * The freemium feature page: its sections under "widgets".
 */
public class FreemiumRequestResult extends BaseResponse<FreemiumInfoList> {
}
