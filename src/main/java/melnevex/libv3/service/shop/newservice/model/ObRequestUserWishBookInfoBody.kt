package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetUserWishBookInfo: the page of the wished books.
 */
data class ObRequestUserWishBookInfoBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("start")
    var start: Int? = null,
    @SerializedName("length")
    var length: Int? = null
)
