/*
 * Authorized request carrying a client id and secret plus a redeem code and token, all fixed at
 * construction. The reply is read as a SuccessResponse.
 */
package melnevex.lib.api.redeem;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class RedeemRequest extends AuthorizedRequest<SuccessResponse> {
    private String clientId;
    private String clientSecret;
    private String redeemCode;
    private String redeemToken;

    /**
     * All four values are Strings stored in parameter order, so arguments passed in the wrong
     * order still compile and go unnoticed.
     */
    public RedeemRequest(String url, AuthorInfo authorInfo, String clientId, String clientSecret,
                         String redeemCode, String redeemToken) {
        super(SuccessResponse.class, url, authorInfo);
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redeemCode = redeemCode;
        this.redeemToken = redeemToken;
    }
}
