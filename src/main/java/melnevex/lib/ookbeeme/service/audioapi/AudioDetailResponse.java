package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

/**
 * A concrete subclass keeps AudioDetail as the payload type, available at runtime despite erasure.
 */
public class AudioDetailResponse extends BaseResponse<AudioDetail> {
}
