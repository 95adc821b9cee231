package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetUserFollowInfo: the follow types asked for (1 book, 2 magazine, 3 author,
 * 4 publisher, 5 category).
 */
data class ObserviceGetUserFollowInfoBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("type")
    var type: List<Byte>? = null
)
