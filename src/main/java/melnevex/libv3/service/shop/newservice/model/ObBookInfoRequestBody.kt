package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetBookInfos: the codes of the books.
 */
data class ObBookInfoRequestBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("bookCodes")
    var bookCodes: List<String>? = null
)
