/*
 * Declares an authorized request typed to PlanListResponse, passing that class to
 * AuthorizedRequest.
 */
package melnevex.lib.d0.c.o0.plan;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class PlanListRequest extends AuthorizedRequest<PlanListResponse> {

	public PlanListRequest(String cakeRestAPIKey, AuthorInfo authorInfo) {
		super(PlanListResponse.class, cakeRestAPIKey, authorInfo);

	}

}
