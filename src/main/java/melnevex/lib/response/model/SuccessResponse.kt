/*
 * Gson maps the "isSuccess" flag into a read-only boolean that defaults to false.
 */
package melnevex.lib.response.model

import com.google.gson.annotations.SerializedName

class SuccessResponse {
    @SerializedName("isSuccess")
    var isSuccess = false
        private set
}
