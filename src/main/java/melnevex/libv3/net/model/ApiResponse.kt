/*
 * Generic wrapper that Gson fills from a reply body: the status, the title, the message fields and
 * the error detail sit beside the payload in data. Each field is nullable, and a missing JSON key
 * leaves it null.
 */
package melnevex.libv3.net.model

import com.google.gson.annotations.SerializedName

class ApiResponse<T> (
    @SerializedName("version")
    val version: String?,
    @SerializedName("statusCode")
    val statusCode: Int?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("messageCode")
    val messageCode: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: T?,
    @SerializedName("errorDetail")
    val errorDetail: ErrorDetail?
)
