/*
 * Response type whose payload is a TrialStatus.
 */
package melnevex.lib.api.redeem;

import melnevex.lib.d0.model.BaseResponse;

public class TrialStatusResponse extends BaseResponse<TrialStatus> {
}
