package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * A review of an item.
 */
data class SubmitReviewInfo(
    @SerializedName("reviewer")
    var reviewer: String? = null,
    @SerializedName("reviewText")
    var reviewText: String? = null,
    @SerializedName("rating")
    var rating: Int? = null,
    @SerializedName("userId")
    var userId: String? = null,
    @SerializedName("subject")
    var subject: String? = null
)
