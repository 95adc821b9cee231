/*
 * Sets up the client for the push service and decorates every request it sends. Retrofit creates
 * the service in initialService, and serviceUrl points that service at the push URL. getRequest
 * rebuilds each outgoing request with language and JSON headers, then passes it through
 * addVersionApp for app, auth, key, flag, user-agent and token-version headers. The nullable
 * fields are shared state that addVersionApp reads on every request. callService sends a filled
 * DeviceTokenBody through updateDeviceToken and returns the call's Disposable, so initialService
 * must have run first.
 */
package melnevex.lib.payment

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.service.request.DeviceTokenBody
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.config.ApiConstants
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.service.UrlService
import retrofit2.Retrofit

class PushClient(context: Context) : BaseApiService(context) {

    private var mAppCode: String? = null
    private var tokenVersion: Int? = null
    private var authorize: AuthorInfo? = null
    private var mAuthorizeToken: String? = null
    private var mRestAPIKey: String? = null
    private var mHideMature: String? = null
    /**
     * Reading this before initialService has assigned it throws
     * UninitializedPropertyAccessException, so callService depends on that setup order.
     */
    private lateinit var service: DeviceTokenApi2

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(DeviceTokenApi2::class.java)
    }

    override val serviceUrl: String
        get() = UrlService.getUrlPushService()

    override fun getRequest(chain: Interceptor.Chain): Request {
        var language: String?
        language = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            Locale.getDefault().language
        } else {
            MelnevexConfig.getInstance().language
        }
        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val original = chain.request()
        // The original headers are copied first and the rest are appended with addHeader, which
        // adds values without removing existing ones, so a header of the same name can appear
        // twice.
        val builder =
            addVersionApp(original.newBuilder().headers(original.headers()), restApiKey)
        return builder.addHeader(BaseApiService.acceptLanguage, "$language;q=1")
            .addHeader(BaseApiService.contentType, "application/json")
            .addHeader(BaseApiService.accept, "application/json")
            .url(chain.request().url())
            .build()
    }

    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        if (mAppCode != null) {
            // The null checks keep addHeader from receiving a null value, which OkHttp rejects.
            requestBuilder.addHeader("Melnevex-AppCode", mAppCode)
        }
        if (mHideMature != null) {
            requestBuilder.addHeader("HideMature", mHideMature)
        }
        // A token found on authorize is put in mAuthorizeToken.
        if (authorize?.accessToken != null) {
            mAuthorizeToken = authorize?.accessToken
            requestBuilder.addHeader(
                BaseApiService.authorization,
                "Token token=\"$mAuthorizeToken\""
            )
        } else if (mAuthorizeToken != null) {
            requestBuilder.addHeader(
                BaseApiService.authorization, "Token token=\"$mAuthorizeToken\""
            )
        }

        requestBuilder.addHeader(
            "Melnevex-Me-App-Version",
            MelnevexConfig.getInstance().appVersion
        )

        // Me-style headers are used for the ME/AIS store builds or when the configured REST API key is in use
        var isMeApp =
            MelnevexConfig.getInstance().appCode == "ME_102" || MelnevexConfig.getInstance().appCode == "AIS_102"
        // An explicitly held key takes precedence over the configured one, and matching the
        // configured key also selects the Me-style headers.
        if (this.mRestAPIKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", this.mRestAPIKey)
            if (this@PushClient.mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isMeApp = true
            }
        } else {
            requestBuilder.addHeader(
                "Melnevex-Me-Rest-API-Key",
                MelnevexConfig.getInstance().restApiKey
            )
        }

        // If the key passed in equals the configured key, the Me-style branch is chosen no matter
        // what the app code is.
        if (restApiKey == MelnevexConfig.getInstance().restApiKey) {
            isMeApp = true
        }

        val info =
            ClientMeService.getInstance().userContext.userInfo
        // The same test flag value "d" goes under a different header name depending on isMeApp.
        if (info.token.isGlobalTest) {
            if (isMeApp) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }

        // With appVersion "3.2", this yields "SampleReaderPlus/3.2/OkHttp Headers.java"; the else
        // branch drops "Plus".
        if (isMeApp) {
            requestBuilder.addHeader(
                BaseApiService.userAgent,
                "SampleReaderPlus/${MelnevexConfig.getInstance().appVersion}" + "/OkHttp Headers.java"
            )
        } else {
            requestBuilder.addHeader(
                BaseApiService.userAgent,
                "SampleReader/${MelnevexConfig.getInstance().appVersion}" + "/OkHttp Headers.java"
            )
        }
        // A null version counts as 0, so only positive values are sent; for example, 2 becomes
        // "TokenVersion: 2".
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader("TokenVersion", "$tokenVersion")
        }
        return requestBuilder
    }

    protected fun getMHideMature(): String? {
        return mHideMature
    }

    protected fun setMHideMature(mhideMature: String?) {
        this.mHideMature = mhideMature
    }

    /**
     * This always leaves a non-null string, so the HideMature header is sent from then on; only
     * setMHideMature(null) clears it.
     */
    fun setHideMature(HideMature: Boolean) {
        this.mHideMature = "false"
        if (HideMature) {
            this.mHideMature = "true"
        }
    }

    fun callService(
        melnevexNumbericId: String,
        accessToken: String,
        appCode: String,
        listener: ApiCallback<SuccessResponse>
    ): Disposable {
        // Apart from deviceInfo, the body values are fixed literals, and the caller cannot change
        // them.
        val body = DeviceTokenBody()
        body.deviceInfo = "deva/" + ApiConstants.APP_NAME
        body.appVersion = "1.0"
        body.timeZone = "Asia/Bangkok"
        // The arguments go to updateDeviceToken in the order appCode, id, token, and the result is
        // wrapped by internallCall with the listener.
        return internallCall(service.updateDeviceToken(appCode, melnevexNumbericId, accessToken, body), listener)
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
