package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Response envelope for the unread count call, carrying one GetCountMessageInfo.
 */
public class GetCountMessageCore extends BaseResponse<GetCountMessageInfo> {

}
