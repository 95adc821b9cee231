package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of IsUserWishBook: the book code.
 */
data class ObRequestIsUserWishBookInfoBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("bookCode")
    var bookCode: String? = null
)
