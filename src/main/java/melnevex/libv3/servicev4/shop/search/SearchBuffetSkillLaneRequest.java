package melnevex.libv3.servicev4.shop.search;

import java.util.HashMap;
import java.util.Map;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetSkillLaneResult;

/**
 * A GET of the search URL BuffetShopService builds, for the user whose id is given, in the given
 * country.
 */
public class SearchBuffetSkillLaneRequest extends BaseRequest<SearchBuffetSkillLaneResult> {

    public SearchBuffetSkillLaneRequest(String url, String country, String userId) {
        super(SearchBuffetSkillLaneResult.class, HttpMethod.GET, url);
        Map<String, String> headers = new HashMap<>();
        if (country != null) headers.put("Country", country);
        if (userId != null) headers.put("Account-Id", userId);
        setRequestHeaders(headers);
    }
}
