/*
 * Binds the generic BaseResponse to ListMetaAudioInfo, and serves as the response type of
 * MetaAudioJsonRequest.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.d0.model.BaseResponse;

public class MetaAudioCore extends BaseResponse<ListMetaAudioInfo> {

    public MetaAudioCore() {
    }
}
