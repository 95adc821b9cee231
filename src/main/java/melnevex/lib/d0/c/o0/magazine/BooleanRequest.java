/*
 * Declares an authorized request typed to Boolean, passing Boolean.class, the key and the author
 * info to AuthorizedRequest.
 */
package melnevex.lib.d0.c.o0.magazine;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class BooleanRequest extends AuthorizedRequest<Boolean> {

	public BooleanRequest(String cakeRestAPIKey, AuthorInfo authorInfo) {
		super(Boolean.class, cakeRestAPIKey, authorInfo);
	}

	/**
	 * Delegates to the superclass, passing the argument through unchanged.
	 */
	@Override
	public void setRestAPIKey(String magazineURL) {
		super.setRestAPIKey(magazineURL);
	}

}
