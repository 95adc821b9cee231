/*
 * Binds the generic BaseResponse to ListMetaAudioInfo as its content type.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import melnevex.lib.d0.model.BaseResponse;

public class MetaAudio extends BaseResponse<ListMetaAudioInfo> {
    public MetaAudio() {
    }
}
