package melnevex.lib.ookbeeme.service.audioapi.model

import com.google.gson.annotations.SerializedName
import melnevex.lib.d0.model.BaseResponse

/**
 * Reply of the à-la-carte check of an audiobook or book: whether the user may open it,
 * {"data":{"value":true}}.
 */
class AudioContentResult : BaseResponse<AudioContentResult.Access>() {

    class Access {
        @SerializedName("value")
        private var value: Boolean = false

        fun isUnlocked(): Boolean = value
    }
}
