package melnevex.lib.network.core.response;

import melnevex.lib.d0.model.SuccessResponse;

/**
 * Reply to adding a book, Disney book or audio book to the user's library, or removing one.
 */
public class LibraryBookResponse extends SuccessResponse {
}
