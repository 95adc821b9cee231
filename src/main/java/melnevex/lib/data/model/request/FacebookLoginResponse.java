package melnevex.lib.data.model.request;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.d0.model.BaseResponse;

/**
 * The answer to a sign-in with a Facebook token: the session's token, or an error.
 */
public class FacebookLoginResponse extends BaseResponse<AuthorInfo> {
}
