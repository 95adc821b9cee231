package melnevex.lib.api.client;

import melnevex.lib.network.model.BaseRequest;

/**
 * A request that keeps its reply under an ETag, so an unchanged reply is served from the kept
 * copy.
 */
public abstract class EtagRequest<T> extends BaseRequest<T> {

    public EtagRequest() {
        setEnableEtag(true);
    }
}
