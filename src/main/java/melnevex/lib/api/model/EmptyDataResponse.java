package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Response for calls whose payload is EmptyModel. It adds no members.
 */
public class EmptyDataResponse extends BaseResponse<EmptyModel> {
}
