/*
 * Fetches purchase and subscription options for audio, book, magazine and course content, and
 * posts a user purchase log, all through a Retrofit interface. Each public request method first
 * stores its app code and access token in fields, then builds a full URL and passes the call to
 * internallCall. When the request goes out, getRequest receives the OkHttp interceptor chain and
 * rebuilds the request through addVersionApp, which reads those fields to choose the headers.
 * Because the fields are shared, the headers reflect the most recent request method called on this
 * instance. initialService must run before any request method, because service has no value until
 * then.
 */
package melnevex.libv3.servicev4.newservice

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import melnevex.lib.payment.BaseApiService
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.service.UrlService
import melnevex.lib.preferences.ConfigChecker
import melnevex.lib.core.config.MelnevexConfig
import melnevex.libv3.servicev4.price.paysbuy.model.RequestUserPurchaseLogBody
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo
import okhttp3.Interceptor
import retrofit2.Retrofit

import okhttp3.Request
class PurchaseOptionsAPI(context: Context) : BaseApiService(context) {

    /**
     * Reading this before initialService has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: PurchaseOptionsRetro
    /**
     * Every request method overwrites this before calling, so the entries built in addVersionApp
     * come from the request call that sends them.
     */
    private var mAppCode: String? = null
    /**
     * Set by every request method except requestUserPurchaseLog, which leaves the previous value
     * in place.
     */
    private var mAuthorizeToken: String? = null
    private var authorize: AuthorInfo? = null
    private var deviceId: String? = null
    private var tokenVersion: Int? = null
    private var mHideMature: String? = null
    /**
     * Nothing in this class sets this back to false, so once addVersionApp sets it to true, later
     * requests on this instance also get the Me headers.
     */
    private var isMe: Boolean? = null
    private var mRestAPIKey: String? = null

