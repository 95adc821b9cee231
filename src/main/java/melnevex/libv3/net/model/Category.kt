package melnevex.libv3.net.model

import com.google.gson.annotations.SerializedName
import melnevex.libv3.ui.v4.slothnews.model.CategoryItem

/**
 * The categories of the article feed, under "items".
 */
class Category(
    @SerializedName("items")
    val items: ArrayList<CategoryItem>?
)
