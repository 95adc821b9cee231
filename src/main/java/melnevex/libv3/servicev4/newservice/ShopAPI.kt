/*
 * Builds shop URLs for catalogue, detail, rating, search, streaming and widget endpoints and sends
 * them through a Retrofit interface, returning the Disposable from internallCall to the caller.
 * Each public method first writes some of the shared fields (app code, access token, token
 * version, hide-mature header text). It then builds a URL from serviceUrl, another base or a
 * caller's link and passes the Retrofit call and listener to internallCall. getRequest rewrites
 * every outgoing request and reads those shared fields through addVersionApp, so a request's
 * headers carry whatever the fields hold when it is rebuilt. initialService must run before any
 * request method, because every method calls through the service it creates.
 */
package melnevex.libv3.servicev4.newservice

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.data.type.ContentType
import melnevex.lib.device.ConfiguationDevice
import melnevex.lib.payment.BaseApiService
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.service.UrlService
import melnevex.lib.preferences.ConfigChecker
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.libv3.servicev4.shop.category.CategoryRequestResult
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson
import melnevex.libv3.servicev4.shop.checker.parentcodevalue.json.BundleCheckerJson
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewResult
import melnevex.libv3.servicev4.shop.feature.model.ObAudioWidgetCoreRequestResult
import melnevex.libv3.servicev4.shop.freemium.FreemiumRequestResult
import melnevex.libv3.servicev4.shop.publisher.PublisherCategoryJson
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4
import melnevex.libv3.servicev4.shop.topchart.TopchartCategoriesMenuRequestResult
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuRequestResult
import melnevex.libv3.servicev4.shop.topchart.TopchartWidgetJson
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4
import melnevex.libv3.servicev4.shop.widget.model.freemium.FreemiumRequestResultServiceV4
import retrofit2.Retrofit

/**
 * Shop service client. Every request method stores app code, token, token version and hide-mature
 * flag in fields, and getRequest reads those fields, as the call found them, when it builds the
 * call's request. A value one method sets stays in place for later methods that do not overwrite
 * it.
 */
