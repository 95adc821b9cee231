/*
 * Declares a request type tied to GetMagazineLibraryCore that extends BaseRequest, not
 * BaseJsonRequest. It passes the app key, book code and link code unchanged.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore;

public class GetMagazineLibraryJsonRequest extends BaseRequest<GetMagazineLibraryCore> {
    public GetMagazineLibraryJsonRequest(String appKey, String bookCode, String linkCode) {
        super(appKey, bookCode, linkCode);
    }
}
