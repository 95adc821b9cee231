package melnevex.lib.api.model;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;

/**
 * A GET request whose fields go in the query string.
 */
public abstract class ParamRequest<T> extends BaseRequest<T> {

    public ParamRequest() {
        setMethod(HttpMethod.GET);
    }

    @Override
    protected boolean sendsFieldsAsQuery() {
        return true;
    }
}
