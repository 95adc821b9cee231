package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetSubWidgetInfo: the sub-widget id and the page of its items.
 */
data class ObSubWidgetInfoRequestBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("start")
    var start: Int? = null,
    @SerializedName("length")
    var length: Int? = null
)
