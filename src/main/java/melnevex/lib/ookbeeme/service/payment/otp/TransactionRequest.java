/*
 * Request type bound to TransactionResultResponse, as are OtpRequest and OtpClaimRequest.
 */
package melnevex.lib.ookbeeme.service.payment.otp;

import melnevex.lib.network.model.BaseRequest;

public class TransactionRequest extends BaseRequest<TransactionResultResponse> {
    public TransactionRequest(String key) {
    }
}
