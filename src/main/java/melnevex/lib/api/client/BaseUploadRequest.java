package melnevex.lib.api.client;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;

/**
 * An upload: a POST request whose fields are the body.
 */
public abstract class BaseUploadRequest<T> extends BaseRequest<T> {

    public BaseUploadRequest() {
        setMethod(HttpMethod.POST);
    }
}
