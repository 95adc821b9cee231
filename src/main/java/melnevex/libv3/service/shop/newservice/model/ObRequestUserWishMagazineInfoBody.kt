package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetUserWishMagazineInfo: the page of the wished magazine issues.
 */
data class ObRequestUserWishMagazineInfoBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("start")
    var start: Int? = null,
    @SerializedName("length")
    var length: Int? = null
)
