/*
 * Authorized request that has the base class decode its reply as BookResponse.
 */
package melnevex.lib.api.model;

public class BookRequest extends AuthorizedRequest<BookResponse> {

    public BookRequest(final String method, final AuthorInfo authorInfo) {
        super(BookResponse.class, method, authorInfo);
    }

}
