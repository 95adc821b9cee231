/*
 * Binds BaseResponse to RedeemResult as its payload type, adding nothing.
 */
package melnevex.lib.d0.c.o0.redeem;

import melnevex.lib.d0.model.BaseResponse;

public class RedeemResultList extends BaseResponse<RedeemResult> {

}
