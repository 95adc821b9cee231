package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetItemReview: the item ("magazinecode_…" or "bookcode_…") and the page of reviews.
 */
data class ObItemReviewRequestBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("itemId")
    var itemId: String? = null,
    @SerializedName("start")
    var start: Int? = null,
    @SerializedName("length")
    var length: Int? = null
)
