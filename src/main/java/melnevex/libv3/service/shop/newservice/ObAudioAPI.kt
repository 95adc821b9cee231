/*
 * Adds headers to every request sent to the audio catalog service and fetches widget lists and
 * widget details through a Retrofit interface. initialService must run first, because it creates
 * the lateinit service proxy that every request method uses. requestAudioWidget stores the token,
 * app code, token version and hide-mature flag in instance fields before it makes the call.
 * getRequest later reads those fields through addVersionApp when the interceptor rebuilds the
 * outgoing request. startGetAudioWidgetPackage copies the links from the returned widgets into
 * static Configurations values.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import app.config.Configurations
import io.reactivex.disposables.Disposable
import melnevex.lib.config.ApiConstants
import melnevex.lib.payment.BaseApiService
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.d0.model.ApiError
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.preferences.ConfigChecker
import melnevex.lib.service.UrlService
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

class ObAudioAPI(context: Context): BaseApiService(context) {
    private var authorize: AuthorInfo? = null
    /**
     * Holds the token that is sent as the Authorization header, and each requestAudioWidget call
     * overwrites it with the current user's access token.
     */
    private var mAuthorizeToken: String? = null
    private var mAppCode: String? = null
    private var mRestAPIKey: String? = null
    private var mHideMature: String? = null

    private lateinit var service: ObAudioRetro
    /**
     * Stays null until requestAudioWidget sets it to 2, and until then no TokenVersion header is
     * sent.
     */
    private var tokenVersion: Int? = null
    private var mContext: Context = context

    /**
     * Uses the stored rest key if one is set and otherwise the configured key. isInternalDebug
     * becomes true when the app code is one of the two listed codes or when either key equals the
     * configured key. That flag picks the header name for the global-test flag and the User-Agent
     * prefix.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        mAppCode?.let {
            requestBuilder.addHeader("Melnevex-AppCode", it)
        }

        mHideMature?.let {
            requestBuilder.addHeader("HideMature", it)
        }

        if (authorize != null) {
            if (authorize!!.accessToken != null) {
                mAuthorizeToken = authorize!!.accessToken
                requestBuilder.addHeader(authorization, "Token token=\"" + mAuthorizeToken + "\"")
            }
        }

        if (mAuthorizeToken != null) {
            requestBuilder.addHeader(authorization, "Token token=\"" + mAuthorizeToken  + "\"")
        }

        requestBuilder.addHeader("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        var isInternalDebug = MelnevexConfig.getInstance().appCode == "ME_102" || MelnevexConfig.getInstance().appCode == "AIS_102"
        val restKey = mRestAPIKey
        if (restKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", restKey)
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                isInternalDebug = true
            }
        } else {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)
        }
        if (restApiKey == MelnevexConfig.getInstance().restApiKey) {
            isInternalDebug = true
        }

        if (ClientMeService.getInstance().userContext.userInfo.token.isGlobalTest) {
            if (isInternalDebug) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }

        if (isInternalDebug) {
            requestBuilder.addHeader(userAgent, "SampleReaderPlus/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        } else {
            requestBuilder.addHeader(userAgent, "SampleReader/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        }

        // Sends the header only for positive versions, so a null or zero value leaves it out.
        if (tokenVersion != null && tokenVersion!! > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion.toString())
        }
        return requestBuilder
    }

    /**
     * Copies the original headers first, and addHeader then appends to them rather than replacing
     * them. For example, an empty configured language on an English device produces "en;q=1".
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val language: String = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language))
                        Locale.getDefault().getLanguage()
                else
                        MelnevexConfig.getInstance().language
        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val request = chain.request()
        val newBuilder = request.newBuilder().headers(request.headers())
        return addVersionApp(newBuilder, restApiKey)
                .addHeader(acceptLanguage, language + ";q=1")
                .addHeader(contentType, "application/json")
                .addHeader(accept, "application/json")
                .tag(chain.request().tag())
                .build()
    }

    override val serviceUrl: String
        get() = UrlService.getUrlAudioCatalog()


    /**
     * Must be called before any request method, or reading the lateinit service throws
     * UninitializedPropertyAccessException.
     */
    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create<ObAudioRetro>(ObAudioRetro::class.java)
    }

    /**
     * A null result is treated as an empty list, widgets whose names match no key are skipped, and
     * errors leave the stored values as they were.
     */
    fun startGetAudioWidgetPackage() {
        val bookPackage = Configurations.KEY_AUDIO_BOOK_PACKGAGE
        requestAudioWidget(bookPackage, object: ApiCallback<ObAudioWidgetCoreRequestResult> {
            // Stores each widget's link under the configuration entry whose key matches the widget name
            override fun onComplete(core: ObAudioWidgetCoreRequestResult) {
                val listData = core.result?.getWidgets() ?: arrayListOf()
                for (data in listData) {
                    when (data.getName()) {
                        Configurations.AUDIO_BOOK_ID_KEY -> Configurations.AUDIO_BOOK_ID_VALUE = data.getLinkUrl()
                        Configurations.AUDIO_BOOK_TITLE_KEY -> Configurations.AUDIO_BOOK_TITLE_VALUE = data.getLinkUrl()
                        Configurations.AUDIO_BOOK_PRICE_KEY -> Configurations.AUDIO_BOOK_PRICE_VALUE = data.getLinkUrl()
                        Configurations.AUDIO_BOOK_COVER_KEY -> Configurations.AUDIO_BOOK_COVER_VALUE = data.getLinkUrl()
                        Configurations.AUDIO_BOOK_AUTHOR_KEY -> Configurations.AUDIO_BOOK_AUTHOR_VALUE = data.getLinkUrl()
                        Configurations.AUDIO_BOOK_FORMAT_KEY -> Configurations.AUDIO_BOOK_FORMAT_VALUE = data.getLinkUrl()
                    }
                }
            }

            override fun onError(errorInfo: ApiError) {

            }

            override fun onCachingBody(core: ObAudioWidgetCoreRequestResult) {
            }

            override fun onTokenExpired(message: String) {
            }
        })
    }

    /**
     * For example, "/widgets" with start 0 and length 20 becomes "/widgets?start=0&length=20". If
     * hide-mature is on, the next overload then appends "&hideMature=true".
     */
    fun requestAudioWidget(linkUrl: String, start: Int, length: Int, listener: ApiCallback<ObAudioWidgetCoreRequestResult>): Disposable {
        val linkUrl = "$linkUrl?start=$start&length=$length"
        return requestAudioWidget(linkUrl, listener)
    }

    fun requestAudioWidget(linkUrl: String, listener: ApiCallback<ObAudioWidgetCoreRequestResult>): Disposable {
        // These fields are set before the call so that the interceptor finds them when it builds
        // this request's headers.
        mAuthorizeToken = ClientMeService.getInstance().userContext.userInfo.token.accessToken
        mAppCode = ApiConstants.APP_CODE
        tokenVersion = 2
        // Reads the hide-mature setting once and uses it both for the HideMature header and for
        // the query parameter.
        val isHideMature: Boolean = mContext?.run { ConfigChecker.isHideMatureEnabled(this) } ?: false
        setHideMature(isHideMature)
        var linkUrl = linkUrl
        if (isHideMature) {
            // Chooses "&" when the URL already has a query string and "?" otherwise, so the
            // parameter always joins the URL correctly.
            linkUrl = if (linkUrl.contains("?")) {
                "$linkUrl&hideMature=true"
            } else {
                "$linkUrl?hideMature=true"
            }
        }
        val observable = service.requestAudioWidget(linkUrl)
        return internallCall(observable, listener)
    }

    /**
     * Joins serviceUrl and linkUrl directly, so linkUrl must already begin with whatever separator
     * the base URL needs. The auth fields are not refreshed here, so the headers use whatever the
     * last requestAudioWidget call stored.
     */
    fun requestAudioWidgetDetail(linkUrl: String, listener: ApiCallback<AudioDetailResponse>): Disposable {
        var linkUrl = serviceUrl + linkUrl
        val observable = service.requestAudioWidgetDetail(linkUrl)
        return internallCall(observable, listener)
    }

    /**
     * Stores the flag as the string "true" or "false", because addVersionApp sends it as a header
     * value.
     */
    fun setHideMature(hideMature: Boolean) {
        mHideMature = "false"
        if (hideMature) mHideMature = "true"
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
