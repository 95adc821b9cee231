/*
 * Authorized request with no extra fields whose reply maps to a RedeemStatusResponse.
 */
package melnevex.lib.api.redeem;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class RedeemStatusRequest extends AuthorizedRequest<RedeemStatusResponse> {

    public RedeemStatusRequest(String url, AuthorInfo authorInfo) {
        super(RedeemStatusResponse.class, url, authorInfo);
    }
}
