/*
 * Authorized request whose reply maps to a TrialStatusResponse.
 */
package melnevex.lib.api.redeem;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class TrialStatusRequest extends AuthorizedRequest<TrialStatusResponse> {

    public TrialStatusRequest(String url, AuthorInfo authorInfo) {
        super(TrialStatusResponse.class, url, authorInfo);
    }
}
