/*
 * Declares a request whose typed response is SchemeMagazineIssueInfoCore, and stores the given URL
 * through the inherited setUrl.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.network.model.BaseRequest;

public class SchemeMagazineIssueInfoJsonRequest extends BaseRequest<SchemeMagazineIssueInfoCore> {

    public SchemeMagazineIssueInfoJsonRequest(final String url) {
        setUrl(url);
    }
}
