/*
 * Builds search requests by composing URLs from a fixed host, the app id from AppConfig, paging
 * values and the URL-encoded query, then wrapping each URL with the country and user id. One
 * method targets a course search endpoint and returns a SearchBuffetSkillLaneRequest. The other
 * picks a path by ContentType, or for magazines reads a repository URL from CatalogState, and
 * returns a SearchBuffetRequest. Each URL built from parts ends with a fixed "&c=MY".
 */
package melnevex.libv3.servicev4.shop;

import android.net.Uri;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.core.config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.service.UrlService;
import melnevex.libv3.cache.CatalogState;
import melnevex.libv3.servicev4.shop.search.SearchBuffetRequest;
import melnevex.libv3.servicev4.shop.search.SearchBuffetSkillLaneRequest;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetSkillLaneResult;

public class BuffetShopService {

    private String TYPE_SEARCH_BOOK = "book";
    private String TYPE_SEARCH_MAGAZINE = "magazine";
    private String TYPE_SEARCH_AUDIO = "audio";
    private String TYPE_SEARCH_DISNEY = "disney";
    private String TYPE_SEARCH_SKILLLANE = "skilllane";
    private String TYPE_SEARCH_ALL = "all";
    private String QUERY_PARAM_HIDEMATURE = "&hideMature=";

    private String getUrlapiPath() {
        return UrlService.getApiPath();
    }

    public BaseRequest<SearchBuffetSkillLaneResult> requestGetSearchShopInfoBySkillLaneType(boolean isHideMature, String query, int offset, int limit, String country, String userId) {
        boolean isStaging = UrlService.isStaging;
        String url = "http://courses.api.example/";
        // Values are concatenated, with the query URL-encoded. For example, query "cat", offset 20
        // and limit 10 give "?keyword=cat&length=10&start=20".
        String urlApi = url + "/app/" + AppConfig.getInstance().getAppId() + "/widgets/search" + "?keyword=" + Uri.encode(query) + "&length=" + String.valueOf(limit) + "&start=" + String.valueOf(offset);
        // The country parameter is fixed here; the country argument goes only to the request
        // object.
        urlApi += "&c=MY";

        return new SearchBuffetSkillLaneRequest(urlApi, country, userId);
    }

    /**
     * AUDIO and DISNEYBOOK get their own paths, MAGAZINE uses the stored URL as is, and any other
     * type, null included, takes the books path, because == on an enum never matches null.
     */
    public BaseRequest<SearchBuffetResult> requestGetSearchShopInfoByType(ContentType contentType, boolean isHideMature, String query, int offset, int limit, String country, String userId) {
        String url;
        String urlApi;
        if (contentType == ContentType.AUDIO) {
            url = "http://catalog.api.example";
            // For example, offset 0, limit 20 and isHideMature true give
            // "?start=0&length=20&hideMature=true&query=" followed by the URL-encoded query.
            urlApi = url + "/app/" + AppConfig.getInstance().getAppId() + "/audios" + "/search" + "/keyword" + "?start=" + String
                    .valueOf(offset) + "&length=" + String.valueOf(limit) + "&hideMature=" + String.valueOf(isHideMature) + "&query=" + Uri.encode(query);
            urlApi += "&c=MY";

        } else if (contentType == ContentType.DISNEYBOOK) {
            url = "http://catalog.api.example";
            // Same layout as the audio branch with "/disney" in place of "/audios"; offset 40,
            // limit 20 and isHideMature false give "?start=40&length=20&hideMature=false&query=".
            urlApi = url + "/app/" + AppConfig.getInstance().getAppId() + "/disney" + "/search" + "/keyword" + "?start=" + String
                    .valueOf(offset) + "&length=" + String.valueOf(limit) + "&hideMature=" + String.valueOf(isHideMature) + "&query=" + Uri.encode(query);
            urlApi += "&c=MY";

        } else if (contentType == ContentType.MAGAZINE) {
            // This branch uses none of query, offset, limit or isHideMature and adds no "&c=MY";
            // getCatalog() must return a catalog, or the call throws.
            urlApi = CatalogState.getInstance().getCatalog().getMagazineItemRepositoryUrll();

        } else {
            url = "http://catalog.api.example";
            urlApi = url + "/app/" + AppConfig.getInstance().getAppId() + "/books" + "/search" + "/keyword" + "?start=" + String
                    .valueOf(offset) + "&length=" + String.valueOf(limit) + "&hideMature=" + String.valueOf(isHideMature) + "&query=" + Uri.encode(query);
            urlApi += "&c=MY";

        }
        return new SearchBuffetRequest(urlApi, country, userId);

    }

}
