/*
 * Wraps a Retrofit service for two per-item account actions: returning an item and extending a
 * borrow. Each public call builds a full path from serviceUrl, the user id, the configured app
 * code and the item code. It then passes the Retrofit call and callback to internallCall from the
 * base service. getRequest adds language, JSON content headers, the REST API key and, when
 * present, the user's token to each request it rebuilds. initialService must run before either
 * call, since tkService is only assigned there.
 */
package tk.melberio

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import melnevex.lib.payment.BaseApiService
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.core.config.MelnevexConfig
import okhttp3.Interceptor
import okhttp3.Request
import tk.TkClientServices
import account.ApiResultResponse
import tk.model.ReturnItemResponse
import retrofit2.Retrofit
import java.util.Locale

class TkAccountApi(context: Context) : BaseApiService(context) {
    // Computed on every call, so it is usable while the base constructor still runs.
    override val serviceUrl: String
        get() = "https://accounts-service.example/"
    private var authorizer: AuthorInfo? = null
    private var appCode: String? = null
    private var tokenVersion: Int? = null
    private var authorizeToken: String? = null
    private var language: String? = null
    private var hideMature: String? = null

    private var appContext: Context = context
    /**
     * Assigned only in initialService; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tkService: TkAccountService
    private val tkUrl = "https://accounts-service.example/"
    private val userPath = "user/"
    private val returnPath = "/return"
    private val extendBorrowPath = "/borrow/extend"
    private val itemCodePath = "itemCode/"
    /**
     * Evaluated once at construction, so later changes to the configured app code do not reach the
     * paths.
     */
    private val appPath = "/app/" + MelnevexConfig.getInstance().appCode + "/"

    // Adds the REST API key and, when the user is signed in, the authorization token.
    private fun addVersionApp(builder: Request.Builder, melnevexRestApiKey: String?): Request.Builder {
        if (melnevexRestApiKey != null) {
            builder.addHeader("Melnevex-TK-Rest-API-Key", melnevexRestApiKey)
        }
        // The header value takes the form Token token="<accessToken>", with the quotes sent
        // literally.
        if (TkClientServices.instance.tkUserInfo.token != null) {
            builder.addHeader("Authorization", "Token token=\"" + TkClientServices.instance.tkUserInfo.token!!.accessToken + "\"")
        }
        return builder
    }

    public fun returnItem(userId: String, itemCode: String, appCallback: ApiCallback<ReturnItemResponse>): Disposable {
        // For userId "u1", app code "A" and itemCode "X", this yields serviceUrl followed by
        // user/u1/app/A/itemCode/X/return.
        val path = serviceUrl + userPath + userId + appPath + itemCodePath + itemCode + returnPath
        val returnItemCall = tkService.returnItem(path)
        return internallCall(returnItemCall, appCallback)

    }

    public fun extendBorrow(userId: String, itemCode: String, appCallback: ApiCallback<ApiResultResponse>): Disposable {
        // Same layout as returnItem, but ending in /borrow/extend instead of /return.
        val path = serviceUrl + userPath + userId + appPath + itemCodePath + itemCode + extendBorrowPath
        val call = tkService.extendBorrow(path)
        return internallCall(call, appCallback)

    }


    override fun getRequest(chain: Interceptor.Chain): Request {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the device locale's
        // language code, e.g. "en", which is sent as "en;q=1".
        val language = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) Locale.getDefault().language else MelnevexConfig.getInstance().language
        val melnevexRestApiKey = MelnevexConfig.getInstance().restApiKey
        val authenticateRequest = chain.request()
        // New builder from the incoming request, then language, content type, accept and tag are set.
        val builder = authenticateRequest.newBuilder().headers(authenticateRequest.headers())
        // Key and token headers go on first, and the original request's tag is carried over to the
        // rebuilt request.
        val request = addVersionApp(builder, melnevexRestApiKey).addHeader(BaseApiService.acceptLanguage, "$language;q=1")
            .addHeader(BaseApiService.contentType, "application/json")
            .addHeader(BaseApiService.accept, "application/json")
            .tag(chain.request().tag()).build()
        return request

    }

    override fun initialService(retrofit: Retrofit) {
        tkService = retrofit.create(TkAccountService::class.java)

    }

    /**
     * Stores the flag as the string "true" or "false" rather than as a Boolean.
     */
    fun setHideMature(isHideMature: Boolean) {
        hideMature = "false"
        if (isHideMature) {
            hideMature = "true"
        }
    }
}
