package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Response envelope for the new message count call, carrying one GetCountNewMessageInfo.
 */
public class GetCountNewMessageCore extends BaseResponse<GetCountNewMessageInfo> {

}
