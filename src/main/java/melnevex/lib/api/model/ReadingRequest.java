/*
 * Authorized request typed to an IssueListResult response.
 */
package melnevex.lib.api.model;

import melnevex.lib.data.model.book.content.IssueListResult;

public class ReadingRequest extends AuthorizedRequest<IssueListResult> {
    /**
     * This field is separate from the parent's author, so refreshAuthore changes getAuthorInfo but
     * not this field.
     */
    private AuthorInfo author;

    public ReadingRequest(String iHatClientKey, AuthorInfo author) {
        super(IssueListResult.class, iHatClientKey, author);
        this.author = author;
    }
}
