package melnevex.lib.ookbeeme.service.audioapi.model

import melnevex.lib.d0.model.BaseResponse

/**
 * Reply of the audio chapters call: the audiobook's chapter list (number, title, length,
 * revision).
 */
class AudioListResult : BaseResponse<AudioChapterInfoList>()
