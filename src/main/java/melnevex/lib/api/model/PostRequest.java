package melnevex.lib.api.model;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;

/**
 * A POST request whose fields are the JSON body.
 */
public abstract class PostRequest<T> extends BaseRequest<T> {

    public PostRequest() {
        setMethod(HttpMethod.POST);
    }
}
