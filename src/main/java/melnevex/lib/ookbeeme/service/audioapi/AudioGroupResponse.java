package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

/**
 * A concrete subclass, so the EpisodeList payload type survives erasure in a Class token.
 */
public class AudioGroupResponse extends BaseResponse<EpisodeList> {
}
