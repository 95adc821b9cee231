package account;

import api.BaseRequest;

/**
 * Request whose reply is parsed as a BaseResultResponse.
 */
public class BaseResultRequest extends BaseRequest<BaseResultResponse> {
}
