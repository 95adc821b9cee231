package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetMetaBookInfos: a keyword search in a category, paged by start and length.
 */
data class ObMetaBookRequestBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("categoryCode")
    var categoryCode: String? = null,
    @SerializedName("keyword")
    var keyword: String? = null,
    @SerializedName("start")
    var start: Int? = null,
    @SerializedName("length")
    var length: Int? = null
)
