/*
 * List request whose result type is SubscriptionResponse, built on BaseListRequest.
 */
package melnevex.lib.api.model;

import melnevex.lib.data.model.BaseListRequest;

public class BookPageRequest extends BaseListRequest<SubscriptionResponse> {
    public BookPageRequest(String syncState, String method, String path) {
    }
}
