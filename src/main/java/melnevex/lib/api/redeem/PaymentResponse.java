/*
 * Response type whose payload is a TransactionResult.
 */
package melnevex.lib.api.redeem;

import melnevex.lib.d0.model.BaseResponse;
import melnevex.lib.ookbeeme.service.payment.otp.TransactionResult;

public class PaymentResponse extends BaseResponse<TransactionResult> {
}
