package melnevex.lib.ookbeeme.services.message;

import java.util.HashMap;
import java.util.Map;

import melnevex.lib.service.UrlService;
import melnevex.lib.network.model.JsonRequest;

public class GetMessageJsonRequest extends JsonRequest<GetMessageCore> {

	private String mAppCode;
	private String mToken;

	public GetMessageJsonRequest(String urlStr, String appCode, String token, int limit, String afterId) {
		// appCode fills the sender path segment. Example: appCode "a", limit 20, afterId "5" give
		// <apiUrl>sender/a/messages?limit=20&afterId=5.
		super(GetMessageCore.class, HttpMethod.GET, UrlService.getApiUrl() + "sender/" + appCode
				+ "/messages" + "?limit=" + limit + "&afterId=" + afterId);

		Map<String, String> requestHeaders = new HashMap<String, String>();
		requestHeaders.put("Authorization", "Bearer " + token);
		setRequestHeaders(requestHeaders);


	}

}
