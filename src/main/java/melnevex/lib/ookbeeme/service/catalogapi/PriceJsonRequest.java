/*
 * Request for a caller-given URL whose response is typed as PriceCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.network.model.BaseRequest;

public class PriceJsonRequest extends BaseRequest<PriceCore>{

	public PriceJsonRequest (String url) {
		setUrl(url);
	}
}
