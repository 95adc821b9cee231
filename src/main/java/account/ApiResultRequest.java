/*
 * Request whose reply is read as ApiResultResponse, carrying an ApiResult.
 */
package account;

import melnevex.lib.network.model.BaseRequest;

public class ApiResultRequest extends BaseRequest<ApiResultResponse> {

    public ApiResultRequest(String personalId) {
    }
}
