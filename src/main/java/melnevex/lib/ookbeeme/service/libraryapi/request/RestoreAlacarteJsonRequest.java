/*
 * Declares a request type tied to RestoreAlacarteCore that extends BaseRequest. It passes the app
 * key, book code and link code to BaseRequest unchanged.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.RestoreAlacarteCore;

public class RestoreAlacarteJsonRequest extends BaseRequest<RestoreAlacarteCore> {
    public RestoreAlacarteJsonRequest(String appKey, String bookCode, String linkCode) {
        super(appKey, bookCode, linkCode);
    }
}
