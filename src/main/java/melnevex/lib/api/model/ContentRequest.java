/*
 * Authorized request for issue lists; passes IssueListResult.class to the base class together with
 * the caller's method and author info.
 */
package melnevex.lib.api.model;

import melnevex.lib.data.model.book.content.IssueListResult;

public class ContentRequest extends AuthorizedRequest<IssueListResult> {

    public ContentRequest(final String method, final AuthorInfo authorInfo) {
        super(IssueListResult.class, method, authorInfo);
    }

}
