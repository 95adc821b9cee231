/*
 * Builds JSON request bodies for the shop's catalog, widget, wish-list, review and chat endpoints,
 * sends them through a Retrofit interface and returns an Rx Disposable for each call. Every
 * request method first stores the app code in a field, and most also attach a token context built
 * fresh from the current user session before handing the Retrofit call and the caller's listener
 * to internallCall. When a request is sent, getRequest copies it and turns the fields that those
 * methods set (app code, hide-mature flag, authorization token, token version) into headers. Those
 * fields persist, so a value set by one call still applies to later calls on the same instance.
 * initialService must run before any request method, because the Retrofit service is only assigned
 * there.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import melnevex.lib.payment.BaseApiService
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.d0.model.UserSession
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.preferences.ConfigChecker
import melnevex.lib.config.ApiConstants
import melnevex.lib.data.type.ContentType
import melnevex.lib.service.UrlService
import melnevex.libv3.service.shop.BookRequestResult
import melnevex.libv3.service.shop.GetPromotionRequestResult
import melnevex.libv3.service.shop.GetUserFollowRequestResult
import melnevex.libv3.service.shop.GetUserWishBookInfoResult
import melnevex.libv3.service.shop.GetUserWishMagazineInfoResult
import melnevex.libv3.service.shop.ItemReviewRequestResult
import melnevex.libv3.service.shop.MagazineIssueRequestResult
import melnevex.libv3.service.shop.MagazineRequestResult
import melnevex.libv3.service.shop.MetaBookRequestResult
import melnevex.libv3.service.shop.MetaMagazineIssueRequestResult
import melnevex.libv3.service.shop.ObIsUerWishRequestResult
import melnevex.libv3.service.shop.SubWidgetRequestResult
import melnevex.libv3.service.shop.WidgetListRequestResult
import melnevex.libv3.service.shop.WidgetRequestResult
import melnevex.libv3.service.shop.newservice.model.DataTokenContextInfo
import melnevex.libv3.service.shop.newservice.model.GetWidgetByIdInfoBody
import melnevex.libv3.service.shop.newservice.model.MessageBody
import melnevex.libv3.service.shop.newservice.model.MessageInfo
import melnevex.libv3.service.shop.newservice.model.ObBookInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObItemReviewRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMagazineInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMagazineIssueRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMetaBookRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMetaMagazineIssueRequestBody
import melnevex.libv3.service.shop.newservice.model.ObRequestIsUserWishBookInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestIsUserWishMagazineInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestUserWishBookInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestUserWishMagazineInfoBody
import melnevex.libv3.service.shop.newservice.model.ObSubWidgetInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObserviceGetPromotionInfoBody
import melnevex.libv3.service.shop.newservice.model.ObserviceGetUserFollowInfoBody
import melnevex.libv3.service.shop.newservice.model.SubmitReviewBody
import melnevex.libv3.service.shop.newservice.model.SubmitReviewInfo
import melnevex.libv3.service.shop.newservice.model.WidgetBackIssueInfoBody
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

class ObShopAPI(context: Context) : BaseApiService(context) {

    /**
     * When set and holding an access token, this token is copied into mAuthorizeToken on every
     * outgoing request, overriding a token stored by a wish-list call.
     */
    private var authorize: AuthorInfo? = null
    private var mContext: Context? = null
    private var mAppCode: String? = null
    /**
     * Set by the wish-list calls and kept afterwards, so every later request from this instance
     * carries the same Authorization header until another wish-list call replaces it.
     */
    private var mAuthorizeToken: String? = null
    private var mRestAPIKey: String? = null
    /**
     * Holds the literal header text "true" or "false"; while it is still null, no HideMature
     * header is sent.
     */
    private var mHideMature: String? = null
    /**
     * Null or zero both mean no TokenVersion header; only a positive value is sent.
     */
    private var tokenVersion: Int? = null

    /**
     * Reading this before initialService has run throws UninitializedPropertyAccessException, so
     * every request method depends on that call order.
     */
    private lateinit var service: ObShopRetro


    /**
     * The language header prefers the configured language and falls back to the device locale: a
     * configured "th" gives "th;q=1", and an empty config on an English device gives "en;q=1".
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val deviceLanguage : String
        if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            deviceLanguage = Locale.getDefault().language
        } else {
            deviceLanguage = MelnevexConfig.getInstance().language
        }

        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder().headers(originalRequest.headers())
        // addVersionApp adds to the same builder and returns it, so the Accept-Language header
        // chained here lands on the request being rebuilt.
        addVersionApp(builder, MelnevexConfig.getInstance().restApiKey)
            .addHeader(BaseApiService.acceptLanguage, "$deviceLanguage;q=1")
        builder.addHeader(BaseApiService.contentType, "application/json")
        builder.addHeader(BaseApiService.accept, "application/json")
        // The old tag is copied onto the rebuilt request so that anything matching requests by tag
        // still finds it.
        val request = builder.tag(chain.request().tag()).build()
        return request
    }

    /**
     * Header order matters for authorization: a token on authorize replaces any token stored by a
     * wish-list call and is put in mAuthorizeToken, so the same value is passed again below.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restAPIKey: String): Request.Builder {
        // This header is added only after some request method has stored the app code; a request
        // sent before that carries none.
        if (mAppCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", mAppCode!!)
        }

        if (mHideMature !=null) {
            requestBuilder.addHeader("HideMature", mHideMature!!)
        }

        if (authorize != null) {
            if (authorize!!.accessToken != null) {
                mAuthorizeToken = authorize!!.accessToken
                requestBuilder.addHeader(BaseApiService.authorization, "Token token=\"$mAuthorizeToken\"")
            }
        }

        if (mAuthorizeToken != null) requestBuilder.addHeader(BaseApiService.authorization, "Token token=\"$mAuthorizeToken\"")

        val config: MelnevexConfig = MelnevexConfig.getInstance()
        requestBuilder.addHeader("Melnevex-Me-App-Version", config.getVersionName())
        // Me and AIS builds, or requests made with the configured REST key, use the Me-prefixed headers
        val isMeOrAis: Boolean = config.getAppCode() == "ME_102" || config.getAppCode() == "AIS_102"
        // The key comparisons below can only switch this flag on, never off, so an ME_102 or
        // AIS_102 build always gets the Me-prefixed headers.
        var isDevelopView: Boolean = isMeOrAis
        if (mRestAPIKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if (mRestAPIKey == config.getRestApiKey()) {
                isDevelopView = true
            }
        } else {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", config.getRestApiKey())
        }
        // getRequest passes MelnevexConfig's restApiKey here, so for requests built there this check
        // decides the Me-prefixed flag header and the MelnevexMe user agent.
        if (restAPIKey == config.getRestApiKey()) {
            isDevelopView = true
        }
        // The global-test flag comes from the current session token; when it is set, the single
        // value "d" is sent under either the Me-prefixed or the plain flag header, depending on
        // isDevelopView.
        val userSession: UserSession = ClientMeService.getInstance().getUserContext().getUserInfo()
        val isGlobalTest = userSession.token.isGlobalTest
        if (isGlobalTest) {
            if (isDevelopView) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }
        if (isDevelopView) {
            requestBuilder.addHeader(BaseApiService.userAgent, "MelnevexMe/" + config.getVersionName() + "/OkHttp Headers.java")
        } else {
            requestBuilder.addHeader(BaseApiService.userAgent, "Melnevex/" + config.getVersionName() + "/OkHttp Headers.java")
        }
        // `it ?: 0` treats a missing version as zero, so a stored version of 2 adds "TokenVersion:
        // 2", while null or 0 adds nothing.
        tokenVersion.let {
            if ((it ?: 0) > 0){
                requestBuilder.addHeader("TokenVersion",tokenVersion.toString());
            }
        }

        return requestBuilder
    }


    /**
     * Recomputed on every read, so each body reflects the login state at the moment it is built. A
     * guest gets tokenKey "Guest" and testUser false. A logged-in user gets their access token,
     * and `!!` throws if that token is null. The body's tokenVersion is fixed at 2 and does not
     * follow the tokenVersion field used for headers.
     */
    private val dataTokenContext: DataTokenContextInfo
        get() {
            val appCode = ApiConstants.appCode
            var isCanUseFeature = false
            var tokenKey = "Guest"
            if (ClientMeService.getInstance().getUserContext().isLoggedIn()) {
                isCanUseFeature =
                    ClientMeService.getInstance().getUserContext()!!.getUserInfo().canUseFeature()
                tokenKey = ClientMeService.getInstance().getUserContext()!!.getUserInfo().getToken().getAccessToken()!!
            }

            val dataTokenContextInfo = DataTokenContextInfo()
            dataTokenContextInfo.tokenKey = tokenKey
            dataTokenContextInfo.testUser = isCanUseFeature
            dataTokenContextInfo.appCode = appCode
            dataTokenContextInfo.tokenVersion = 2
            return dataTokenContextInfo
        }


    override val serviceUrl: String
        get() {
            return UrlService.getUrlShopService()
        }

    /**
     * Must be called before any request method, since it is the only place the lateinit service is
     * assigned.
     */
    override fun initialService(retrofit: Retrofit) {
        this.service = retrofit.create<ObShopRetro>(ObShopRetro::class.java)
    }

    /**
     * The codes are copied into a new list, so later changes to the caller's list do not alter the
     * body; an empty list is sent as an empty bookCodes array.
     */
    fun requestBookInfos(
        itemCode: List<String>,
        listener: ApiCallback<BookRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        val contents = ArrayList<String>()
        contents.addAll(itemCode)
        val body = ObBookInfoRequestBody()
        body.tokenContext = dataTokenContext
        body.bookCodes = contents

        return internallCall(service.requestBookInfos(body), listener)
    }

    /**
     * The single-code form wraps the code in a one-element list and calls the same endpoint as the
     * list form.
     */
    fun requestBookInfos(
        itemCode: String,
        listener: ApiCallback<BookRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        val contents = ArrayList<String>()
        contents.add(itemCode)
        val body = ObBookInfoRequestBody()
        body.tokenContext = dataTokenContext
        body.bookCodes = contents
        return internallCall(service.requestBookInfos(body), listener)
    }

    /**
     * Always asks for the first page only: start 0 and at most 50 back issues, with optionalParams
     * explicitly null.
     */
    fun requestGetBackIssueByMagazineCode(
        code: String, listener: ApiCallback<WidgetListRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        val body = WidgetBackIssueInfoBody()
        body.tokenContext = dataTokenContext
        body.magazineCode = code
        body.optionalParams = null
        body.length = 50
        body.start = 0

        return internallCall(service.requestGetBackIssueByMagazineCode(body), listener)
    }

    /**
     * BOOK, NOVEL and CARTOON go to the book endpoint with bookCode; every other type, DISNEYBOOK
     * included, goes to the magazine endpoint with the code sent as issueCode. The hide-mature
     * flag is refreshed from ConfigChecker before sending, so this request uses the current
     * setting.
     */
    fun requestGetIsUserWishInfo(
        type: Int, code: String,
        listener: ApiCallback<ObIsUerWishRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode
        setHideMature(ConfigChecker.hideMature(mContext))

        val subscription: Disposable

        if (type == ContentType.BOOK.intValue || type == ContentType.NOVEL.intValue || type == ContentType.CARTOON.intValue) {
            val body = ObRequestIsUserWishBookInfoBody()
            body.tokenContext = dataTokenContext
            body.bookCode = code

            subscription = internallCall(service.requestGetIsUserWishBookInfo(body), listener)
        } else {
            val body = ObRequestIsUserWishMagazineInfoBody()
            body.tokenContext = dataTokenContext
            body.issueCode = code

            subscription = internallCall(service.requestGetIsUserWishMagazineInfo(body), listener)
        }

        return subscription
    }

    /**
     * start and length are passed through unchecked, so paging bounds are left to the server.
     */
    fun requestGetPromotionInfo(
        id: String, start: Int, length: Int,
        listener: ApiCallback<GetPromotionRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        val body = ObserviceGetPromotionInfoBody()
        body.tokenContext = dataTokenContext
        body.sortId = id
        body.start = start
        body.length = length

        return internallCall(service.requestGetPromotionInfo(body), listener)
    }

    fun requestGetSubWidgetInfo(
        idCode: String, start: Int, length: Int,
        listener: ApiCallback<SubWidgetRequestResult>
    ): Disposable {
        // The flag is read before the app code is set, but the order has no effect, because both
        // only fill fields that are turned into headers when the request is sent.
        val hideMature = ConfigChecker.hideMature(mContext)
        mAppCode = ApiConstants.appCode
        this.setHideMature(hideMature);

        val body = ObSubWidgetInfoRequestBody()
        body.tokenContext = dataTokenContext
        body.id = idCode
        body.start = start
        body.length = length

        return internallCall(service.requestGetSubWidgetInfo(body), listener)
    }

    /**
     * The byte list goes into the body as it is, with no filtering or copying.
     */
    fun requestGetUserFollowInfo(
        type: List<Byte>,
        listener: ApiCallback<GetUserFollowRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        val body = ObserviceGetUserFollowInfoBody()
        body.tokenContext = dataTokenContext
        body.type = type

        return internallCall(service.requestGetUserFollowInfo(body), listener)
    }

    /**
     * The token and version are stored on the instance rather than in the body, so this call
     * changes the Authorization and TokenVersion headers of every later request too. The body's
     * token context is still built from the session, not from the token passed in.
     */
    fun requestGetUserWishBookInfo(
        start: Int, length: Int,
        token: String, tokenVersion: Int, hidemature: Boolean,
        listener: ApiCallback<GetUserWishBookInfoResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode
        this.mAuthorizeToken = token
        this.tokenVersion = tokenVersion
        this.setHideMature(hidemature)

        val body = ObRequestUserWishBookInfoBody()
        body.tokenContext = dataTokenContext
        body.start = start
        body.length = length

        return internallCall(service.requestGetUserWishBookInfo(body), listener)
    }

    /**
     * Same shared-state effect as the book wish-list call: the token, version and hide-mature
     * value passed in stay in place for later requests.
     */
    fun requestGetUserWishMagazineInfo(
        start: Int, length: Int, token: String, tokenVersion: Int,
        hidemature: Boolean, listener: ApiCallback<GetUserWishMagazineInfoResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode
        this.mAuthorizeToken = token
        this.tokenVersion = tokenVersion
        this.setHideMature(hidemature)

        val body = ObRequestUserWishMagazineInfoBody()
        body.tokenContext = dataTokenContext
        body.start = start
        body.length = length

        return internallCall(service.requestGetUserWishMagazineInfo(body), listener)
    }

    fun requestGetWidgetByID(
        id: String, listener: ApiCallback<WidgetRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        // Like the sub-widget and wish checks, this refreshes the hide-mature header from
        // ConfigChecker; the other catalog calls reuse whatever value was stored last.
        setHideMature(ConfigChecker.hideMature(mContext))
        val body = GetWidgetByIdInfoBody()
        body.tokenContext = dataTokenContext
        body.id = id

        return internallCall(service.requestGetWidgetByID(body), listener)
    }

    fun requestItemReview(
        itemCode: String, start: Int, length: Int, type: Int,
        listener: ApiCallback<ItemReviewRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode


        val body = ObItemReviewRequestBody()
        body.tokenContext = dataTokenContext
        body.start = start
        body.length = length

        // The server item id carries a type prefix: type MAGAZINE with code "M1" becomes
        // "magazinecode_M1", and any other type with "B7" becomes "bookcode_B7".
        if (type == ContentType.MAGAZINE.intValue) {
            body.itemId = "magazinecode_$itemCode"
        } else {
            body.itemId = "bookcode_$itemCode"
        }

        return internallCall(service.requestItemReview(body), listener)
    }

    /**
     * The single magazine code is wrapped in a one-element list, because the body field takes a
     * list of codes.
     */
    fun requestMagazineInfo(
        itemCode: String, listener: ApiCallback<MagazineRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        val contents = ArrayList<String>()
        contents.add(itemCode)
        val body = ObMagazineInfoRequestBody()
        body.tokenContext = dataTokenContext
        body.magazineCodes = contents

        return internallCall(service.requestMagazineInfo(body), listener)
    }

    /**
     * The single-code form wraps the code in a one-element list and calls the same endpoint as the
     * list overload below.
     */
    fun requestMagazineIssueInfo(
        itemCode: String, listener: ApiCallback<MagazineIssueRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        val contents = ArrayList<String>()
        contents.add(itemCode)
        val body = ObMagazineIssueRequestBody()
        body.tokenContext = dataTokenContext
        body.magazineIssueCodes = contents

        return internallCall(service.requestMagazineIssueInfo(body), listener)
    }


    /**
     * The list form copies the codes into a new list, so the caller can reuse or change its list
     * after the call.
     */
    fun requestMagazineIssueInfo(
        itemCode: List<String>, listener: ApiCallback<MagazineIssueRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        val contents = ArrayList<String>()
        contents.addAll(itemCode)
        val body = ObMagazineIssueRequestBody()
        body.tokenContext = dataTokenContext
        body.magazineIssueCodes = contents

        return internallCall(service.requestMagazineIssueInfo(body), listener)
    }

    /**
     * The item code is sent as a search keyword across category "_All" rather than as an exact
     * code lookup.
     */
    fun requestMetaBook(
        itemCode: String, start: Int, length: Int,
        listener: ApiCallback<MetaBookRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        val body = ObMetaBookRequestBody()
        body.tokenContext = dataTokenContext
        body.categoryCode = "_All"
        body.keyword = itemCode
        body.start = start
        body.length = length

        return internallCall(service.requestMetaBook(body), listener)
    }

    /**
     * The item code is sent as magazineCode, with the fixed magazineType and the caller's paging
     * values.
     */
    fun requestMetaMagazineIssue(
        itemCode: String, start: Int, length: Int,
        listener: ApiCallback<MetaMagazineIssueRequestResult>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        val body = ObMetaMagazineIssueRequestBody()
        body.tokenContext = dataTokenContext
        body.magazineType = 2
        body.magazineCode = itemCode
        body.start = start
        body.length = length

        return internallCall(service.requestMetaMagazineIssue(body), listener)
    }

    /**
     * The four book-like types give a "bookcode_" id, e.g. NOVEL with "N9" becomes "bookcode_N9";
     * everything else gets "issuecode_", whereas reviews use "magazinecode_".
     */
    fun requestObSubmitChat(
        type: Int, itemCode: String, userId: String, textChat: String,
        subject: String, listener: ApiCallback<Any>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        val message = MessageInfo()
        message.messageText = textChat
        message.messager = userId
        message.subject = subject

        val body = MessageBody()
        body.message = message
        body.tokenContext = dataTokenContext

        if (type == ContentType.BOOK.intValue || type == ContentType.DISNEYBOOK.intValue || type == ContentType.NOVEL.intValue || type == ContentType.CARTOON.intValue) {
            body.itemId = "bookcode_$itemCode"
        } else {
            body.itemId = "issuecode_$itemCode"
        }

        return internallCall(service.requestObSubmitChat(body), listener)
    }

    fun requestObSubmitReview(
        type: Int, itemCode: String, reviewer: String, reviewText: String,
        rating: Int, subject: String, listener: ApiCallback<Any>
    ): Disposable {
        mAppCode = ApiConstants.appCode

        // The user id sent with the review is the signed-in profile's email address, taken from
        // the session whatever reviewer name is passed in.
        val profileDetailInfo = ClientMeService.getInstance().getUserContext().getUserInfo().profileDetail
        val userID = profileDetailInfo.emailAddress

        val submitReviewInfo = SubmitReviewInfo()
        submitReviewInfo.reviewer = reviewer
        submitReviewInfo.reviewText = reviewText
        submitReviewInfo.rating = rating
        submitReviewInfo.userId = userID
        submitReviewInfo.subject = subject

        // This body gets no token context, unlike every other request in this class.
        val body = SubmitReviewBody()
        body.review = submitReviewInfo


        if (type == ContentType.BOOK.intValue || type == ContentType.DISNEYBOOK.intValue || type == ContentType.NOVEL.intValue || type == ContentType.CARTOON.intValue) {
            body.itemId = "bookcode_$itemCode"
        } else {
            body.itemId = "magazinecode_$itemCode"
        }

        return internallCall(service.requestObSubmitReview(body), listener)
    }

    /**
     * Any call leaves a non-null string, so once this has run the HideMature header is sent on
     * every later request, as "false" when hiding is off.
     */
    fun setHideMature(HideMature: Boolean) {
        mHideMature = "false"

        if(HideMature){
            mHideMature = "true";
        }
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
