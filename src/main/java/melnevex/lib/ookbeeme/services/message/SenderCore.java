package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Response envelope carrying one SenderInfo.
 */
public class SenderCore extends BaseResponse<SenderInfo> {

}
