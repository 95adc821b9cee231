/*
 * Declares an authorized request typed to PurchaseEligibilityList, passing that class, the key and
 * context to AuthorizedRequest.
 */
package melnevex.lib.d0.c.o0.plan;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class PurchaseEligibilityRequest extends AuthorizedRequest<PurchaseEligibilityList> {

	public PurchaseEligibilityRequest(String cakeRestAPIKey, AuthorInfo context) {
		super(PurchaseEligibilityList.class, cakeRestAPIKey, context);
	}

}
