/*
 * Declares an authorized request typed to RedeemInfoList, passing that class to AuthorizedRequest.
 */
package melnevex.lib.d0.c.o0.redeem;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class RedeemInfoListRequest extends AuthorizedRequest<RedeemInfoList> {

	public RedeemInfoListRequest(String cakeRestAPIKey, AuthorInfo authorInfo) {
		super(RedeemInfoList.class, cakeRestAPIKey, authorInfo);

	}

}
