package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

/**
 * A concrete subclass, so AudioBookInfo as the payload type survives erasure in a Class token.
 */
public class AudioInfoResponse extends BaseResponse<AudioBookInfo> {
}
