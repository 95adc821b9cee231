package melnevex.libv3.net.model

import com.google.gson.annotations.SerializedName

/**
 * What went wrong with a feed request, as the feed service reports it.
 */
class ErrorDetail(
    @SerializedName("code")
    val code: String?,
    @SerializedName("message")
    val message: String?
) {
    override fun toString(): String = "ErrorDetail(code=$code, message=$message)"
}
