/*
 * Response envelope from BaseResponse whose payload type is ShareInfo.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class ShareInfoResponse extends BaseResponse<ShareInfo> {

}
