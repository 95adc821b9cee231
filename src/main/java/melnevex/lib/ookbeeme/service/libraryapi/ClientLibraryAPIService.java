package melnevex.lib.ookbeeme.service.libraryapi;

import melnevex.lib.service.UrlService;

/**
 * The user library API of ApiClient's service set: the base URL its library requests build on.
 */
public class ClientLibraryAPIService {

    /** The user library service's base URL, asked from UrlService on each call. */
    public String getServiceUrl() {
        return UrlService.getUrlUserLibraryService();
    }
}
