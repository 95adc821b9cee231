/*
 * A BaseResponse whose payload type is TrackList, with no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.d0.model.BaseResponse;

public class AudioChapterInfoResponse extends BaseResponse<TrackList> {
}
