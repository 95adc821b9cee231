/*
 * Request type whose generic parameter binds its response to PaymentResponse.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.network.model.BaseRequest;

public class PaymentChannelRequest extends BaseRequest<PaymentResponse> {
    public PaymentChannelRequest(String key) {
    }
}
