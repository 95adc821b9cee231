package melnevex.libv3.net.model

import com.google.gson.annotations.SerializedName

/**
 * The article list of the feed: one page of articles under "pages".
 */
class ArticleList(
    @SerializedName("pages")
    val pages: PagedData<Article>?
)
