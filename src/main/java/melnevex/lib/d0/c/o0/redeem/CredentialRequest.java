/*
 * Declares an authorized request typed to SuccessResponse that also holds an account id and key
 * given at construction, with no getters here.
 */
package melnevex.lib.d0.c.o0.redeem;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class CredentialRequest extends AuthorizedRequest<SuccessResponse> {
	private String accountId;
	private String accountKey;

	public CredentialRequest(String cakeRestAPIKey, AuthorInfo authorInfo, String accountId, String accountKey) {
		super(SuccessResponse.class, cakeRestAPIKey, authorInfo);
		this.accountId = accountId;
		this.accountKey = accountKey;
	}

}
