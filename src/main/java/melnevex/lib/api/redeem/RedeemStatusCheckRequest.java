/*
 * Authorized request with no fields of its own beyond the URL and author info. The reply is read
 * as a SuccessResponse.
 */
package melnevex.lib.api.redeem;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class RedeemStatusCheckRequest extends AuthorizedRequest<SuccessResponse> {
    public RedeemStatusCheckRequest(String url, AuthorInfo authorInfo) {
        super(SuccessResponse.class, url, authorInfo);
    }
}
