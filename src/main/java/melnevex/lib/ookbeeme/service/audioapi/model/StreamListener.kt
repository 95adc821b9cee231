package melnevex.lib.ookbeeme.service.audioapi.model

import melnevex.lib.d0.model.BaseResponse

/**
 * Reply of the audio wish-list call: the wished audiobooks under data.widgets.
 */
class StreamListener : BaseResponse<AudioBookInfo>()
