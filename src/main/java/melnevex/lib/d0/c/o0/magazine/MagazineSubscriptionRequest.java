/*
 * Declares an authorized request typed to MagazineSubscriptionResultList, keeping its own
 * reference to the AuthorInfo and a forceRefresh flag beside what the superclass receives.
 */
package melnevex.lib.d0.c.o0.magazine;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class MagazineSubscriptionRequest extends AuthorizedRequest<MagazineSubscriptionResultList> {

	private AuthorInfo apiConfig;
	private boolean forceRefresh;

	public MagazineSubscriptionRequest(String cakeRestAPIKey, AuthorInfo apiConfig, boolean forceRefresh) {
		super(MagazineSubscriptionResultList.class, cakeRestAPIKey, apiConfig);
		this.forceRefresh = forceRefresh;
		this.apiConfig = apiConfig;
	}

}
