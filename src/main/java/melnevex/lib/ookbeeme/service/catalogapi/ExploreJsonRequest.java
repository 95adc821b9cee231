/*
 * Authorized request for the explore list at the given URL, parsed into ExploreCore. No ETag
 * settings are applied.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.api.model.AuthorizedRequest;

public class ExploreJsonRequest extends AuthorizedRequest<ExploreCore>{

    public ExploreJsonRequest(String itemUrl) {
        super(ExploreCore.class, itemUrl,null);
    }
}
