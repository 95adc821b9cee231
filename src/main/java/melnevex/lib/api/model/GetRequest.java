package melnevex.lib.api.model;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;

/**
 * A GET request typed to its reply.
 */
public abstract class GetRequest<T> extends BaseRequest<T> {

    public GetRequest() {
        setMethod(HttpMethod.GET);
    }
}
