package melnevex.lib.ookbeeme.service.audioapi.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One chapter of an audiobook, as both the chapter list and the download list of the audio API
 * give it: its number, title and length, the revision of its content, and (in the download list)
 * the URL of its audio file.
 */
class AudioChapterInfo : Serializable {

    @SerializedName("chapter")
    var chapter: Int = 0
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("duration")
    var duration: Int = 0
        private set

    @SerializedName("revision")
    var revision: Int = 0
        private set

    @SerializedName("url")
    var url: String? = null
        private set

    /** The chapter number (the same value as chapter). */
    fun getChapterNumber(): Int = chapter

    constructor()

    /** A chapter rebuilt from what the device stored about it. */
    constructor(chapter: Int, title: String?, duration: Int, revision: Int, url: String?) {
        this.chapter = chapter
        this.title = title
        this.duration = duration
        this.revision = revision
        this.url = url
    }
}
