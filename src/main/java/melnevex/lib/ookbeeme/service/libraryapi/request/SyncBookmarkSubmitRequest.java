/*
 * Declares a request type tied to ValueBooleanCore. It passes the three base strings to
 * BaseRequest and keeps a SubmitSyncBookMarkRequestInfo payload in a package-private field.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookMarkRequestInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;

public class SyncBookmarkSubmitRequest extends BaseRequest<ValueBooleanCore> {
    /**
     * Holds the reference exactly as given, because the constructor neither copies nor checks it,
     * so a null payload stays null.
     */
    SubmitSyncBookMarkRequestInfo requestInfo;

    public SyncBookmarkSubmitRequest(String appKey, String bookCode, String linkCode, SubmitSyncBookMarkRequestInfo requestInfo) {
        super(appKey, bookCode, linkCode);
        this.requestInfo = requestInfo;
    }
}
