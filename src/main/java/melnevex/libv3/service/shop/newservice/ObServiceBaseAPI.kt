package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import java.util.Locale
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.payment.BaseApiService
import okhttp3.Interceptor
import okhttp3.Request

/**
 * The headers of the newer shop clients (ObCatalogAPI, ObBookAPI, ObSkillLaneAPI, ObArticleAPI,
 * ObServicePaymentAPI, HelpShiftAPI), as their neighbours ObAudioAPI and ObUserLibraryAPI send
 * them: app code, token, app version, REST key, the "d" flag of global-test users, user agent,
 * token version, language and JSON. A request method sets the app code, token and token version
 * before its call; they stay for later calls on the same instance.
 */
abstract class ObServiceBaseAPI(context: Context) : BaseApiService(context) {

    protected var mAppCode: String? = null
    protected var mAuthorizeToken: String? = null
    protected var tokenVersion: Int? = null

    /**
     * The signed-in user's token; sets mAuthorizeToken and returns it.
     */
    protected fun useUserToken(): String? {
        mAuthorizeToken = ClientMeService.getInstance().userContext.userInfo.authorizeInfo.accessToken
        return mAuthorizeToken
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        val config = MelnevexConfig.getInstance()
        val language = if (TextUtils.isEmpty(config.language)) Locale.getDefault().language else config.language
        val original = chain.request()
        val builder = original.newBuilder()
        mAppCode?.let { builder.header("Melnevex-AppCode", it) }
        mAuthorizeToken?.let { builder.header(authorization, "Token token=\"$it\"") }
        builder.header("Melnevex-Me-App-Version", config.appVersion)
        builder.header("Melnevex-Me-Rest-API-Key", config.restApiKey)
        if (ClientMeService.getInstance().userContext.userInfo.authorizeInfo.isGlobalTest) {
            builder.header("Melnevex-Me-Flags", "d")
        }
        builder.header(userAgent, "MelnevexMe/" + config.appVersion + "/OkHttp Headers.java")
        if ((tokenVersion ?: 0) > 0) {
            builder.header("TokenVersion", tokenVersion.toString())
        }
        return builder.header(acceptLanguage, "$language;q=1")
                .header(contentType, "application/json")
                .header(accept, "application/json")
                .tag(original.tag())
                .build()
    }
}
