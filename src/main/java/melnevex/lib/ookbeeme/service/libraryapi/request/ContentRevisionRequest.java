/*
 * Declares a request type tied to ValueIntegerCore that passes only an app key and a book code to
 * BaseRequest.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueIntegerCore;

public class ContentRevisionRequest extends BaseRequest<ValueIntegerCore> {
    public ContentRevisionRequest(String appKey, String bookCode) {
        super(appKey, bookCode);
    }
}
