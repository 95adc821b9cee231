package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.network.model.BaseRequest;

/**
 * Request typed so its response parses into MetaBookCore.
 */
public class MetaBookJsonRequest extends BaseRequest<MetaBookCore> {

    public MetaBookJsonRequest(final String url) {
    }
}
