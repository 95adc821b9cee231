/*
 * Authorized request that hands AudioGroupResponse.class, the context string and the AuthorInfo to
 * the AuthorizedRequest constructor.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.api.model.AuthorizedRequest;

public class DetailRequest extends AuthorizedRequest<AudioGroupResponse> {
    public DetailRequest(String context, AuthorInfo ignored) {
        super(AudioGroupResponse.class, context, ignored);
    }
}