    /**
     * Appends headers that depend on the shared fields and on global config, and returns the same
     * builder so the caller can chain more headers.
     */
    private fun addVersionApp(requestBuilder: Request.Builder): Request.Builder {

        // A token passed to a request method takes precedence; otherwise the user context's access
        // token is used; if both are null, no authorization header is sent.
        when {
            mAuthorizeToken != null ->
                requestBuilder.addHeader(authorization, "Token token=\"$mAuthorizeToken\"")
            else ->
                if (ClientMeService.getInstance().userContext.userInfo.token.accessToken != null) {
                    requestBuilder.addHeader(authorization, "Token token=\"${ClientMeService.getInstance().userContext.userInfo.token.accessToken}\"")
                }
        }
        if (mAppCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", mAppCode!!)
        }

        // A null tokenVersion counts as 0, so the header is sent only when the value is positive:
        // 3 sends "TokenVersion: 3", while 0 or null sends nothing.
        if ((if (tokenVersion == null) 0 else tokenVersion!!) > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion!!.toString())
        }
        if (deviceId != null) {
            requestBuilder.addHeader("DeviceId", deviceId!!)
        }
        if (mHideMature != null) {
            requestBuilder.addHeader("HideMature", mHideMature!!)
        }
        // If mAppCode is null, this is true only when the configured app code is also null.
        val isMelnevex = MelnevexConfig.getInstance().appCode == mAppCode
        val isMelnevexMe = mAppCode == MelnevexConfig.getInstance().appCodeMe
        // a checker result of 0 also marks the request as a Me request
        val isMelnevexMeReleaseBuild = ConfigChecker.check(null, 2) == 0
        // Any one of these three checks is enough to mark the request as Me, and none of them can
        // clear the mark.
        if (isMelnevex || isMelnevexMe) {
            isMe = true
        } else if (isMelnevexMeReleaseBuild) {
            isMe = true
        }
        if (mRestAPIKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            // The key header is added first; a key equal to the configured restApiKey also marks
            // the request as Me.
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) isMe = true
        }
        // isMe is a nullable Boolean, so comparing with true treats null as not Me.
        if (isMe == true) requestBuilder.addHeader("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        // For global test users, the header name that carries the "d" flag depends on whether the
        // request is marked as Me.
        if (ClientMeService.getInstance().userContext.userInfo.token.isGlobalTest) {
            when (isMe == true) {
                true -> requestBuilder.addHeader("Melnevex-Me-Flags", "d")
                else -> requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }
        // For example, with appVersion "5.1" a Me request sends "ExampleAppMe/5.1/OkHttp
        // Headers.java".
        when (isMe == true) {
            true -> requestBuilder.addHeader(userAgent, "ExampleAppMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
            false -> requestBuilder.addHeader(userAgent, "ExampleApp/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        }
        return requestBuilder
    }

    override fun getRequest(chain: Interceptor.Chain): Request {

        // A null or empty configured language falls back to the device locale, so "th" becomes
        // "Accept-Language: th;q=1".
        val lang = when (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            true -> Locale.getDefault().language
            false -> MelnevexConfig.getInstance().language
        }
        val request = chain.request()

        // The original headers are copied first, and addHeader appends rather than replaces, so a
        // name already present can end up appearing twice.
        val builder = request.newBuilder().headers(request.headers())
        val requestBuilder = addVersionApp(builder)
        requestBuilder.addHeader(acceptLanguage, "$lang;q=1")
                .addHeader(contentType, "application/json")
                .addHeader(accept, "application/json")
                .tag(chain.request().tag())
        return requestBuilder.build()
    }

    override val serviceUrl: String
        get() = UrlService.getUrlShopv4Service()

    /**
     * Must run before any request method, since every one of them calls through service.
     */
    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(PurchaseOptionsRetro::class.java)
    }

    /**
     * Unlike the other option lookups, this one builds its URL from UrlService.getServiceBase()
     * instead of serviceUrl.
     */
    fun requestGetAudioBookPurchaseOptions(issueCode: String, appCode: String, accessToken: String, listener: ApiCallback<PurchaseOptionsCore>): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        // With appCode "abc" and issueCode "42", the URL is the base followed by
        // "app/abc/audio/42/purchaseOptions", so the base must end with a slash.
        return internallCall(service.requestGetAudioBookPurchaseOptions(UrlService.getServiceBase() + "app/$appCode/audio/$issueCode/purchaseOptions"), listener)
    }

    fun requestGetBookPurchaseOptions(issueCode: String, appCode: String, accessToken: String, listener: ApiCallback<PurchaseOptionsCore>): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        return internallCall(service.requestGetBookPurchaseOptions(serviceUrl + "app/$appCode/book/$issueCode/purchaseOptions"), listener)
    }

    fun requestGetMagazinePurchaseOptions(headCode: String, issueCode: String, appCode: String, accessToken: String, listener: ApiCallback<PurchaseOptionsCore>): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        return internallCall(service.requestGetMagazinePurchaseOptions(serviceUrl + "app/$appCode/magazine/$headCode/issue/$issueCode/purchaseOptions"), listener)
    }

    fun requestGetMagazineSubscriptionOptions(headCode: String, appCode: String, accessToken: String, listener: ApiCallback<PurchaseSubscriptionOptionsCore>): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        return internallCall(service.requestGetMagazineSubscriptionOptions(serviceUrl + "app/$appCode/magazine/$headCode/subscriptionOptions"), listener)
    }

    fun requestGetSkillanePurchaseOptions(issueCode: String, appCode: String, accessToken: String, listener: ApiCallback<PurchaseOptionsCore>): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        // Uri.Builder percent-encodes each path segment, unlike the string templates in the other
        // methods; the !! cannot throw here because mAppCode was just set from a non-null
        // parameter.
        return internallCall(service.requestGetSkillanePurchaseOptions(Uri.parse(serviceUrl)
                .buildUpon()
                .appendPath("app")
                .appendPath(mAppCode!!)
                .appendPath("skilllane")
                .appendPath("course")
                .appendPath(issueCode)
                .appendPath("purchaseOptions")
                .build().toString())
                , listener)
    }

    /**
     * This method sets no token, so its authorization header comes from the last stored token or
     * from the user context fallback, and it posts to a fixed host instead of serviceUrl.
     */
    fun requestUserPurchaseLog(info: UserPurchaseLogInfo, appCode: String, userId: Int, listener: ApiCallback<SuccessResponse>): Disposable {
        mAppCode = appCode
        return internallCall(
                service.requestUserPurchaseLog("https://userpurchaselog.example/app/$mAppCode/user/$userId/alacarte/userpurchaselog",
                        RequestUserPurchaseLogBody().also {
                            it.actionCode = info.actionCode
                            it.contentType = info.contentType
                            it.contentId = info.contentId
                            it.contentCode = info.contentCode
                            it.productId = info.productId
                            it.receipt = info.receipt
                            it.resultCode = info.resultCode
                            it.message = info.message
                            it.serviceResult = info.serviceResult
                            it.orderIndex = info.orderIndex
                            it.dateTime = info.timeStamp
                        }), listener)
    }
}
