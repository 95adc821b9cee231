package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.network.model.StringRequest;

/**
 * String-based request typed to GetNotificationsCore. The constructor only stores the app code and
 * token.
 */
public class GetGetNotificationsInfoJsonRequest extends StringRequest<GetNotificationsCore> {

	private String mAppCode;
	private String mToken;

	public GetGetNotificationsInfoJsonRequest(String url, String appCode, String token) {
		mAppCode = appCode;
		mToken = token;
	}

}
