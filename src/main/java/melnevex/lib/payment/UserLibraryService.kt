/*
 * Sends promotion redemption requests to the user library service and adds auth, app, device and
 * client identity headers to each outgoing request. redeemPromotion stores the caller's
 * credentials, the configured default app code and token version 2 in instance fields, then passes
 * the Retrofit observable to internallCall. getRequest, which takes an OkHttp interceptor chain,
 * reads those fields through addHeaders when the request is built. initialService must run before
 * redeemPromotion, and redeemPromotion must run before any request reaches getRequest. A later
 * call overwrites the stored fields for every request that follows.
 */
package melnevex.lib.payment

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.model.SubscriptionResponse
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.preferences.ConfigChecker
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.service.UrlService
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

class UserLibraryService(context: Context) : BaseApiService(context) {

    /**
     * Each optional value here becomes a header only when it is non-null.
     */
    private var deviceId: String? = null
    private var appCode: String? = null
    /**
     * Sent as TokenVersion only when it is positive; redeemPromotion sets it to 2.
     */
    private var tokenVersion: Int = 0
    /**
     * lateinit, so reading it before redeemPromotion assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var authorize: AuthorInfo

    private lateinit var service: UserLibraryRepo
    private var hideMature: String? = null
    private var restApiKey: String? = null

    /**
     * getRequest always passes isMe = false, so whether a request counts as Me depends on the
     * config checks and the rest API key below. That choice selects the Me or standard names for
     * the version, flag and user-agent headers.
     */
    private fun addHeaders(requestBuilder: Request.Builder, isMe: Boolean) : Request.Builder {
        requestBuilder.addHeader("Authorization", "Token token=\"${authorize.accessToken}\"")

        if (appCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", appCode!!)
        }

        if (deviceId != null) {
            requestBuilder.addHeader("DeviceId", deviceId!!)
        }

        if (hideMature != null) {
            requestBuilder.addHeader("HideMature", hideMature!!)
        }

        if (tokenVersion > 0)
            requestBuilder.addHeader("TokenVersion", "$tokenVersion")

        // For example, if appCode equals the configured appCode, tempIsMe becomes true, and the
        // request gets Melnevex-Me-App-Version and a MelnevexMe user agent.
        var tempIsMe = isMe || MelnevexConfig.getInstance().appCodeMe == appCode
                || appCode == MelnevexConfig.getInstance().appCode
                || ConfigChecker.check(null, 2) == 0

        if (restApiKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", restApiKey!!)
            // a set rest API key alone decides whether the request counts as a Me request
            tempIsMe = restApiKey == MelnevexConfig.getInstance().restApiKey
        }

        if (tempIsMe) {
            requestBuilder.addHeader("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        }

        // The test flag "d" goes under whichever flag header matches tempIsMe.
        if (ClientMeService.getInstance().userContext.userInfo.token.isGlobalTest) {
            if (tempIsMe)
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            else
                requestBuilder.addHeader("Melnevex-Flags", "d")
        }

        // For example, a Me request carries "MelnevexMe/" followed by the configured app version.
        if (tempIsMe)
            requestBuilder.addHeader(BaseApiService.userAgent, "MelnevexMe/${MelnevexConfig.getInstance().appVersion}")
        else
            requestBuilder.addHeader(BaseApiService.userAgent, "Melnevex/${MelnevexConfig.getInstance().appVersion}")
        return requestBuilder
    }

    /**
     * The URL path uses the appCode argument, while the Melnevex-AppCode header uses the
     * configured default app code stored here.
     */
    fun redeemPromotion(author: AuthorInfo, appCode: String, melnevexNumbericId: Int, redeemCode: Int, listener: ApiCallback<SubscriptionResponse>) : Disposable {
        authorize = author
        this.appCode = MelnevexConfig.getInstance().defaultAppCode
        tokenVersion = 2
        return internallCall(service.fetchPromotion(appCode, melnevexNumbericId, redeemCode), listener)
    }


    /**
     * Copies the original request, keeps its URL and tag, and adds the addHeaders set plus the
     * language, content type and accept headers.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        var language = MelnevexConfig.getInstance().language
        // TextUtils.isEmpty also covers null. An unset language on an English device gives
        // "en;q=1".
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().language
        }
        val original = chain.request()

        // Request customization: add request headers
        val requestBuilder = original.newBuilder().url(original.url())

        addHeaders(requestBuilder, false).addHeader(BaseApiService.authorization, "Token token=\"${authorize.accessToken}\"")
                .addHeader(BaseApiService.acceptLanguage, "$language;q=1")
                .addHeader(BaseApiService.contentType, "application/json")
                .addHeader(BaseApiService.accept, "application/json")
                .tag(chain.request().tag())

        return requestBuilder.build()
    }

    override val serviceUrl: String
        get() = UrlService.getUrlUserLibraryService()

    /**
     * Must run before redeemPromotion, because service is lateinit.
     */
    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(UserLibraryRepo::class.java)
    }
}
