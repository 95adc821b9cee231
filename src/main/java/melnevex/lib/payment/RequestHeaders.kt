package melnevex.lib.payment

import okhttp3.Request

/**
 * The headers every request to the shop's services carries (the rules the first commit's clients
 * repeat in their getRequest): the user's token, the app code, the app's REST API key and
 * version, the test-account flag, the user agent, the token version, the language and JSON.
 */
object RequestHeaders {

    const val AUTHORIZATION = "Authorization"
    const val APP_CODE = "Melnevex-AppCode"
    const val APP_VERSION = "Melnevex-Me-App-Version"
    const val REST_API_KEY = "Melnevex-Me-Rest-API-Key"
    const val FLAGS = "Melnevex-Me-Flags"
    const val TOKEN_VERSION = "TokenVersion"
    const val USER_AGENT = "User-Agent"
    const val ACCEPT_LANGUAGE = "Accept-Language"
    const val CONTENT_TYPE = "Content-Type"
    const val ACCEPT = "Accept"

    /**
     * Adds the headers to a request builder.
     *
     * @param accessToken the user's access token; null or blank: no Authorization header
     * @param globalTest the token belongs to a test account: adds the flags header "d"
     * @param appCode the app code for Melnevex-AppCode; null: none
     * @param tokenVersion sent as TokenVersion when above 0
     */
    @JvmStatic
    fun apply(
        builder: Request.Builder,
        accessToken: String?,
        globalTest: Boolean,
        appCode: String?,
        tokenVersion: Int,
        restApiKey: String,
        appVersion: String,
        language: String
    ): Request.Builder {
        if (!accessToken.isNullOrBlank()) {
            builder.addHeader(AUTHORIZATION, "Token token=\"$accessToken\"")
        }
        if (appCode != null) {
            builder.addHeader(APP_CODE, appCode)
        }
        builder.addHeader(APP_VERSION, appVersion)
        builder.addHeader(REST_API_KEY, restApiKey)
        if (globalTest) {
            builder.addHeader(FLAGS, "d")
        }
        builder.addHeader(USER_AGENT, "MelnevexMe/$appVersion")
        if (tokenVersion > 0) {
            builder.addHeader(TOKEN_VERSION, tokenVersion.toString())
        }
        builder.addHeader(ACCEPT_LANGUAGE, "$language;q=1")
        builder.addHeader(CONTENT_TYPE, "application/json")
        builder.addHeader(ACCEPT, "application/json")
        return builder
    }
}
