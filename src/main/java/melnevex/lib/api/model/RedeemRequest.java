/*
 * Response wrapper carrying a FileInfoList payload through BaseResponse.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class RedeemRequest extends BaseResponse<FileInfoList> {
}
