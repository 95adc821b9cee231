/*
 * Response type parameterised with TransactionResult as its payload.
 */
package melnevex.lib.ookbeeme.service.payment.otp;

import melnevex.lib.d0.model.BaseResponse;

public class TransactionResultResponse extends BaseResponse<TransactionResult>{
}
