/*
 * Declares a request type tied to UserSyncBookMarkCore whose constructor passes the app key, book
 * code and link code to BaseRequest unchanged.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkCore;

public class SyncBookmarkGetInfoRequest extends BaseRequest<UserSyncBookMarkCore> {
    public SyncBookmarkGetInfoRequest(String appKey, String bookCode, String linkCode) {
        super(appKey, bookCode, linkCode);
    }
}
