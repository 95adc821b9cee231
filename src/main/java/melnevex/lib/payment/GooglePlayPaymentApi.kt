/*
 * Builds Google Play purchase requests and sends them through a Retrofit service, adding
 * authorization, language, app version and client headers to every outgoing call. Each public
 * request method stores the given author in `authorize` before it builds its call, and
 * `getRequest` later reads that author's access token. All instance calls therefore share one
 * `authorize` value, and the most recent assignment wins. `initialService` must run before any
 * request method, because those methods read the lateinit `service`. The three request methods
 * differ in which service call they use, which app code and id they send, and whether they reshape
 * the purchase data.
 */
package melnevex.lib.payment

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import java.util.Locale
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.model.GooglePlayPurchaseData
import melnevex.lib.api.model.GooglePlayRequestBody
import melnevex.lib.api.model.GooglePlayOnePriceRequest
import melnevex.lib.api.model.SubscriptionRequest
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.service.UrlService
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

import io.reactivex.disposables.Disposable
class GooglePlayPaymentApi(context: Context) : BaseApiService(context) {
    /**
     * Assigned only in initialService. All three request methods read it, so calling one of them
     * first throws on the uninitialized lateinit.
     */
    private lateinit var service: PurchaseApi
    /**
     * Overwritten by each request method. If requests overlap on one instance, the token header
     * carries whichever author was stored last.
     */
    private lateinit var authorize: AuthorInfo

    /**
     * A null value counts as zero, so the TokenVersion header is added only when this holds a
     * positive number.
     */
    private var tokenVersion: Int? = null

