package melnevex.lib.ookbeeme.service.audioapi.model

import com.google.gson.annotations.SerializedName
import melnevex.lib.d0.model.BaseResponse

/**
 * Reply of the calls that answer yes or no (get for free, wish-list add and status, the library's
 * owned check): {"data":{"value":true}}.
 */
class AudioItemResponse : BaseResponse<AudioItemResponse.Answer>() {

    class Answer {
        @SerializedName("value")
        private var value: Boolean = false

        /** The request was carried out (get for free). */
        fun isSuccess(): Boolean = value

        /** The wish-list state, or whether the wish-list change was made. */
        fun getStatus(): Boolean = value

        fun isWished(): Boolean = value

        fun getWishState(): Boolean = value

        /** The owned check's answer: the item is not in the library yet. */
        fun isPurchasable(): Boolean = !value
    }
}
