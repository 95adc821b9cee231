package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Response envelope holding one page of messages as ListMessageInfo.
 */
public class GetMessageCore extends BaseResponse<ListMessageInfo> {

}
