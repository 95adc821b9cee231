package melnevex.lib.ookbeeme.services.message;

import java.util.HashMap;
import java.util.Map;

import melnevex.lib.service.UrlService;
import melnevex.lib.network.model.JsonRequest;

public class SenderJsonRequest extends JsonRequest<SenderCore > {

	public SenderJsonRequest(String urlStr, String appCode, String token, int senderId, String afterId) {
		// Example: appCode "a" and afterId "9" give <apiUrl>appmessage/app/a/9/autodisplay.
		// afterId is a path segment here, not a query parameter.
		super(SenderCore.class, HttpMethod.GET, UrlService.getApiUrl() + "appmessage" + "/app/" + appCode
				+ "/" + afterId + "/autodisplay");

		Map<String, String> requestHeaders = new HashMap<String, String>();
		requestHeaders.put("Authorization", "Bearer " + token);


		setRequestHeaders(requestHeaders);


	}

}
