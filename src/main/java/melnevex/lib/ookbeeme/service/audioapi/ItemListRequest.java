/*
 * Authorized request that passes ItemListResponse.class, the link URL and the AuthorInfo on to
 * AuthorizedRequest.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class ItemListRequest extends AuthorizedRequest<ItemListResponse> {
    public ItemListRequest(String linkUrl, AuthorInfo ignored) {
        super(ItemListResponse.class, linkUrl, ignored);
    }
}
