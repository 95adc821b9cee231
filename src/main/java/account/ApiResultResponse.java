/*
 * BaseResponse bound to an ApiResult payload of flag and message.
 */
package account;

import melnevex.lib.d0.model.BaseResponse;

public class ApiResultResponse extends BaseResponse<ApiResult> {
}
