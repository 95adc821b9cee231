package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ApiRequest;

public class AudioDetailPageLoader extends ApiRequest<AudioBookResponse> {
	/**
	 * Only the implicit call to ApiRequest's no-argument constructor runs here.
	 */
	public AudioDetailPageLoader(String url) {
	}
}
