package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ApiRequest;

public class AudioInfoListRequest extends ApiRequest<AudioInfoResponse> {
	/**
	 * The empty body still runs ApiRequest's no-argument constructor implicitly.
	 */
	public AudioInfoListRequest(String url) {
	}
}
