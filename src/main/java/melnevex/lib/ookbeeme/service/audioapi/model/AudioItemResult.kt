package melnevex.lib.ookbeeme.service.audioapi.model

import melnevex.lib.d0.model.BaseResponse

/**
 * Reply of the audio download call: the audiobook's chapters with the URLs of their files.
 */
class AudioItemResult : BaseResponse<AudioChapterInfoList>()
