package melnevex.lib.ookbeeme.services.message;

import java.util.HashMap;
import java.util.Map;

import melnevex.lib.service.UrlService;
import melnevex.lib.network.model.JsonRequest;

public class GetNotificationsInfoJsonRequest extends JsonRequest<GetNotificationsCore> {

	private String mAppCode;
	private String mToken;

	public GetNotificationsInfoJsonRequest(String url, String appCode, String token, int limit, String afterId ) {
		// Built on the user API base, not getApiUrl(). The path starts with a slash, giving
		// <userApiUrl>/me/notifications?allNotification=1.
		super(GetNotificationsCore.class, HttpMethod.GET, UrlService.getUserApiUrl() + "/me/notifications" + "?allNotification=1"  );

		Map<String, String> header = new HashMap<String, String>();
		header.put("Authorization", "Bearer " + token);
		setHttpHeaders(header);


	}

}
