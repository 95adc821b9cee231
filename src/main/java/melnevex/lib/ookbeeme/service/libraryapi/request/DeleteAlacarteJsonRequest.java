/*
 * Declares a request type tied to RestoreAlacarteCore that extends BaseJsonRequest, not
 * BaseRequest. It passes the app key, book code and link code unchanged.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.api.model.BaseJsonRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.RestoreAlacarteCore;

public class DeleteAlacarteJsonRequest extends BaseJsonRequest<RestoreAlacarteCore> {
    public DeleteAlacarteJsonRequest(String appKey, String bookCode, String linkCode) {
        super(appKey, bookCode, linkCode);
    }
}
