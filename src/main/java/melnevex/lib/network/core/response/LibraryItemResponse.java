package melnevex.lib.network.core.response;

import melnevex.lib.d0.model.SuccessResponse;

/**
 * Reply to adding any other item (magazine, newspaper, ...) to the user's library, or removing
 * one.
 */
public class LibraryItemResponse extends SuccessResponse {
}
