/*
 * An ApiRequest typed by PriceBannerGroupResponse, created from one url string.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ApiRequest;

public class PriceBannerGroupListRequest extends ApiRequest<PriceBannerGroupResponse> {
	public PriceBannerGroupListRequest(String url) {
	}
}
