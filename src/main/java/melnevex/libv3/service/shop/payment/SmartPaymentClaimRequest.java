/*
 * Request typed to a `SmartClaimCore` response, holding a token and a transaction.
 */
package melnevex.libv3.service.shop.payment;

import melnevex.lib.network.model.BaseRequest;

public class SmartPaymentClaimRequest extends BaseRequest<SmartClaimCore>
{
    private String mToken;
    private String mTransaction;
}
