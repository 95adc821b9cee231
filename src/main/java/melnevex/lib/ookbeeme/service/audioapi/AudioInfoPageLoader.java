package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ApiRequest;

public class AudioInfoPageLoader extends ApiRequest<BookItemResponse> {
	/**
	 * The empty body still implicitly runs ApiRequest's no-argument constructor before returning.
	 */
	public AudioInfoPageLoader(String url) {
	}
}
