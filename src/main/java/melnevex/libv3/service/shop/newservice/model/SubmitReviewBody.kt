package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of SubmitReview: the review and the item it is about ("bookcode_…" or "magazinecode_…").
 */
data class SubmitReviewBody(
    @SerializedName("review")
    var review: SubmitReviewInfo? = null,
    @SerializedName("itemId")
    var itemId: String? = null
)
