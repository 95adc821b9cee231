package melnevex.lib.payment

import android.content.Context
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.d0.model.ClientMeService
import okhttp3.Interceptor
import okhttp3.Request

/**
 * Base of the clients that speak for the current user: every request carries RequestHeaders,
 * with the token of the author the call named, else the current session's token
 * (ClientMeService).
 */
abstract class SessionApiService(context: Context) : BaseApiService(context) {

    /** The author whose token the requests carry; null: the current session's token. */
    protected var author: AuthorInfo? = null

    /** Sent as TokenVersion when above 0. */
    protected var tokenVersion: Int = 2

    override fun getRequest(chain: Interceptor.Chain): Request {
        val token = author ?: ClientMeService.getInstance().userContext.token
        val config = MelnevexConfig.getInstance()
        val original = chain.request()
        val builder = original.newBuilder()
        RequestHeaders.apply(
            builder, token.accessToken, token.isGlobalTest, config.appCode, tokenVersion,
            config.restApiKey, config.appVersion, config.language
        )
        return builder.build()
    }
}
