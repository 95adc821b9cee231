/*
 * Request for a caller-given URL whose response is typed as MagazineIssueCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.network.model.BaseRequest;

public class MagazineIssueInfoJsonRequest extends BaseRequest<MagazineIssueCore> {

	public MagazineIssueInfoJsonRequest (String url) {
		setUrl(url);
	}
}
