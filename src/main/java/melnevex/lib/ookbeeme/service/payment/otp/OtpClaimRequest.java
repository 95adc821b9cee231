/*
 * Request type bound to TransactionResultResponse, the same as OtpRequest.
 */
package melnevex.lib.ookbeeme.service.payment.otp;

import melnevex.lib.network.model.BaseRequest;

public class OtpClaimRequest extends BaseRequest<TransactionResultResponse> {
    public OtpClaimRequest(String key) {
    }
}
