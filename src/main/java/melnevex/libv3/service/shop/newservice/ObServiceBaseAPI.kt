package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import java.util.Locale
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.payment.BaseApiService
import melnevex.lib.payment.RequestHeaders
import okhttp3.Interceptor
import okhttp3.Request

/**
 * The newer shop clients (ObCatalogAPI, ObBookAPI, ObSkillLaneAPI, ObArticleAPI,
 * ObServicePaymentAPI, HelpShiftAPI, and the v4 BuffetShopAPI and PriceService): their requests
 * carry the headers of every shop service (RequestHeaders). A request method sets the app code,
 * token and token version before its call; they stay for later calls on the same instance.
 */
abstract class ObServiceBaseAPI(context: Context) : BaseApiService(context) {

    protected var mAppCode: String? = null
    protected var mAuthorizeToken: String? = null
    protected var tokenVersion: Int? = null

    /**
     * The signed-in user's token; sets mAuthorizeToken and returns it.
     */
    protected fun useUserToken(): String? {
        mAuthorizeToken = ClientMeService.getInstance().userContext.userInfo.token.accessToken
        return mAuthorizeToken
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        val config = MelnevexConfig.getInstance()
        val language = if (TextUtils.isEmpty(config.language)) Locale.getDefault().language else config.language
        val original = chain.request()
        val globalTest = ClientMeService.getInstance().userContext.userInfo.token.isGlobalTest
        return RequestHeaders.apply(original.newBuilder(), mAuthorizeToken, globalTest, mAppCode, tokenVersion ?: 0,
                config.restApiKey, config.appVersion, language)
                .tag(original.tag())
                .build()
    }
}