    override val serviceUrl: String
        get() {
            return UrlService.getUrlRedeemPaymentGooglePlayService()
        }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(PurchaseApi::class.java)
    }

    /**
     * Copies the incoming request, keeping its headers and URL, then appends the version headers
     * followed by auth, language and JSON headers. Because addHeader appends, a header already on
     * the original request is kept alongside the new one.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val config = MelnevexConfig.getInstance()
        // An empty configured language falls back to the device locale. For example, "en" produces
        // the header value "en;q=1".
        val language: String = if (TextUtils.isEmpty(config.language)) {
            Locale.getDefault().language
        } else {
            val config = MelnevexConfig.getInstance()
            config.language
        }

        val restApiKey = MelnevexConfig.getInstance().restApiKey

        val original = chain.request()
        val requestBuilder = addVersionApp(original.newBuilder().headers(original.headers()), restApiKey)
            .addHeader(authorization, "Token token=\"" + authorize.accessToken + "\"")
            .addHeader(acceptLanguage, "$language;q=1")
            .addHeader(contentType, "application/json")
            .addHeader(accept, "application/json")
            .url(chain.request().url())
        return requestBuilder.build()
    }

    /**
     * Adds the app version, the REST API key, an optional flag header, a User-Agent and an
     * optional TokenVersion, returning the same builder for chaining.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        val config = MelnevexConfig.getInstance()
        requestBuilder.addHeader("Melnevex-Me-App-Version", config.appVersion)

        var isMe = false
        // isMe becomes true for app code "ME_102" or "AIS_102", or when the passed key equals the
        // configured key.
        if (MelnevexConfig.getInstance().appCode == "ME_102") {
            isMe = true
        } else if (MelnevexConfig.getInstance().appCode == "AIS_102") {
            isMe = true
        }
        requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)
        if (restApiKey == MelnevexConfig.getInstance().restApiKey) {
            isMe = true
        }

        // The flag header is sent only when the current user's token has isGlobalTest set.
        val user = ClientMeService.getInstance().userContext.userInfo
        // The debug flag header name depends on isMe: it is "Melnevex-Me-Flags" for ME apps and
        // "Melnevex-Flags" otherwise.
        if (user.token.isGlobalTest) {
            if (isMe) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }

        // With appVersion "3.1", isMe gives "MelnevexMe/3.1" and otherwise "Melnevex/3.1".
        if (isMe) {
            val config = MelnevexConfig.getInstance()
            requestBuilder.addHeader(userAgent, "MelnevexMe/" + config.appVersion)
        } else {
            val config = MelnevexConfig.getInstance()
            requestBuilder.addHeader(userAgent, "Melnevex/" + config.appVersion)
        }

        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion.toString())
        }

        return requestBuilder
    }

    /**
     * Sends the purchase data and its signature with the ME app code and the author's user id.
     */
    fun requestInAppPurchase(
        author: AuthorInfo,
        inAppPurchaseData: String,
        inAppDataSignature: String,
        listener: ApiCallback<SubscriptionRequest>
    ): Disposable {
        // Must be set before the call is built so the interceptor finds this author's access
        // token.
        authorize = author

        val h = author.userId
        // The purchase data and signature go into the body unchanged.
        val googlePlayRequestBody = GooglePlayRequestBody()
        googlePlayRequestBody.purchaseData = inAppPurchaseData
        googlePlayRequestBody.signature = inAppDataSignature

        // The path uses author.userId, while the other two requests use melnevexNumericId.
        return internallCall(service.submitPurchase(APP_CODE_ME, h, googlePlayRequestBody), listener)
    }

    /**
     * Sends a one-price purchase; purchase data without quoted keys and values gets quotes added first.
     */
    fun requestGooglePlayOnePrice(
            author: AuthorInfo,
            googlePurchaseType: String,
            queryStringType: String,
            issueCode: String,
            inAppPurchaseData: String,
            inAppDataSignature: String,
            listener: ApiCallback<SubscriptionRequest>
    ): Disposable {

        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayOnePrice queryStringType: " + queryStringType)

        // The token used later in getRequest comes from this author.
        authorize = author

        val signatureCutFirst = inAppDataSignature.replace("\"", "")
        val signatureCutSecond = signatureCutFirst.replace("{", "")
        val signatureCutThird = signatureCutSecond.replace("}", "")
        val signatureCutFourth = signatureCutThird.split(":")

        val gson = Gson()
        // If Gson cannot parse inAppPurchaseData, it throws here, before any request is made and
        // without reaching the listener.
        val purchaseDataObj = gson.fromJson(inAppPurchaseData, GooglePlayPurchaseData::class.java)
        val purchaseDataObjString = purchaseDataObj.toString()

        val googlePlayRequestBody = GooglePlayRequestBody(purchaseDataObjString, inAppDataSignature)

        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayOnePrice googlePlayJsonRequestBody: " + googlePlayRequestBody)
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayOnePrice googlePlayJsonRequestBody.toString(): " + googlePlayRequestBody.toString())

        // The chain of replacements wraps keys and values in quotes. For example, {a:1,b:2}
        // becomes {"a:1,b:2}, then {"a:1","b:2}, then {"a":"1","b":"2}, and finally
        // {"a":"1","b":"2"}. Any comma or colon inside a value is rewritten the same way, and
        // numbers end up as strings.
        val formatQuotationCutFirst = inAppPurchaseData.replace("{", "{\"")
        val formatQuotationCutSecond = formatQuotationCutFirst.replace(",", "\",\"")
        val formatQuotationCutThird = formatQuotationCutSecond.replace(":", "\":\"")
        val formatQuotationCutFourth = formatQuotationCutThird.replace("}", "\"}")
        // Data that already contains a quoted key-value separator is sent as given. Only data
        // without one uses the rewritten form.
        val formatInAppPurchaseData = if (inAppPurchaseData.contains("\":\"")) inAppPurchaseData else formatQuotationCutFourth
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayOnePrice formatInAppPurchaseData: " + formatInAppPurchaseData)
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayOnePrice inAppDataSignature: " + inAppDataSignature)
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayOnePrice End Of Debug 01")
        Log.d("20210514", "PaymentGooglePlayAPI requestGooglePlayOnePrice End Of Debug 02")

        // Unlike the other two methods, this one sends APP_CODE with the numeric id and a request
        // object rather than a GooglePlayRequestBody.
        return internallCall(service.claimPlayStorePurchase(APP_CODE,
                author.melnevexNumericId,
                GooglePlayOnePriceRequest().also {
                    it.receipt = formatInAppPurchaseData
                    it.signature = inAppDataSignature
                    it.vendorCode = VENDOR_CODE
                    // The two strings are joined with no separator. For example, "type=" and "42"
                    // give "type=42".
                    it.purchaseLink = queryStringType + issueCode
                }),
                listener)
    }

    /**
     * Sends the purchase data and its signature for the given purchase type with the ME app code.
     */
    fun requestGooglePlayPurchase(
            author: AuthorInfo,
            googlePurchaseType: String,
            inAppPurchaseData: String,
            inAppDataSignature: String,
            listener: ApiCallback<SubscriptionRequest>
    ): Disposable {

        authorize = author

        // This id is passed to submitVendorPurchase together with googlePurchaseType, which
        // callers may take from the constants below.
        val h = author.melnevexNumericId
        val googlePlayRequestBody = GooglePlayRequestBody()
        googlePlayRequestBody.purchaseData = inAppPurchaseData
        googlePlayRequestBody.signature = inAppDataSignature

        return internallCall(service.submitVendorPurchase(APP_CODE_ME, h, googlePurchaseType, googlePlayRequestBody), listener)
    }

    /**
     * VENDOR_CODE is sent with every one-price request. It shares its value "ob" with
     * GOOGLE_PURCHASE_TYPE_BOOK.
     */
    companion object PaymentConstants {

        const val VENDOR_CODE = "ob"
        const val GOOGLE_PURCHASE_TYPE_AUDIO = "au"
        const val GOOGLE_PURCHASE_TYPE_BOOK = "ob"
    }
}
