package melnevex.lib.ookbeeme.service.userapi.freemium.config;

import java.util.HashMap;
import java.util.Map;

import melnevex.lib.network.model.JsonRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;

/**
 * GET request for the freemium config; the response body is parsed as FreemiumConfigResult.
 */
public class FreemiumConfigRequestV2 extends JsonRequest<FreemiumConfigResult> {
    public FreemiumConfigRequestV2(String url, String platformKey, String token, String userId, int platformCode) {
        // The url is used exactly as passed; nothing is appended to it here.
        super(FreemiumConfigResult.class, HttpMethod.GET, url);

        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + token);

        setHttpHeaders(header);
    }
}
