/*
 * BaseRequest subclass typed to a ReferralRequest response.
 */
package melnevex.lib.api.model;

import melnevex.lib.network.model.BaseRequest;

public class ResourceRequest extends BaseRequest<ReferralRequest> {
    public ResourceRequest(String restAPIKey) {
    }
}
