package melnevex.lib.ookbeeme.service.payment.otp;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply of the carrier-billing OTP request.
 */
public class OtpResponse extends BaseResponse<OtpData> {
}
