package melnevex.lib.api.model;

import melnevex.lib.api.client.ApiResult;
import melnevex.lib.api.client.EmptyData;

/**
 * ApiResult for calls whose payload is EmptyData. It adds no members.
 */
public class EmptyDataResponse extends ApiResult<EmptyData> {
}
