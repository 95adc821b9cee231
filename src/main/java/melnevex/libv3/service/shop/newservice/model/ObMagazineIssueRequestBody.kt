package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetMagazineIssueInfos: the codes of the magazine issues.
 */
data class ObMagazineIssueRequestBody(
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null,
    @SerializedName("magazineIssueCodes")
    var magazineIssueCodes: List<String>? = null
)
