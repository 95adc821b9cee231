/*
 * Binds BaseResponse to RedeemInfo2 as its payload type, adding nothing.
 */
package melnevex.lib.d0.c.o0.redeem;

import melnevex.lib.d0.model.BaseResponse;

public class RedeemInfoList extends BaseResponse<RedeemInfo2> {

}
