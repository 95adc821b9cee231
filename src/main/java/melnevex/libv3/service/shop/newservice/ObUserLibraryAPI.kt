/*
 * Sends authenticated calls to a user-library web service through Retrofit and adds the service's
 * custom headers to each outgoing request. Each public request method first stores an app code, an
 * access token and a token version in fields. It then builds an absolute URL from serviceUrl and
 * passes the Retrofit call to internallCall. When OkHttp runs the request, getRequest calls
 * addVersionApp, which reads those same fields to build the headers. Those fields keep their
 * values between calls, so a request carries whatever was stored last, and initialService must run
 * before any request method.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import android.util.Log
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.payment.BaseApiService
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.config.ApiConstants
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.lib.service.UrlService
import melnevex.libv3.service.shop.newservice.model.PreparePurchaseOnePriceGooglePlayRequestBody
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.subscription.model.SubscriptionResponse
import retrofit2.Retrofit

class ObUserLibraryAPI(context: Context) : BaseApiService(context) {
    private val mContext: Context = context
    /**
     * Set only by initialService; calling a request method before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: ObUserLibraryRetro
    private var authorize: AuthorInfo? = null
    private var mAuthorizeToken: String? = null
    private var mHideMature: String? = null
    private var mAppCode: String? = null
    private var mRestAPIKey: String? = null
    /**
     * A null value counts as 0 in addVersionApp, so the TokenVersion header is sent only after a
     * request method has set this field to 2.
     */
    private var tokenVersion: Int? = null

    /**
     * Appends headers that depend on the fields and the configuration, and returns the same
     * builder so that getRequest can chain more headers onto it.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        if (mAppCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", mAppCode!!)
        }
        if (mHideMature != null) {
            requestBuilder.addHeader("HideMature", mHideMature!!)
        }
        // When authorize holds a token, that token overwrites mAuthorizeToken, so it replaces the
        // one stored by the request methods.
        authorize?.let {
            if (it.accessToken != null) {
                mAuthorizeToken = authorize!!.accessToken
                requestBuilder.addHeader(BaseApiService.authorization, "Token token=\"" + mAuthorizeToken + "\"")
            }
        }

        if (mAuthorizeToken != null) {
            requestBuilder.addHeader(BaseApiService.authorization, "Token token=\"" + mAuthorizeToken + "\"")
        }
        requestBuilder.addHeader("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        // A request counts as Melnevex Me when the platform code is ME_102 or AIS_102, or when a
        // REST API key equals the configured one.
        var isMe = MelnevexConfig.getInstance().platformCode == "ME_102"
                || MelnevexConfig.getInstance().platformCode == "AIS_102"

        // If mRestAPIKey is null, the configured key is sent instead, so the Rest-API-Key header
        // is present on every request.
        if (mRestAPIKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isMe = true
            }
        } else {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)
        }

        // The configured REST API key always marks the request as an Melnevex Me one
        if (restApiKey == MelnevexConfig.getInstance().restApiKey) {
            isMe = true
        }

        // Test-mode users get a "d" flag, and the header name depends on whether the request
        // counts as Melnevex Me.
        val isGlobalTest = ClientMeService.getInstance().userContext.userInfo.token.isGlobalTest
        // The test flag is read from the shared user context on each request, so a change to it
        // affects the next call without rebuilding the service.
        if (isGlobalTest) {
            if (isMe) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }
        if (isMe) {
            requestBuilder.addHeader(BaseApiService.userAgent, "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/" + "OkHttp Headers.java")
        } else {
            requestBuilder.addHeader(BaseApiService.userAgent, "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/" + "OkHttp Headers.java")
        }
        // Example: tokenVersion null gives 0, so no header is added; a value of 2 gives the header
        // "TokenVersion: 2".
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion.toString())
        }

        return requestBuilder
    }

    /**
     * Copies the original request's headers and then adds more with addHeader, which appends
     * rather than replaces. If the configured language is empty, the device locale is used, so an
     * English device sends "en;q=1".
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val language = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            Locale.getDefault().language
        } else {
            MelnevexConfig.getInstance().language
        }
        val restApiKey = MelnevexConfig.getInstance().restApiKey

        val original = chain.request()
        // Request customization: add request headers
        val requestBuilder = original.newBuilder().headers(original.headers())

        return addVersionApp(requestBuilder, restApiKey)
            .addHeader(BaseApiService.acceptLanguage, "$language;q=1")
            .addHeader(BaseApiService.contentType, "application/json")
            .addHeader(BaseApiService.accept, "application/json")
            .url(chain.request().url())
            .build()
    }

    override val serviceUrl: String
        get() {
            return UrlService.getUrlUserLibraryService()
        }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObUserLibraryRetro::class.java)
    }

    /**
     * Stores the flag as the string "true" or "false". It is sent as the HideMature header on
     * every later request until this method is called again.
     */
    fun setHideMature(HideMature: Boolean) {
        mHideMature = "false"
        if (HideMature) {
            mHideMature = "true"
        }
    }

    /**
     * Example: id 42, app code X and purchase code P give serviceUrl +
     * "user/42/app/X/canPurchase?purchaseCode=P". The app code and token stay stored for later
     * requests.
     */
    fun requestCanPurchaseProduct(purchaseCode: String, melnevexNumbericId: Int, appCode: String, accessToken: String, listener: ApiCallback<PaymentResultCore>): Disposable {
        this.mAppCode = appCode
        this.mAuthorizeToken = accessToken
        this.tokenVersion = 2
        val url = serviceUrl + "user/" + melnevexNumbericId + "/app/" + appCode + "/canPurchase?purchaseCode=" + purchaseCode
        return internallCall(service.requestCanPurchaseProduct(url), listener)
    }

    /**
     * Example: id 42 and app code X give serviceUrl + "user/42/app/X/subscription/all".
     */
    fun requestSubscriptionList(melnevexNumbericId: Int, appCode: String, accessToken: String, listener: ApiCallback<SubscriptionResponse>): Disposable {
        this.mAppCode = appCode
        this.mAuthorizeToken = accessToken
        this.tokenVersion = 2
        val url = serviceUrl + "user/" + melnevexNumbericId + "/" + "app/" + appCode + "/" + "subscription/all"
        return internallCall(service.requestSubscriptionList(url), listener)
    }

    /**
     * Ignores any app code or token passed in earlier and always uses the ME app code and the
     * signed-in user's token from the shared context. The body sends issueCode under the name
     * bookCode.
     */
    fun requestPreparePurchaseOnePriceGooglePlay(userId: Int, googlePlayProductId: String, issueCode: String, listener: ApiCallback<ValueBooleanCore>): Disposable {
        this.mAppCode = ApiConstants.APP_CODE_ME
        this.mAuthorizeToken = ClientMeService.getInstance().userContext.userInfo.token.accessToken
        this.tokenVersion = 2
        val url = serviceUrl + "app/" + mAppCode + "/user/" + userId + "/preparepurchase/google/oneprice"
        Log.d("20210514", "ObUserLibraryAPI requestPreparePurchaseOnePriceGooglePlay url: $url")
        val payload = PreparePurchaseOnePriceGooglePlayRequestBody(productId = googlePlayProductId, bookCode = issueCode)
        Log.d("20210514", "ObUserLibraryAPI PreparePurchaseOnePriceGooglePlayRequestBody: $payload")
        return internallCall(service.requestPreparePurchaseOnePriceGooglePlay(url, payload), listener)
    }
}
