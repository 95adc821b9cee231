/*
 * Holds a private accessor that returns the API path from UrlService.
 */
package melnevex.libv3.servicev4.purchase;

import melnevex.lib.service.UrlService;

public class PurchaseOptionsService {

    private String getUrlapiPath() {
        return UrlService.getApiPath();
    }

}
