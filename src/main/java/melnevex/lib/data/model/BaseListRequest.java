/*
 * Base for list requests: each starts as a GET, which subclass constructors may still change.
 */
package melnevex.lib.data.model;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;

/**
 * A request for a list.
 */
public abstract class BaseListRequest<T> extends BaseRequest<T> {

    public BaseListRequest() {
        setMethod(HttpMethod.GET);
    }
}
