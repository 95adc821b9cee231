/*
 * Response type parameterised with OtpResult as its payload.
 */
package melnevex.lib.ookbeeme.service.payment.otp;

import melnevex.lib.d0.model.BaseResponse;

public class OtpResultResponse extends BaseResponse<OtpResult> {
}
