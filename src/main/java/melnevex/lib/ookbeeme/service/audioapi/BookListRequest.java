/*
 * Declares a GET request type whose response type is BookListResponse.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.GetRequest;

public class BookListRequest extends GetRequest<BookListResponse> {
    public BookListRequest(String ignored) {
    }
}
