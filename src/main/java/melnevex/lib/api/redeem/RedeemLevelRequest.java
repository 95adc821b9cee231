/*
 * Authorized request carrying an integer level fixed at construction. The reply is read as a
 * SuccessResponse.
 */
package melnevex.lib.api.redeem;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class RedeemLevelRequest extends AuthorizedRequest<SuccessResponse> {

    private int level;

    public RedeemLevelRequest(String url, AuthorInfo authorInfo, int level) {
        super(SuccessResponse.class, url, authorInfo);
        this.level = level;
    }

}
