/*
 * A ParamRequest typed by SuccessResponse, created from a url plus a category id, category name
 * and count.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ParamRequest;
import melnevex.lib.d0.model.SuccessResponse;

public class AudioCategoryRequest extends ParamRequest<SuccessResponse> {
	public AudioCategoryRequest(String url, String categoryId, String categoryName, int categoryCount) {
	}
}
