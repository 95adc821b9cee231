/*
 * Response type whose payload is a RedeemCode, which declares no fields.
 */
package melnevex.lib.api.redeem;

import melnevex.lib.d0.model.BaseResponse;

public class RedeemCodeResponse extends BaseResponse<RedeemCode> {
}
