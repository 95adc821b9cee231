/*
 * Sends message and notification requests through a Retrofit interface and adds per-call
 * credentials as HTTP headers. Each public request method first stores the app code, device id and
 * token version, and for token calls also the access token, in instance fields. It then passes the
 * Retrofit call to internallCall. When the request runs, getRequest builds its headers through
 * addVersionApp, which reads those shared fields, so a later call on the same instance replaces
 * what an earlier one stored. service is lateinit and is set only in initialService, so any
 * request method called before that throws.
 */
package melnevex.lib.payment

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import melnevex.lib.preferences.NetworkChecker
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore
import melnevex.lib.ookbeeme.services.message.GetMessageCore
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore
import melnevex.lib.ookbeeme.services.message.SubmitMessageReadCore
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.service.UrlService
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

/**
 * Each request method stores its app code, token, token version and device id in these fields, and
 * addVersionApp reads them, as that call left them, when its request's headers are built.
 */
class MessageApiService(context: Context) : BaseApiService(context) {
    /**
     * Holds the string "true" or "false" once setHideMature runs, and is sent as the HideMature
     * header whenever it is non-null.
     */
    private var mHideMature: String? = null
    private var mAppCode: String? = null
    /**
     * When this is non-null and has an access token, that token takes precedence over
     * mAuthorizeToken in addVersionApp.
     */
    private var authorize: AuthorInfo? = null
    private var mAuthorizeToken: String? = null
    /**
     * Sent as the TokenVersion header only when it is above zero, so the calls that store 0 send
     * no such header.
     */
    private var tokenVersion: Int? = null
    private var mDeviceId: String? = null
    /**
     * When non-null, this is sent as the rest API key header in place of the configured key.
     */
    private var mRestAPIKey: String? = null
    private lateinit var service: MessageAPIRepo

    /**
     * The range goes to the service as one string joined by a comma, so fromId "10" and toId "50"
     * give "10,50"; the numeric and boolean arguments are sent as strings.
     */
    fun getMessagesByToken(appCode: String, userId: Int, accessToken: String, fromId: String, toId: String, length: Int, tokenVersion: Int, autoDisplayOnly: Boolean, listener: ApiCallback<GetMessageCore>): Disposable {
        val cDirection = fromId + "," + toId
        this.mDeviceId = NetworkChecker.getDeviceId()
        this.tokenVersion = tokenVersion
        this.mAuthorizeToken = accessToken
        this.mAppCode = appCode
        return internallCall(service.getMessagesByToken(appCode, userId.toString(), cDirection, length.toString(), autoDisplayOnly.toString()), listener)
    }

    fun getNotifications(appCode: String, userId: Long, accessToken: String, fromId: String, toId: String, length: Int, tokenVersion: Int, listener: ApiCallback<GetNotificationsCore>): Disposable {
        val cDirection = fromId + "," + toId
        this.mDeviceId = NetworkChecker.getDeviceId()
        this.tokenVersion = tokenVersion
        this.mAuthorizeToken = accessToken
        this.mAppCode = appCode
        return internallCall(service.getNotifications(appCode, userId.toString(), cDirection, length.toString()), listener)
    }

    /**
     * Unlike submitMessageRead, this sends no user id, only the app code and the message id.
     */
    fun submitNotificationRead(appCode: String, accessToken: String, userMessageId: Int, tokenVersion: Int, listener: ApiCallback<SubmitMessageReadCore>): Disposable {
        this.mDeviceId = NetworkChecker.getDeviceId()
        this.tokenVersion = tokenVersion
        this.mAuthorizeToken = accessToken
        this.mAppCode = appCode
        return internallCall(service.submitNotificationRead(appCode, userMessageId.toString()), listener)
    }


    fun submitMessageRead(appCode: String, userId: Int, accessToken: String, userMessageId: Int, tokenVersion: Int, listener: ApiCallback<SubmitMessageReadCore>): Disposable {
        this.mDeviceId = NetworkChecker.getDeviceId()
        this.tokenVersion = tokenVersion
        this.mAuthorizeToken = accessToken
        this.mAppCode = appCode
        return internallCall(service.submitMessageRead(appCode, userId.toString(), userMessageId.toString()), listener)
    }

    /**
     * mAuthorizeToken is not changed here, so a token stored by an earlier call on this instance
     * is still sent as the authorization header.
     */
    fun getMessages(appCode: String, fromId: String, toId: String, length: Int, autoDisplayOnly: Boolean, listener: ApiCallback<GetMessageCore>): Disposable {
        val cDirection = fromId + "," + toId
        this.mDeviceId = NetworkChecker.getDeviceId()
        this.tokenVersion = 0
        this.mAppCode = appCode
        return internallCall(service.getMessages(appCode, cDirection, length.toString(), autoDisplayOnly.toString()), listener)
    }

    /**
     * Stores tokenVersion 0, so addVersionApp adds no TokenVersion header for this request.
     */
    fun getCountNewMessage(appCode: String, appMessageId: Int, listener: ApiCallback<GetCountNewMessageCore>): Disposable {
        this.mDeviceId = NetworkChecker.getDeviceId()
        this.tokenVersion = 0
        this.mAppCode = appCode
        return internallCall(service.getCountNewMessage(appCode, appMessageId.toString()), listener)
    }

