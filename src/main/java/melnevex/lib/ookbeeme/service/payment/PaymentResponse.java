/*
 * Response type parameterised with PaymentData as its payload.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.d0.model.BaseResponse;

public class PaymentResponse extends BaseResponse<PaymentData> {
}
