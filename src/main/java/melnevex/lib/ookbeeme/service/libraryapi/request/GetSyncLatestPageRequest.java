/*
 * Declares a request type tied to UserSyncLastPageCore whose constructor hands the app key, book
 * code and link code straight to BaseRequest.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageCore;

public class GetSyncLatestPageRequest extends BaseRequest<UserSyncLastPageCore> {
    public GetSyncLatestPageRequest(String appKey, String bookCode, String linkCode) {
        super(appKey, bookCode, linkCode);
    }

}
