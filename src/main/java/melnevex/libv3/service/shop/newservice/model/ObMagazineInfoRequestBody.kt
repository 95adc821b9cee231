package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetMagazineInfosEx: the codes of the magazines.
 */
data class ObMagazineInfoRequestBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("magazineCodes")
    var magazineCodes: List<String>? = null
)
