package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ParamRequest;
import melnevex.lib.d0.model.SuccessResponse;

public class AudioFeaturedRequest extends ParamRequest<SuccessResponse> {
	/**
	 * The empty body still runs ParamRequest's no-argument constructor implicitly.
	 */
	public AudioFeaturedRequest(String url, String sectionId, String sectionTitle, int page) {
	}
}
