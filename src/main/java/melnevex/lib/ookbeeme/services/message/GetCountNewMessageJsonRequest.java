package melnevex.lib.ookbeeme.services.message;

import java.util.HashMap;
import java.util.Map;

import melnevex.lib.service.UrlService;
import melnevex.lib.network.model.JsonRequest;

public class GetCountNewMessageJsonRequest extends JsonRequest<GetCountNewMessageCore > {

	public GetCountNewMessageJsonRequest(String urlStr, String appCode, String token, int senderId, String afterId) {
		// Example: senderId 7, appCode "a", afterId "100" give
		// <apiUrl>sender/7/newmessagecount?app=a&afterId=100. A null afterId becomes the text
		// "null".
		super(GetCountNewMessageCore.class, HttpMethod.GET, UrlService.getApiUrl() + "sender/" + senderId
				+ "/newmessagecount"  + "?app=" + appCode + "&afterId=" + afterId);

		Map<String, String> requestHeaders = new HashMap<String, String>();
		requestHeaders.put("Authorization", "Bearer " + token);


		setRequestHeaders(requestHeaders);


	}

}
