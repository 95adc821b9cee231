/*
 * Declares a request type tied to CollectionLibraryCore. Its only constructor passes the app key,
 * book code and link code to BaseRequest unchanged.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore;

public class CollectionLibraryGetInfoRequest extends BaseRequest<CollectionLibraryCore> {
    public CollectionLibraryGetInfoRequest(String appKey, String bookCode, String linkCode) {
        super(appKey, bookCode, linkCode);
    }
}
