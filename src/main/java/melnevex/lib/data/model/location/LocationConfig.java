/*
 * Reads the location service base URL from UrlService through a private getter.
 */
package melnevex.lib.data.model.location;

import melnevex.lib.service.UrlService;

public class LocationConfig {

    public LocationConfig() {

    }

    private String getBaseUrl() {
        return UrlService.getLocationBaseUrl();
    }

}
