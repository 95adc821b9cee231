package melnevex.lib.network.model;

import melnevex.lib.ookbeeme.services.message.HttpMethod;

/**
 * A request to a given URL with a given method, whose JSON reply is read into responseClass.
 */
public abstract class JsonRequest<T> extends BaseRequest<T> {

    public JsonRequest() {
    }

    public JsonRequest(Class<T> responseClass, HttpMethod method, String url) {
        super(responseClass, method, url);
    }
}
