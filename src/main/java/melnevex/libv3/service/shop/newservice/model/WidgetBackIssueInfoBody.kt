package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetBackIssueByMagazineCode: the magazine code and the page of its back issues.
 */
data class WidgetBackIssueInfoBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("magazineCode")
    var magazineCode: String? = null,
    @SerializedName("optionalParams")
    var optionalParams: Map<String, String>? = null,
    @SerializedName("start")
    var start: Int? = null,
    @SerializedName("length")
    var length: Int? = null
)
