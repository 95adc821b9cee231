package melnevex.lib.api.model;

import melnevex.lib.network.model.BaseRequest;

/**
 * A request with a JSON reply, which may keep the reply under an ETag key.
 */
public abstract class BaseJsonRequest<T> extends BaseRequest<T> {

    public BaseJsonRequest() {
    }

    public BaseJsonRequest(String appKey, String bookCode, String linkCode) {
        super(appKey, bookCode, linkCode);
    }
}