    fun getCountNewMessageByToken(appCode: String, userId: Int, accessToken: String, userMessageId: Int, tokenVersion: Int, listener: ApiCallback<GetCountNewMessageCore>): Disposable {
        this.mDeviceId = NetworkChecker.getDeviceId()
        this.tokenVersion = tokenVersion
        this.mAuthorizeToken = accessToken
        this.mAppCode = appCode
        return internallCall(service.getCountNewMessageByToken(appCode, userId.toString(), userMessageId.toString()), listener)
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(MessageAPIRepo::class.java) as MessageAPIRepo
    }


    /**
     * Builds the outgoing request from the intercepted one and keeps its existing headers and tag.
     * The language comes from the config, or from the device locale when the configured language
     * is empty, and is sent with weight 1, so "th" becomes "th;q=1".
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        var language = ""
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().getLanguage())) {
            language = Locale.getDefault().language
        } else {
            language = MelnevexConfig.getInstance().getLanguage()
        }

        // Request customization: add request headers
        val restApiKey = MelnevexConfig.getInstance().getRestApiKey()
        var requestBuilder = chain.request().newBuilder()
        requestBuilder.headers(chain.request().headers())
        requestBuilder = addVersionApp(requestBuilder, restApiKey)
                .addHeader(BaseApiService.acceptLanguage, language + ";" + "q=1")
        requestBuilder.addHeader(BaseApiService.contentType, "application/json")
                .addHeader(BaseApiService.accept, "application/json")
        requestBuilder.tag(chain.request().tag())
        return requestBuilder.build()
    }

    /**
     * The base URL is looked up from UrlService each time this property is read.
     */
    override val serviceUrl: String
        get() {
            return UrlService.getUrlMessageapiProduct()
        }

    /**
     * Adds headers in a fixed order: app code, hide-mature flag, authorization, device id, app
     * version, rest API key, test flags, user agent and token version. Each optional header is
     * skipped when its field is null.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        if (mAppCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", mAppCode!!)
        }
        if (mHideMature != null) {
            requestBuilder.addHeader("HideMature", mHideMature!!)
        }
        // A token from authorize is also written back to mAuthorizeToken, so later requests send
        // it even if authorize has no token at that point.
        val token = if (authorize != null) authorize!!.getAccessToken() else null
        if (token != null) {
            mAuthorizeToken = token
            requestBuilder.addHeader(BaseApiService.authorization, "Token token=\"" + mAuthorizeToken!! + "\"")
        } else if (mAuthorizeToken != null)
            requestBuilder.addHeader(BaseApiService.authorization, "Token token=\"" + mAuthorizeToken!! + "\"")
        if (mDeviceId != null) {
            requestBuilder.addHeader("DeviceId", mDeviceId!!)
        }

        requestBuilder.addHeader("Melnevex-Me-App-Version", MelnevexConfig.getInstance().getAppVersion())

        // Melnevex Me requests: ME_102/AIS_102 builds or the default rest API key
        var isMobile = false
        var isMe = (MelnevexConfig.getInstance().getAppId() == "ME_102")
        isMe = isMe || MelnevexConfig.getInstance().getAppId() == "AIS_102"
        if (isMe) isMobile = true
        if (mRestAPIKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if ((mRestAPIKey == MelnevexConfig.getInstance().getRestApiKey())) isMobile = true
        } else {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().getRestApiKey())
        }

        if (restApiKey == MelnevexConfig.getInstance().getRestApiKey()) isMobile = true


        val userInfo = ClientMeService.getInstance().getUserContext().getUserInfo()
        // The flag header is sent only for a global test token: as Melnevex-Me-Flags when isMobile
        // is true, otherwise as Melnevex-Flags.
        if (userInfo.getToken().isGlobalTest()) {
            if (isMobile) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }

        val version = MelnevexConfig.getInstance().getAppVersion()
        // With version "5.0" this gives "MelnevexMe/5.0/OkHttp Headers.java", or the "Melnevex/"
        // prefix otherwise.
        var userAgent = if (isMobile) "MelnevexMe/" else "Melnevex/"
        userAgent += version + "/OkHttp Headers.java"


        requestBuilder.addHeader(BaseApiService.userAgent, userAgent)

        // For example, tokenVersion 2 adds "TokenVersion: 2", while null or 0 adds nothing.
        tokenVersion.let {
            if (it != null && it > 0) {
                requestBuilder.addHeader("TokenVersion", it.toString())
            }
        }
        return requestBuilder
    }

    protected fun getDeviceId(): String? {
        return mDeviceId
    }

    /**
     * Every request method overwrites mDeviceId with NetworkChecker.getDeviceId() before it calls
     * the service, so a value set here lasts only until the next request method runs.
     */
    fun setDeviceId(mDeviceId: String) {
        this.mDeviceId = mDeviceId
    }

    protected fun resetDeviceId(deviceId: String?) {
        this.mDeviceId = deviceId
    }

    protected fun getHideMature(): String? {
        return mHideMature
    }

    protected fun setHideMatureValue(hideMature: String?) {
        this.mHideMature = hideMature
    }

    /**
     * Stores a string rather than clearing the field, so once this is called the HideMature header
     * is sent on every later request, as either "true" or "false".
     */
    fun setHideMature(HideMature: Boolean) {
        this.mHideMature = "false"
        if (HideMature) {
            this.mHideMature = "true"
        }
    }


    companion object {
        @Suppress("unused")
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }

}
