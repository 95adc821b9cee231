package melnevex.libv3.net.model

import com.google.gson.annotations.SerializedName

/**
 * A news article of the article feed: its text, when and by whom it was published, its category
 * and tags, the pictures that go with it and the shop link it points to.
 */
class Article(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("publishedAt")
    val publishedAt: String?,
    @SerializedName("publisher")
    val publisher: Publisher,
    @SerializedName("categoryInfo")
    val categoryInfo: CategoryInfo?,
    @SerializedName("linkUrl")
    val linkUrl: String?,
    @SerializedName("mediaContents")
    val mediaContents: ArrayList<MediaContent?>,
    @SerializedName("sourceType")
    val sourceType: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("tags")
    val tags: ArrayList<String>?
) {
    /** The source an article comes from. */
    class Publisher(
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("logoUrl")
        val logoUrl: String?
    ) {
        override fun toString(): String = "Publisher(id=$id, name=$name)"
    }

    /** The category an article is filed under. */
    class CategoryInfo(
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?
    ) {
        override fun toString(): String = "CategoryInfo(id=$id, name=$name)"
    }

    /** A picture (or other medium) of an article. */
    class MediaContent(
        @SerializedName("type")
        val type: String?,
        @SerializedName("url")
        val url: String?
    ) {
        override fun toString(): String = "MediaContent(type=$type, url=$url)"
    }
}
