/*
 * Requests audio prices from the Paysbuy payment service through Retrofit and adds app, auth, key,
 * flag and user-agent headers to the outgoing requests. The overrides give BaseApiService three
 * things: the base URL through serviceUrl, the PaymentPaysBuyAPIRepo proxy through initialService,
 * and a request rewrite through getRequest, which calls addVersionApp. fetchAudioPrice then hands
 * the API Observable to internallCall, so initialService must run first or the lateinit service
 * throws.
 */
package melnevex.lib.payment

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.service.UrlService
import melnevex.lib.ookbeeme.service.payment.AudioPriceBody
import melnevex.lib.ookbeeme.service.payment.PurchasableItemListResponse
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

class PaysbuyPaymentService( context: Context) : BaseApiService(context) {


    private lateinit var service: PaymentPaysBuyAPIRepo
    /**
     * When set, its accessToken goes into the Authorization header as Token token="...".
     */
    private var authorize: AuthorInfo? = null
    private var mAppCode: String? = null
    private var tokenVersion: Int? = null
    private var mRestAPIKey: String? = null

    /**
     * Appends headers and returns the same builder so getRequest can keep chaining. isMelnevexMe
     * ends true if the platform code matches, if mRestAPIKey equals the config key, or if
     * restApiKey does. For example, platform "X", mRestAPIKey "k2" and config key "k1" give false
     * only when restApiKey is not "k1" either.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {

        if (mAppCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", mAppCode!!)
        }

        if (authorize != null) {
            requestBuilder.addHeader(BaseApiService.authorization, "Token token=" + "\"" + authorize!!.accessToken + "\"")
        }
        requestBuilder.addHeader("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        // Platform codes ME_102 and AIS_102 start the request as MelnevexMe before any key check.
        val isReleaseBuild =
            MelnevexConfig.getInstance().platformCode == "ME_102" || MelnevexConfig.getInstance().platformCode == "AIS_102"


        // Requests that use the app's own REST API key are sent as MelnevexMe requests
        var isMelnevexMe = isReleaseBuild
        // With no service-specific key set, the key from MelnevexConfig is sent instead.
        if (mRestAPIKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isMelnevexMe = true
            }
        } else {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)
        }
        // getRequest always passes the MelnevexConfig key here, so on that path isMelnevexMe ends
        // true.
        val isAIS102 = restApiKey == MelnevexConfig.getInstance().restApiKey
        if (isAIS102) {
            isMelnevexMe = true
        }
        // userInfo and its token are dereferenced directly, so a null anywhere in this chain
        // throws.
        val userInfo = ClientMeService.getInstance().userContext.userInfo
        if (userInfo.token.isGlobalTest) {
            // The flag header name follows the same MelnevexMe choice as the user agent.
            if (isMelnevexMe) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }
        if (isMelnevexMe) {
            requestBuilder.addHeader(BaseApiService.userAgent, "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        } else {
            requestBuilder.addHeader(BaseApiService.userAgent, "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        }
        // This local shadows the field, and null counts as 0. A version of 3 sends TokenVersion:
        // 3, while 0 or null sends nothing.
        val tokenVersion = if (tokenVersion != null) tokenVersion!! else 0
        if (tokenVersion > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion.toString())
        }

        return requestBuilder
    }

    /**
     * The listener and the returned Disposable are passed to and from internallCall unchanged.
     */
    fun fetchAudioPrice(paysbuyProductId: ArrayList<String>, listener: ApiCallback<PurchasableItemListResponse>): Disposable {
        val body = AudioPriceBody()
        body.paysbuyProductId = paysbuyProductId
        return internallCall(service.getAudioPrice(body), listener)
    }

    protected override fun getRequest(chain: Interceptor.Chain): Request {
        val config = MelnevexConfig.getInstance()
        // TextUtils.isEmpty treats both null and "" as empty and falls back to the device locale.
        // With config language "th" the header becomes th;q=1.
        val language = if (TextUtils.isEmpty(config.language)) Locale.getDefault().language else MelnevexConfig.getInstance().language
        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val original = chain.request()
        // The builder starts from the original headers, and addHeader appends rather than
        // replaces, so a header that is already present is sent twice.
        val newBuilder = original.newBuilder().headers(original.headers())
        addVersionApp(newBuilder, restApiKey)
                .addHeader(BaseApiService.acceptLanguage, language + ";q=1")
                .addHeader(BaseApiService.contentType, "application/json")
                .addHeader(BaseApiService.accept, "application/json")
        val request = newBuilder.tag(chain.request().tag()).build()
        return request
    }

    protected override val serviceUrl: String
        get() = UrlService.getUrlPaymentPaysbuyService()

    protected override fun initialService(retrofit: Retrofit) {
        // Creates the proxy that fetchAudioPrice calls through.
        service = retrofit.create(PaymentPaysBuyAPIRepo::class.java)
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
