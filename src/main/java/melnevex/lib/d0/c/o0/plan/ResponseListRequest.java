/*
 * Declares an authorized request typed to ResponseList, passing that class to AuthorizedRequest.
 */
package melnevex.lib.d0.c.o0.plan;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class ResponseListRequest extends AuthorizedRequest<ResponseList> {

	public ResponseListRequest(String cakeRestAPIKey, AuthorInfo authorInfo) {
		super(ResponseList.class, cakeRestAPIKey, authorInfo);
	}

}
