/*
 * Holds three path prefixes and reads the customer base URL from UrlService on each call to its
 * private getter.
 */
package melnevex.lib.data.model.customer;

import melnevex.lib.service.UrlService;

public class ApiPathConfig {
    private static final String PREFIX_MELNEVEX = "melnevex/";
    private static final String PREFIX_ME = "me/";
    private static final String PREFIX_API = "api/";

    public ApiPathConfig() {

    }

    private String getBaseUrl() {
        return UrlService.getCustomerBaseUrl();
    }

}
