/*
 * Authorized request carrying a payment id and a payment method, both fixed at construction. The
 * reply maps to a PaymentResponse.
 */
package melnevex.lib.api.redeem;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class PaymentRequest extends AuthorizedRequest<PaymentResponse> {

    private String paymentId;
    private String paymentMethod;

    public PaymentRequest(String url, AuthorInfo authorInfo, String paymentId, String paymentMethod) {
        super(PaymentResponse.class, url, authorInfo);
        this.paymentId = paymentId;
        this.paymentMethod = paymentMethod;
    }
}
