package melnevex.lib.ookbeeme.service.libraryapi;

import melnevex.lib.service.UrlService;

/**
 * The collection API of ApiClient's service set: the base URL its collection requests build on.
 */
public class CollectionLibraryAPIService {

    /** The collection service's base URL, asked from UrlService on each call. */
    public String getServiceUrl() {
        return UrlService.getUrlCollectionApiService();
    }
}