class ShopAPI(context: Context) : BaseApiService(context) {
    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"

    }

    private var mContext: Context = context
    /**
     * Created by initialService. Because it is lateinit, any request method called before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var service: ShopAPIRetro
    /**
     * When non-null it is sent as the Melnevex-AppCode header. Most request methods also use it as
     * the path segment after app.
     */
    private var mAppCode: String? = null
    /**
     * Sent wrapped in Token token="…", so a token abc becomes the header value Token token="abc".
     * It keeps the value from the last method that assigned it.
     */
    private var mAuthorizeToken: String? = null
    /**
     * When null, addVersionApp sends the configured REST key instead. When it equals the
     * configured key, it also selects the Me header set.
     */
    private var mRestAPIKey: String? = null
    private var authorize: AuthorInfo? = null
    /**
     * Values for the type query parameter that requestGetSearchShopInfoByType chooses from the
     * content type.
     */
    private val TYPE_SEARCH_BOOK = "book"
    private val TYPE_SEARCH_MAGAZINE = "magazine"
    private val TYPE_SEARCH_AUDIO = "audio"
    private val TYPE_SEARCH_DISNEY = "disney"
    private val TYPE_SEARCH_SKILLLANE = "skilllane"
    private val TYPE_SEARCH_ALL = "all"
    /**
     * Appended as raw text, so the URL it joins must already contain a query start, such as a
     * trailing ? or an earlier parameter.
     */
    private val QUERY_PARAM_HIDEMATURE = "&hideMature="

    /**
     * Holds the text form of the last setHideMature call. While it is null, no HideMature header
     * is sent.
     */
    private var mHideMature: String? = null
    /**
     * Only values above zero produce a TokenVersion header. The initial null and the 0 set by the
     * widget and freemium info methods both leave the header out.
     */
    private var tokenVersion: Int? = null

    /**
     * Adds the app, filter, auth, version, REST key, flag and User-Agent headers to the given
     * builder and returns that same builder. Request.Builder.header replaces any earlier value
     * with the same name, so these values win over headers of the same name that the Retrofit call
     * may have set.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restAPIKey: String): Request.Builder {
        if (mAppCode != null)
            requestBuilder.header("Melnevex-AppCode", mAppCode!!)
        if (mHideMature != null)
            requestBuilder.header("HideMature", mHideMature!!)
        if (mAuthorizeToken != null)
            requestBuilder.header(BaseApiService.authorization, "Token token=\"" + mAuthorizeToken!! + "\"")
        requestBuilder.header("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

        // Operator code or REST key decides between the Me and the plain header set
        var isMe = MelnevexConfig.getInstance().operatorCode == "ME_102" || MelnevexConfig.getInstance().operatorCode == "AIS_102"

        // Both branches send a REST key header, so every rebuilt request carries one: the stored
        // key when present, otherwise the configured key.
        if (mRestAPIKey != null) {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey)
                isMe = true
        } else {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)
        }
        // The flag header is added only for tokens marked as global test, and its name depends on
        // isMe.
        val isGlobalTest = ClientMeService.getInstance().userContext.userInfo.token.isGlobalTest

        // A caller key equal to the configured key marks the request as Me whatever the operator
        // code is. getRequest passes the configured key, read just before this call.
        if (restAPIKey == MelnevexConfig.getInstance().restApiKey) isMe = true

        // Example: with a global-test token, a Me request gets Melnevex-Me-Flags set to d, while a
        // request that is not Me gets Melnevex-Flags instead.
        if (isGlobalTest) {
            if (isMe) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }

        // For example, a Me request gets User-Agent "MelnevexMe/" followed by the configured
        // appVersion.
        var agent = if (isMe) "MelnevexMe/" else "Melnevex/"
        requestBuilder.header(BaseApiService.userAgent, agent + MelnevexConfig.getInstance().appVersion)

        if (tokenVersion != null && tokenVersion!! > 0)
            requestBuilder.header("TokenVersion", tokenVersion.toString())

        return requestBuilder
    }

    /**
     * Derives the filter from the configured age rating on every call, so a config change takes
     * effect on the next request built.
     */
    private fun isHideMature(): Boolean {
        return ConfigChecker.isHideMatureEnabled(MelnevexConfig.getInstance().ageRating)
    }

    /**
     * Example: a URL ending in alsoBought? with true becomes alsoBought?&hideMature=true.
     */
    private fun setHideMatureContent(requestUrl: String, isHideMature: Boolean): String {
        return requestUrl + QUERY_PARAM_HIDEMATURE + isHideMature
    }

    /**
     * Only stores the header text. Each method adds the query parameter on its own, and some
     * methods send one without the other.
     */
    fun setHideMature(isHideMature: Boolean) {
        mHideMature = "false"
        if (isHideMature) mHideMature = "true"
    }

    /**
     * Rebuilds each outgoing request with the same URL and tag. It adds the shared-field headers
     * from addVersionApp, then the language and JSON content headers.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        // An empty configured language falls back to the device locale. For example, an en locale
        // is sent as Accept-Language en;q=1.
        val currLang = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            Locale.getDefault().language
        } else {
            MelnevexConfig.getInstance().language
        }

        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val original = chain.request()
        // Request customization: add request headers
        val requestBuilder = original.newBuilder()
                .url(original.url())

        // Reads the shared fields here, when the request is rebuilt. A method called after this
        // request was queued but before this point can therefore change its headers.
        var newBuilder = addVersionApp(requestBuilder, restApiKey);

        newBuilder.header(BaseApiService.acceptLanguage, "$currLang;q=1")
        newBuilder.header(BaseApiService.contentType, "application/json")
        newBuilder.header(BaseApiService.accept, "application/json")
        // Keeps the original request's tag on the rebuilt request.
        newBuilder.tag(chain.request().tag())
        return newBuilder.build()
    }

    /**
     * Base for the methods that build paths from scratch, except requestArticleFeature and the
     * corporate streaming call. The string-joined URLs need it to end with a slash to form valid
     * paths.
     */
    override val serviceUrl: String
        get() {
            return UrlService.getUrlShopv4Service()
        }

    /**
     * Must run before any request method, because all of them call through service.
     */
    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ShopAPIRetro::class.java)
    }

    //requestArticleFeature
    fun requestArticleFeature(listener: ApiCallback<WidgetRequestResultServiceV4>): Disposable {
        // Uses UrlService.getUrlBase instead of serviceUrl, so the path is
        // app/<code>/widget/feature under a different base. The token and token version stay as
        // earlier calls left them.
        this.mAppCode = ConfiguationDevice.APPCODE
        val uri: Uri = Uri.parse(UrlService.getUrlBase()).buildUpon()
                .appendPath("app")
                .appendPath(mAppCode)
                .appendPath("widget")
                .appendPath("feature")
                .build()

        // Sets only the HideMature header; this URL carries no hideMature query parameter.
        setHideMature(isHideMature())
        return internallCall(service.requestArticleFeature(uri.toString()), listener)

    }

    //requestAudioDetail
    fun requestAudioDetail(issueCode: String, listener: ApiCallback<AudioDetailJson>): Disposable {

        // The detail methods share this prelude: the current access token, the configured app code
        // and token version 2. The interceptor turns all three into headers.
        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2

        val builder = Uri.parse(serviceUrl ).buildUpon()

        builder.appendPath("app")
        builder.appendPath(mAppCode)
        builder.appendPath("audio")
        builder.appendPath(issueCode)

        // Example: issue code X under app code A yields app/A/audio/X?hideMature=false when the
        // age rating does not enable the filter.
        builder.appendQueryParameter("hideMature", isHideMature().toString())
        return internallCall(service.requestAudioDetail(builder.build().toString()), listener)
    }

    //requestAudioDetailInfoWithLinkUrl
    fun requestAudioDetailInfoWithLinkUrl(
            linkUrl: String,
            listener: ApiCallback<AudioDetailJson>): Disposable {

        // The link URL is passed unchanged, so no hideMature or paging parameter is added. The
        // HideMature header keeps its earlier value.
        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2

        return internallCall(service.requestAudioDetailInfoWithLinkUrl(linkUrl), listener)
    }

    //requestBackIssue
    fun requestBackIssue(headCode: String, start: Int, length: Int, listener: ApiCallback<DetailBackIssueResult>): Disposable {

        // Paging is by start offset and length. For example, start 20 and length 10 add
        // start=20&length=10 before hideMature on the magazine backissue path.
        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2
        val builder = Uri.parse(serviceUrl ).buildUpon()

        builder.appendPath("app")
        builder.appendPath(mAppCode)
        builder.appendPath("magazine")
        builder.appendPath(headCode)
        builder.appendPath("backissue")

        builder.appendQueryParameter("start", start.toString())
        builder.appendQueryParameter("length", length.toString())
        builder.appendQueryParameter("hideMature", isHideMature().toString())
        return internallCall(service.requestBackIssue(builder.build().toString()), listener)

    }

    //requestBookDetail
    fun requestBookDetail(issueCode: String, listener: ApiCallback<BookDetailInfoResult>): Disposable {

        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2
        val builder = Uri.parse(serviceUrl ).buildUpon()

        builder.appendPath("app")
        builder.appendPath(mAppCode)
        builder.appendPath("book")
        builder.appendPath(issueCode)

        builder.appendQueryParameter("hideMature", isHideMature().toString())

        return internallCall(service.requestBookDetail(builder.build().toString()), listener)

    }

    //requestBookDetailInfoWithLinkUrl
    fun requestBookDetailInfoWithLinkUrl(
            linkUrl: String,
            listener: ApiCallback<BookDetailInfoResult>): Disposable {

        // As with the audio link variant, the link is sent unchanged and only the auth headers are
        // refreshed.
        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2
        return internallCall(service.requestBookDetailInfoWithLinkUrl(linkUrl), listener)

    }

    //requestBookDetailUserAlsoBought
    fun requestBookDetailUserAlsoBought(bookCode: String, hideMatureContent: Boolean, listener: ApiCallback<DetailOtherIssueResult>): Disposable {

        // Only the app code is refreshed. The token, token version and HideMature header stay as
        // earlier calls set them.
        mAppCode = ConfiguationDevice.APPCODE
        // Joined as plain text, so bookCode is not percent-encoded. The trailing ? lets
        // setHideMatureContent append &hideMature= directly.
        val baseUrl = "${serviceUrl  }app/$mAppCode/book/$bookCode/alsoBought?"
        val url = setHideMatureContent(baseUrl, hideMatureContent)
        return internallCall(service.requestBookDetailUserAlsoBought(url), listener)

    }

    //requestBundleParentCode
    fun requestBundleParentCode(
            appCode: String,
            issueCode: String,
            accessToken: String,
            listener: ApiCallback<BundleCheckerJson>): Disposable {

        // The caller's app code and token replace the shared ones. Later calls that do not set
        // these fields keep these values.
        this.mAuthorizeToken = accessToken
        this.mAppCode = appCode
        this.tokenVersion = 2
        val builder = Uri.parse(serviceUrl ).buildUpon()

        builder.appendPath("app")
        builder.appendPath(this.mAppCode)
        builder.appendPath("bundle")
        builder.appendPath(issueCode)
        return internallCall(service.requestBundleParentCode(builder.build().toString()), listener)
    }

    //requestCategoryByLinkUrl
    fun requestCategoryByLinkUrl(
            linkUrl: String,
            listener: ApiCallback<CategoryRequestResult>): Disposable {

        this.mAppCode = ConfiguationDevice.APPCODE

        // The age-rating filter goes into both the query and, through setHideMature, the header.
        val builder = Uri.parse(linkUrl).buildUpon();
        builder.appendQueryParameter("hideMature", isHideMature().toString())
        setHideMature(isHideMature())
        return internallCall(service.requestCategoryByLinkUrl(builder.build().toString()), listener)

    }

    //requestCategoryPublisher
    fun requestCategoryPublisher(contentType: ContentType, listener: ApiCallback<PublisherCategoryJson>): Disposable {

        this.mAppCode = ConfiguationDevice.APPCODE
        // A null age rating means no filter; otherwise ConfigChecker decides.
        val isHideMature = if (MelnevexConfig.getInstance().ageRating != null)
            ConfigChecker.isHideMatureEnabled(MelnevexConfig.getInstance().ageRating)
        else false

        val builder = Uri.parse(serviceUrl ).buildUpon();
        builder.appendPath("app")
        builder.appendPath(mAppCode)
        builder.appendPath("widgets")

        // Content types outside the seven listed add no segment, which gives
        // app/<code>/widgets/newpublisher.
        when (contentType) {
            ContentType.BOOK -> {
                builder.appendPath("books")
            }
            ContentType.MAGAZINE -> {
                builder.appendPath("magazines")
            }
            ContentType.NEWSPAPER -> {
                builder.appendPath("newspapers")
            }
            ContentType.NOVEL -> {
                builder.appendPath("novel")
            }
            ContentType.DISNEYBOOK -> {
                builder.appendPath("disney")
            }
            ContentType.AUDIO -> {
                builder.appendPath("audio")
            }
            ContentType.SKILLLANE -> {
                builder.appendPath("skilllane")
            }
            else -> {}
        }

        builder.appendPath("newpublisher");
        builder.appendQueryParameter("hideMature", isHideMature().toString())
        setHideMature(isHideMature)
        return internallCall(service.requestCategoryPublisher(builder.build().toString()), listener)

    }

    //requestCategorySortMenuJson
    fun requestCategorySortMenuJson(
            linkUrl: String,
            hideMature: Boolean,
            listener: ApiCallback<CategorySortMenuJson>): Disposable {
        // Unlike the methods that read the age rating, this one takes the filter from the caller
        // for both the query and the header.
        this.mAppCode = ConfiguationDevice.APPCODE

        val uri: Uri.Builder = Uri.parse(linkUrl).buildUpon();
        uri.appendQueryParameter("hideMature", hideMature.toString())

        setHideMature(hideMature)
        return internallCall(service.requestCategorySortMenuJson(uri.build().toString()), listener)

    }

    //requestCorpSkillLaneStreamingUrl
    fun requestCorpSkillLaneStreamingUrl(
            appCode: String,
            courseId: String,
            chapterId: Int,
            listener: ApiCallback<SkillLaneChapterStreamingUrlResult>): Disposable {

        this.mAppCode = appCode

        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        val classUri = UrlService.corporateEnabled

        // The path uses the configured app code. The appCode argument only reaches the
        // Melnevex-AppCode header.
        val builder = Uri.parse("https://corporate.api.example/").buildUpon()
                .appendPath("app")
                .appendPath(MelnevexConfig.getInstance().appCode)
                .appendPath("course")
                .appendPath(courseId)
                .appendPath("chapter")
                .appendPath(chapterId.toString())
                .build()

        // Sets no token version, so the TokenVersion header follows whatever the previous method
        // left.
        setHideMature(isHideMature())
        return internallCall(service.requestCorpSkillLaneStreamingUrl(builder.toString()), listener)
    }


    //requestFeature
    fun requestFeature(contentType: Int, isFree: Boolean, listener: ApiCallback<ObAudioWidgetCoreRequestResult>): Disposable {

        // The numeric content type is matched against ContentType.intValue, and any unmatched
        // value falls through to book.
        mAuthorizeToken = ClientMeService.getInstance().userContext.userInfo.token.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2
        val builder = Uri.parse(serviceUrl ).buildUpon();
        builder.appendPath("app")
        builder.appendPath(ConfiguationDevice.APPCODE)
        builder.appendPath("widgets")

        if (contentType == ContentType.MAGAZINE.intValue) {
            builder.appendPath("magazine")
        } else if (contentType == ContentType.NEWSPAPER.intValue) {
            builder.appendPath("newspaper")
        } else if (contentType == ContentType.AUDIO.intValue) {
            builder.appendPath("audio")
        } else if (contentType == ContentType.DISNEYBOOK.intValue) {
            builder.appendPath("disney")
        } else if (contentType == ContentType.NOVEL.intValue) {
            builder.appendPath("novel")
        } else {
            builder.appendPath("book")
        }

        // Example: a paid magazine gives app/<code>/widgets/magazine/feature, and a free one ends
        // in free instead.
        if (isFree) {
            builder.appendPath("free")
        } else {
            builder.appendPath("feature")
        }

        builder.appendQueryParameter("hideMature", isHideMature().toString())

        return internallCall(service.requestFeature(builder.build().toString()), listener)
    }

    //requestFreemium
    fun requestFreemium(listener: ApiCallback<FreemiumRequestResult>): Disposable {

        // Same prelude as the detail methods. The path app/<code>/widgets/freemium/feature does
        // not depend on any argument.
        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2
        val builder = Uri.parse(serviceUrl ).buildUpon();

        builder.appendPath("app")
        builder.appendPath(mAppCode)
        builder.appendPath("widgets")
        builder.appendPath("freemium")
        builder.appendPath("feature")

        builder.appendQueryParameter("hideMature", isHideMature().toString())

        return internallCall(service.requestFreemium(builder.build().toString()), listener)

    }

    //requestFreemiumInfo
    fun requestFreemiumInfo(
            linkUrl: String,
            start: Int,
            length: Int,
            hideMature: Boolean,
            listener: ApiCallback<FreemiumRequestResultServiceV4>): Disposable {
        this.mAppCode = ConfiguationDevice.APPCODE
        // Token version 0 leaves out the TokenVersion header for this call, and for later calls
        // until another method sets 2.
        this.tokenVersion = 0
        setHideMature(hideMature)
        val builder = Uri.parse(linkUrl).buildUpon()

        // Parameters are appended in the order hideMature, start, length after any query the link
        // already has.
        builder.appendQueryParameter("hideMature", hideMature.toString())
        builder.appendQueryParameter("start", start.toString())
        builder.appendQueryParameter("length", length.toString())

        return internallCall(service.requestFreemiumInfo(builder.build().toString()), listener)

    }

    //requestGetSearchShopInfoByType
    fun requestGetSearchShopInfoByType(
            type: ContentType,
            hideMatureContent: Boolean,
            keyword: String,
            start: Int,
            length: Int,
            appCode: String,
            accessToken: String,
            listener: ApiCallback<SearchShopResult>): Disposable {
        // The caller's app code and token feed both the path and the headers, and they stay in the
        // fields afterwards.
        this.mAuthorizeToken = accessToken
        this.mAppCode = appCode
        this.tokenVersion = 2
        val baseUrl = StringBuilder()
        // Example: keyword a b with start 0 and length 20 gives
        // app/<code>/widget/search?keyword=a%20b&start=0&length=20.
        baseUrl.append(serviceUrl )
                .append("app/")
                .append(this.mAppCode)
                .append("/widget/search?")
                .append("keyword=")
                .append(Uri.encode(keyword))
                .append("&start=")
                .append(start.toString())
                .append("&length=")
                .append(length.toString())

        var fullUrl: StringBuilder

        // NONE searches all types and newspaper shares the magazine type. Types without a branch,
        // such as novel, search as book.
        fullUrl = if (type == ContentType.NONE) {
            baseUrl.append("&type=")
                    .append(TYPE_SEARCH_ALL)
        } else if (type == ContentType.MAGAZINE || type == ContentType.NEWSPAPER) {
            baseUrl.append("&type=")
                    .append(TYPE_SEARCH_MAGAZINE)
        } else if (type == ContentType.AUDIO) {
            baseUrl.append("&type=")
                    .append(TYPE_SEARCH_AUDIO)
        } else if (type == ContentType.DISNEYBOOK) {
            baseUrl.append("&type=")
                    .append(TYPE_SEARCH_DISNEY)
        } else if (type == ContentType.SKILLLANE) {
            baseUrl.append("&type=")
                    .append(TYPE_SEARCH_SKILLLANE)
        } else {
            baseUrl.append("&type=")
                    .append(TYPE_SEARCH_BOOK)
        }

        // The hide-mature flag is appended last, after type, and the HideMature header is not
        // changed here.
        val url = setHideMatureContent(fullUrl.toString(), hideMatureContent)

        return internallCall(service.requestGetSearchShopInfoByType(url), listener)

    }

    //requestIssueByAuthor
    fun requestIssueByAuthor(
            issueCode: String,
            authorId: Int,
            type: ContentType,
            listener: ApiCallback<DetailOtherIssueResult>): Disposable {
        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2
        val builder = Uri.parse(serviceUrl ).buildUpon();
        builder.appendPath("app")
        builder.appendPath(mAppCode)

        // Disney titles use a disney path segment, and every other type uses book, before
        // author/<authorId>.
        if (type == ContentType.DISNEYBOOK) {
            builder.appendPath("disney")
            builder.appendPath(issueCode);
        } else {
            builder.appendPath("book")
            builder.appendPath(issueCode);

        }
        builder.appendPath("author")
        builder.appendPath(authorId.toString())
        builder.appendQueryParameter("hideMature", isHideMature().toString())
        return internallCall(service.requestIssueByAuthor(builder.build().toString()), listener)

    }

    //requestMagazineDetail
    fun requestMagazineDetail(issueCode: String, listener: ApiCallback<MagazineDetailInfoResult>): Disposable {

        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2
        val builder = Uri.parse(serviceUrl ).buildUpon();

        builder.appendPath("app")
        builder.appendPath(mAppCode)
        builder.appendPath("magazineissue")
        builder.appendPath(issueCode)

        builder.appendQueryParameter("hideMature", isHideMature().toString())

        return internallCall(service.requestMagazineDetail(builder.build().toString()), listener)

    }

    //requestMagazineDetailByHeadCode
    fun requestMagazineDetailByHeadCode(headCode: String, listener: ApiCallback<MagazineDetailInfoResult>): Disposable {

        // Looks the item up by head code under magazine, while requestMagazineDetail uses
        // magazineissue with an issue code.
        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2
        val builder = Uri.parse(serviceUrl ).buildUpon();

        builder.appendPath("app")
        builder.appendPath(mAppCode)
        builder.appendPath("magazine")
        builder.appendPath(headCode)
        builder.appendQueryParameter("hideMature", isHideMature().toString())
        return internallCall(service.requestMagazineDetailByHeadCode(builder.build().toString()), listener)

    }

    //requestMagazineDetailInfoWithLinkUrl
    fun requestMagazineDetailInfoWithLinkUrl(
            linkUrl: String,
            listener: ApiCallback<MagazineDetailInfoResult>): Disposable {

        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2
        return internallCall(service.requestMagazineDetailInfoWithLinkUrl(linkUrl), listener)

    }

    //requestMagazineUserAlsoBought
    fun requestMagazineUserAlsoBought(
            headCode: String,
            bookCode: String,
            hideMatureContent: Boolean,
            contentType: ContentType,
            listener: ApiCallback<DetailOtherIssueResult>): Disposable {
        // Only the app code is refreshed; the token and token version stay as earlier calls set
        // them.
        this.mAppCode = ConfiguationDevice.APPCODE

        val builder = Uri.parse(serviceUrl ).buildUpon();

        builder.appendPath("app")
        builder.appendPath(mAppCode)

        // Other content types add no type segment, which gives
        // app/<code>/<headCode>/issue/<bookCode>.
        if (contentType == ContentType.MAGAZINE) {
            builder.appendPath("magazine")
        } else if (contentType == ContentType.NEWSPAPER) {
            builder.appendPath("newspaper")
        }

        builder.appendPath(headCode)
        builder.appendPath("issue")
        builder.appendPath(bookCode)
        // The filter comes from the caller and is sent only as a query parameter; the HideMature
        // header is not updated.
        builder.appendQueryParameter("hideMature", hideMatureContent.toString())
        return internallCall(service.requestMagazineUserAlsoBought(builder.build().toString()), listener)

    }

    //requestNewCategory
    fun requestNewCategory(contentType: ContentType, listener: ApiCallback<CategoryRequestResult>): Disposable {

        this.mAppCode = ConfiguationDevice.APPCODE
        val isHideMature = if (MelnevexConfig.getInstance().ageRating != null)
            ConfigChecker.isHideMatureEnabled(MelnevexConfig.getInstance().ageRating)
        else false

        val builder = Uri.parse(serviceUrl ).buildUpon()
        builder.appendPath("app")
        builder.appendPath(mAppCode)
        builder.appendPath("widgets")

        // Same content-type mapping as requestCategoryPublisher, but the path ends in
        // newcategories instead of newpublisher.
        when (contentType) {
            ContentType.BOOK -> {
                builder.appendPath("books")
            }
            ContentType.MAGAZINE -> {
                builder.appendPath("magazines")
            }
            ContentType.NEWSPAPER -> {
                builder.appendPath("newspapers")
            }
            ContentType.NOVEL -> {
                builder.appendPath("novel")
            }
            ContentType.DISNEYBOOK -> {
                builder.appendPath("disney")
            }
            ContentType.AUDIO -> {
                builder.appendPath("audio")
            }
            ContentType.SKILLLANE -> {
                builder.appendPath("skilllane")
            }
            else -> {}
        }

        builder.appendPath("newcategories")
        builder.appendQueryParameter("hideMature", isHideMature().toString())
        setHideMature(isHideMature)
        return internallCall(service.requestNewCategory(builder.build().toString()), listener)

    }

    //requestRatingByHeadcode
    fun requestRatingByHeadcode(headCode: String, contentType: ContentType, listener: ApiCallback<DetailRatingJson>): Disposable {
        // Sets none of the shared fields, so the app code, token and hide-mature headers are
        // whatever earlier calls left.
        val builder = Uri.parse(serviceUrl ).buildUpon();

        builder.appendPath("app")
        builder.appendPath(ConfiguationDevice.APPCODE)

        // Only magazine and newspaper add a segment; other types put the head code right after the
        // app code.
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            builder.appendPath("magazine")
        }

        builder.appendPath(headCode)
        builder.appendPath("rating")
        builder.appendQueryParameter("hideMature", isHideMature().toString())

        return internallCall(service.requestRatingByHeadcode(builder.build().toString()), listener)
    }

    //requestRatingByIssueCode
    fun requestRatingByIssueCode(
            issueCode: String,
            contentType: ContentType,
            listener: ApiCallback<DetailRatingJson>): Disposable {
        val builder = Uri.parse(serviceUrl ).buildUpon();

        builder.appendPath("app")
        builder.appendPath(ConfiguationDevice.APPCODE);

        // Magazine and newspaper use magazineissue, audio uses audio, and every other type uses
        // book.
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            builder.appendPath("magazineissue")
        } else if (contentType == ContentType.AUDIO) {
            builder.appendPath("audio")
        } else {
            builder.appendPath("book")
        }

        builder.appendPath(issueCode)
        builder.appendPath("rating")

        builder.appendQueryParameter("hideMature", isHideMature().toString())

        return internallCall(service.requestRatingByIssueCode(builder.build().toString()), listener)
    }

    //requestRelatedBook
    fun requestRelatedBook(issueCode: String, listener: ApiCallback<DetailOtherIssueResult>): Disposable {

        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        this.tokenVersion = 2
        val builder = Uri.parse(serviceUrl ).buildUpon();

        builder.appendPath("app")
        builder.appendPath(mAppCode);
        builder.appendPath("book")
        builder.appendPath(issueCode)
        builder.appendPath("relate")
        builder.appendQueryParameter("hideMature", isHideMature().toString())
        return internallCall(service.requestRelatedBook(builder.build().toString()), listener)
    }

    //requestReview
    fun requestReview(
            contentType: ContentType,
            issueCode: String,
            listener: ApiCallback<DetailReviewResult>): Disposable {
        // Computes the filter locally for the query only and, like the rating methods, leaves
        // every shared field untouched.
        val isHideMature = if (MelnevexConfig.getInstance().ageRating != null)
            ConfigChecker.isHideMatureEnabled(MelnevexConfig.getInstance().ageRating)
        else false
        val builder = Uri.parse(serviceUrl ).buildUpon();

        builder.appendPath("app")
        builder.appendPath(ConfiguationDevice.APPCODE)

        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            builder.appendPath("magazineissue")
        } else {
            builder.appendPath("book")
        }

        builder.appendPath(issueCode)
        builder.appendPath("review")
        builder.appendQueryParameter("hideMature", isHideMature.toString())

        return internallCall(service.requestReview(builder.build().toString()), listener)
    }

    //requestSkillLaneDetail

    fun requestSkillLaneDetail(
            linkUrl: String,
            listener: ApiCallback<DetailSkillLaneRequestResultServiceV4>): Disposable {

        // The link URL is sent unchanged, so the filter reaches the server only through the
        // HideMature header.
        mAppCode = ConfiguationDevice.APPCODE
        val isHideMature = if (MelnevexConfig.getInstance().ageRating != null)
            ConfigChecker.isHideMatureEnabled(MelnevexConfig.getInstance().ageRating)
        else false
        setHideMature(isHideMature)
        return internallCall(service.requestSkillLaneDetail(linkUrl), listener)

    }

    //requestSkillLaneFeature
    fun requestSkillLaneFeature(
            isFree: Boolean,
            lietener: ApiCallback<WidgetRequestResultServiceV4>): Disposable {
        this.mAppCode = ConfiguationDevice.APPCODE
        val builder = Uri.parse(serviceUrl ).buildUpon();
        builder.appendPath("app")
        builder.appendPath(mAppCode)
        builder.appendPath("widgets")
        builder.appendPath("skilllane")
        builder.appendPath("highlight")

        // The free flag is added only when true; a paid request carries no isfree parameter.
        if (isFree) {
            builder.appendQueryParameter("isfree", "true");
        }

        setHideMature(isHideMature())
        return internallCall(service.requestSkillLaneFeature(builder.build().toString()), lietener)

    }

    //requestSkillLaneStreamingUrl
    fun requestSkillLaneStreamingUrl(
            appCode: String,
            courseId: String,
            chapterId: Int,
            melnevexNumbericId: Int,

            listener: ApiCallback<SkillLaneChapterStreamingUrlResult>): Disposable {

        // Unlike the corporate variant, the path here uses the caller's app code. The token
        // version is left as earlier calls set it.
        this.mAppCode = appCode
        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken.toString()
        val builder = Uri.parse(serviceUrl ).buildUpon();
        builder.appendPath("app")
        builder.appendPath(this.mAppCode)
        builder.appendPath("skilllane")
        builder.appendPath("course")
        builder.appendPath(courseId)
        builder.appendPath("chapter")
        builder.appendPath(chapterId.toString())

        setHideMature(isHideMature())
        return internallCall(service.requestSkillLaneStreamingUrl(builder.build().toString()), listener)

    }

    //requestTopchartMenu
    fun requestTopchartMenu(
            contentType: ContentType,
            start: Int,
            length: Int,
            kindOfSelectionTap: Int,
            listener: ApiCallback<TopchartCategoriesMenuRequestResult>): Disposable? {

        // Returns null without making a request when the service URL is empty, so callers must
        // handle a null Disposable.
        if (TextUtils.isEmpty(serviceUrl ) || Uri.parse(serviceUrl) == null)
            return null;
        this.mAppCode = ConfiguationDevice.APPCODE
        val isHideMature = if (MelnevexConfig.getInstance().ageRating != null)
            ConfigChecker.isHideMatureEnabled(MelnevexConfig.getInstance().ageRating)
        else false

        val builder = Uri.parse(serviceUrl ).buildUpon()
        builder.appendPath("app")
        builder.appendPath(mAppCode)
        builder.appendPath("widgets")

        when (contentType) {
            ContentType.BOOK -> {
                builder.appendPath("books")
            }
            ContentType.MAGAZINE -> {
                builder.appendPath("magazines")
            }
            ContentType.NEWSPAPER -> {
                builder.appendPath("newspapers")
            }
            ContentType.NOVEL -> {
                builder.appendPath("novel")
            }
            ContentType.DISNEYBOOK -> {
                builder.appendPath("disney")
            }
            ContentType.AUDIO -> {
                builder.appendPath("audio")
            }
            ContentType.SKILLLANE -> {
                builder.appendPath("skilllane")
            }
            else -> {}
        }


        // 0 selects topchart and 1 selects newarrival. Any other value ends the path at the
        // content-type segment.
        if (kindOfSelectionTap == 0) {
            builder.appendPath("topchart")
        } else if (kindOfSelectionTap == 1) {
            builder.appendPath("newarrival")
        }
        setHideMature(isHideMature)
        return internallCall(service.requestTopchartMenu(builder.build().toString()), listener)
    }


    //requestTopchartMenuInfo
    fun requestTopchartMenuInfo(
            linkUrl: String,
            listener: ApiCallback<TopchartPaymentMenuRequestResult>): Disposable {

        // Refreshes the token but not the token version, which stays as the last method set it.
        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        val isHideMature = if (MelnevexConfig.getInstance().ageRating != null)
            ConfigChecker.isHideMatureEnabled(MelnevexConfig.getInstance().ageRating)
        else false
        val builder = Uri.parse(linkUrl).buildUpon()

        builder.appendQueryParameter("hideMature", isHideMature.toString())
        setHideMature(isHideMature)
        return internallCall(service.requestTopchartMenuInfo(builder.build().toString()), listener)

    }

    //requestTopchartWidgetInfo
    fun requestTopchartWidgetInfo(
            linkUrl: String,
            start: Int,
            length: Int,
            listener: ApiCallback<TopchartWidgetJson>): Disposable? {

        // Returns null, with no request, if parsing the link yields null, so callers must handle a
        // null Disposable.
        if (Uri.parse(linkUrl) == null)
            return null;
        val authorizeInfo = ClientMeService.getInstance().userContext.userInfo.token
        this.mAuthorizeToken = authorizeInfo.accessToken
        this.mAppCode = ConfiguationDevice.APPCODE
        val builder = Uri.parse(linkUrl).buildUpon()
        // Example: start 0 and length 30 append start=0&length=30&hideMature=false when the filter
        // is off.
        builder.appendQueryParameter("start", start.toString())
        builder.appendQueryParameter("length", length.toString())
        builder.appendQueryParameter("hideMature", isHideMature().toString())
        setHideMature(isHideMature())

        return internallCall(service.requestTopchartWidgetInfo(builder.build().toString()), listener)

    }

    //requestWidgetInfo
    fun requestWidgetInfo(
            linkUrl: String,
            start: Int,
            length: Int,
            hideMature: Boolean,
            listener: ApiCallback<WidgetRequestResultServiceV4>): Disposable {

        this.mAppCode = ConfiguationDevice.APPCODE
        // Token version 0 leaves out the TokenVersion header. The caller's filter drives both the
        // header and the query.
        this.tokenVersion = 0
        setHideMature(hideMature)

        val uri = Uri.parse(linkUrl).buildUpon()
        // Parameters follow the order hideMature, start, length, as in requestFreemiumInfo.
        uri.appendQueryParameter("hideMature", hideMature.toString())
        uri.appendQueryParameter("start", start.toString())
        uri.appendQueryParameter("length", length.toString())

        return internallCall(service.requestWidgetInfo(uri.build().toString()), listener)

    }

}
