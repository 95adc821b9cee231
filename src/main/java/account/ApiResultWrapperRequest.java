/*
 * Request whose reply is read as ApiResultWrapper, an ApiResult payload.
 */
package account;

import melnevex.lib.network.model.BaseRequest;

public class ApiResultWrapperRequest extends BaseRequest<ApiResultWrapper> {
    public ApiResultWrapperRequest(String verificationCode) {
    }
}
