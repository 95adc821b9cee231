/*
 * A ParamRequest typed by SuccessResponse, created from a url, query text, sort key and page.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ParamRequest;
import melnevex.lib.d0.model.SuccessResponse;

public class AudioSearchRequest extends ParamRequest<SuccessResponse> {
	public AudioSearchRequest(String url, String query, String sortBy, int page) {
	}
}
