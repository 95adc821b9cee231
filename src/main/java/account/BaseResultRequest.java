/*
 * Parameterless request whose reply is read as BaseResultResponse.
 */
package account;

import melnevex.lib.network.model.BaseRequest;

public class BaseResultRequest extends BaseRequest<BaseResultResponse> {
}
