/*
 * Request for a caller-given URL whose response is typed as PreviewCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.network.model.BaseRequest;

public class PreviewJsonRequest extends BaseRequest<PreviewCore> {

	public PreviewJsonRequest (String url) {
		setUrl(url);
	}
}
