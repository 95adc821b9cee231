package melnevex.lib.ookbeeme.services.message;

import java.util.HashMap;
import java.util.Map;

import melnevex.lib.service.UrlService;
import melnevex.lib.network.model.JsonRequest;

public class GetCountMessageJsonRequest extends JsonRequest<GetCountMessageCore> {

	private String mAppCode;
	private String mToken;

	public GetCountMessageJsonRequest(String urlStr, String appCode, String token, int senderId) {
		// Example: senderId 7 and appCode "a" give <apiUrl>sender/7/unreadcount?app=a. appCode
		// goes in as is, so it must already be URL-safe.
		super(GetCountMessageCore.class, HttpMethod.GET, UrlService.getApiUrl() + "sender/" + senderId
				+ "/unreadcount"  + "?app=" + appCode);
		
		Map<String, String> requestHeaders = new HashMap<String, String>();
		requestHeaders.put("Authorization", "Bearer " + token);
		setRequestHeaders(requestHeaders);
	}

}
