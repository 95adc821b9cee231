/*
 * Response wrapper with an AuthorInfo payload, used as the response type of SignedRequest.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class UserSignedRequest extends BaseResponse<AuthorInfo> {
}
