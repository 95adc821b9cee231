package melnevex.lib.api.model;

import melnevex.lib.network.model.BaseRequest;

/**
 * A shop API request typed to its reply.
 */
public abstract class ApiRequest<T> extends BaseRequest<T> {
}
