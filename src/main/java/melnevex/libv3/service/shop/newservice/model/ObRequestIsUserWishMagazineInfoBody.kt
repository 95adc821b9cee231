package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of IsUserWishmagazine: the magazine issue code.
 */
data class ObRequestIsUserWishMagazineInfoBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("issueCode")
    var issueCode: String? = null
)
