/*
 * Declares a BaseRequest whose typed response is MetaAudioCore.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.network.model.BaseRequest;

public class MetaAudioJsonRequest extends BaseRequest<MetaAudioCore> {

    public MetaAudioJsonRequest(final String url) {
    }
}
