/*
 * Request whose response type is ValidityRequest, built from a path string.
 */
package melnevex.lib.api.model;

import melnevex.lib.network.model.BaseRequest;

public class RewardRequest extends BaseRequest<ValidityRequest> {
    public RewardRequest(final String path) {

    }
}
