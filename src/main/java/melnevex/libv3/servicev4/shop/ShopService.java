/*
 * Holds search type names, a hide-mature query fragment and the app code from ApiConstants, with
 * private helpers that return the article and general API paths from UrlService.
 */
package melnevex.libv3.servicev4.shop;

import melnevex.lib.config.ApiConstants;
import melnevex.lib.service.UrlService;

public class ShopService {

    private String TYPE_SEARCH_BOOK = "book";
    private String TYPE_SEARCH_MAGAZINE = "magazine";
    private String TYPE_SEARCH_AUDIO = "audio";
    private String TYPE_SEARCH_DISNEY = "disney";
    private String TYPE_SEARCH_SKILLLANE = "skilllane";
    private String TYPE_SEARCH_ALL = "all";
    private String QUERY_PARAM_HIDEMATURE = "&hideMature=";

    private String appcode = ApiConstants.appCode;

    private String getUrlArticleApiPath() {
        return UrlService.getArticleApiPath();
    }

    private String getUrlapiPath() {
        return UrlService.getApiPath();
    }
}
