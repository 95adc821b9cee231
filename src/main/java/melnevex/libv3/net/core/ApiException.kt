/*
 * Turns a failed ApiResponse wrapper into an unchecked exception. It exposes the status code,
 * which is 0 when absent, and the error detail.
 */
package melnevex.libv3.net.core

import melnevex.libv3.net.model.ApiResponse
import melnevex.libv3.net.model.ErrorDetail

class ApiException(
    private val response: ApiResponse<Any>,
    cause: Throwable
) : RuntimeException(
    response.message,
    cause
) {
    /**
     * A missing part prints as the text null, so with both absent the message reads "null null".
     */
    override val message: String?
        get() = "${response.message} ${response.messageCode}"

    val code: Int
        get() = response.statusCode ?: 0
    val detail: ErrorDetail?
        get() = response.errorDetail
}
