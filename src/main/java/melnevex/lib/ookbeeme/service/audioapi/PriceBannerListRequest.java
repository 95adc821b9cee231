/*
 * An ApiRequest typed by PriceBannerResponse, created from a url string.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ApiRequest;

public class PriceBannerListRequest extends ApiRequest<PriceBannerResponse> {
	public PriceBannerListRequest(String url) {
	}
}
