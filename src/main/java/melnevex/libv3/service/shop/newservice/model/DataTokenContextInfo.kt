package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * The token context every request body of the older shop carries: the user's access token
 * ("Guest" when signed out), whether the user is a test user, the app code and the token version.
 */
data class DataTokenContextInfo(
    @SerializedName("tokenKey")
    var tokenKey: String? = null,
    @SerializedName("testUser")
    var testUser: Boolean? = null,
    @SerializedName("appCode")
    var appCode: String? = null,
    @SerializedName("tokenVersion")
    var tokenVersion: Int? = null
)
