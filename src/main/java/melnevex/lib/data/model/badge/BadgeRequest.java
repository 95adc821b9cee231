/*
 * Authorized request that decodes its reply as a BadgeList, with the method and author info passed
 * straight to the base class.
 */
package melnevex.lib.data.model.badge;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class BadgeRequest extends AuthorizedRequest<BadgeList> {
    public BadgeRequest(final String method, final AuthorInfo authorInfo) {
        super(BadgeList.class, method, authorInfo);
    }
}
