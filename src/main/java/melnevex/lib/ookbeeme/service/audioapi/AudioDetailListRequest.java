package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ApiRequest;

public class AudioDetailListRequest extends ApiRequest<AudioDetailResponse> {
	/**
	 * Nothing runs here beyond the implicit call to ApiRequest's no-argument constructor.
	 */
	public AudioDetailListRequest(String url) {
	}
}
