package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Response envelope carrying one SubmitMessageReadInfo.
 */
public class SubmitMessageReadCore extends BaseResponse<SubmitMessageReadInfo> {

}
