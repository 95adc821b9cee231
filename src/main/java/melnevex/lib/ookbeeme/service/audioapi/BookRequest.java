/*
 * Authorized request that passes SuccessResponse.class, the context string and the AuthorInfo on
 * to the AuthorizedRequest constructor.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.SuccessResponse;
import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class BookRequest extends AuthorizedRequest<SuccessResponse> {
    public BookRequest(String context, AuthorInfo ignored) {
        super(SuccessResponse.class, context, ignored);
    }
}
