/*
 * Declares a request type tied to SuccessResponse whose constructor passes the app key, book code
 * and link code to BaseRequest unchanged.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.d0.model.SuccessResponse;

public class SyncLatestPageSubmitRequest extends BaseRequest<SuccessResponse> {

    public SyncLatestPageSubmitRequest(String appKey, String bookCode, String linkCode) {
        super(appKey, bookCode, linkCode);
    }
}
