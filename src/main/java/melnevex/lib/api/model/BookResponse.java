package melnevex.lib.api.model;

import melnevex.lib.d0.model.SuccessResponse;

/**
 * Reply to a book request: whether it succeeded.
 */
public class BookResponse extends SuccessResponse {
}
