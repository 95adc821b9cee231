/*
 * Declares a request type tied to UserSyncLastPageCore that passes the app key, book code and link
 * code unchanged, with the same shape as GetSyncLatestPageRequest.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageCore;

public class SyncLatestPageGetInfoRequest extends BaseRequest<UserSyncLastPageCore> {

    public SyncLatestPageGetInfoRequest(String appKey, String bookCode, String linkCode) {
        super(appKey, bookCode, linkCode);
    }
}
