package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetWidgetByID: the id of the widget page.
 */
data class GetWidgetByIdInfoBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("id")
    var id: String? = null
)
