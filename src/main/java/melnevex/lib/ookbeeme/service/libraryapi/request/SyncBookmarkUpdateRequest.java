/*
 * Declares a request type tied to ValueBooleanCore. It passes the three base strings to
 * BaseRequest and keeps an UpdateSyncBookmarkRequestInfo payload in a package-private field.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.UpdateSyncBookmarkRequestInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;

public class SyncBookmarkUpdateRequest extends BaseRequest<ValueBooleanCore>{
    /**
     * Holds the reference exactly as given, because the constructor neither copies nor checks it,
     * so a null payload stays null.
     */
    UpdateSyncBookmarkRequestInfo requestInfo;

    public SyncBookmarkUpdateRequest(String appKey, String bookCode, String linkCode, UpdateSyncBookmarkRequestInfo requestInfo) {
        super(appKey, bookCode, linkCode);
        this.requestInfo = requestInfo;
    }

}
