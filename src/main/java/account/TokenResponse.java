/*
 * BaseResponse whose payload is an AccessToken2 read from the reply.
 */
package account;

import melnevex.lib.d0.model.BaseResponse;

public class TokenResponse extends BaseResponse<AccessToken2> {
}
