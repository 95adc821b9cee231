/*
 * Request typed to a `SmartPaymentAccessTokenCore` response, holding an authorize value and a
 * transaction value.
 */
package melnevex.libv3.service.shop.payment;

import melnevex.lib.network.model.BaseRequest;

public class SmartPaymentAccessTokenRequest extends BaseRequest<SmartPaymentAccessTokenCore>
{
    private String mAuthorize;
    private String mTransaction;
}
