/*
 * Declares an authorized request typed to ItemRequest, forwarding ItemRequest.class, the key and
 * the config object to AuthorizedRequest.
 */
package melnevex.lib.d0.c.o0.magazine;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;
import melnevex.lib.api.model.ItemRequest;

public class MagazineRequest extends AuthorizedRequest<ItemRequest> {

	public MagazineRequest(String cakeRestAPIKey, AuthorInfo config) {
		super(ItemRequest.class, cakeRestAPIKey, config);
	}

}
