package melnevex.libv3.ui.v4.slothnews.model

import com.google.gson.annotations.SerializedName

/**
 * A category of the article feed.
 */
class CategoryItem(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?
)
