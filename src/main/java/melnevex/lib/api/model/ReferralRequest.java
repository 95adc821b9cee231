/*
 * Response wrapper carrying a single ValueHolder payload through BaseResponse.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class ReferralRequest extends BaseResponse<ValueHolder> {
}
