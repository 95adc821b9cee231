package melnevex.lib.ookbeeme.service.audioapi.model

import com.google.gson.annotations.SerializedName

/**
 * The chapters of an audiobook under "items" (empty when the reply has none).
 */
class AudioChapterInfoList {

    @SerializedName("items")
    private var items: List<AudioChapterInfo>? = ArrayList()

    fun getList(): List<AudioChapterInfo> = items ?: ArrayList()
}
