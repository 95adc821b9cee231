/*
 * Wraps the user library web service. Each public method stores the access token in instance
 * fields, and some also store the app code, the hide-mature flag or a token version. It then
 * passes a call from the Retrofit-built LibraryApi to internallCall along with the caller's
 * listener. Every outgoing request passes through getRequest, which reads those fields through
 * addVersionApp to set the authorization, API key, version, flag and user-agent headers, then adds
 * the language and JSON headers. Because the headers come from fields rather than arguments, a
 * request carries whatever the most recent method call left there. initialService must run before
 * any API method, because service is lateinit.
 */
package melnevex.lib.payment

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.preferences.ConfigChecker
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.model.ListRequest
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore
import melnevex.lib.ookbeeme.service.libraryapi.model.InitSycLibraryBody
import melnevex.lib.ookbeeme.service.libraryapi.model.RemovedItemInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneCourseResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookMarkRequestInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestIncludeAudioInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.UpdateSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.UpdateSyncBookmarkRequestInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkCore
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageCore
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.lib.service.UrlService
import retrofit2.Retrofit
import java.util.Locale

class LibrarySyncApi(context: Context) : BaseApiService(context) {

    companion object {
        const val FB_7D_TRIAL: String = "trial-7d-prem.disney-fb"
    }

    /**
     * Set only by initialService; any API method called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: LibraryApi
    private var authorize: AuthorInfo? = null
    private var mAppCode: String? = null
    /**
     * Null counts as 0, so no TokenVersion header is sent until a library or bookmark method sets
     * it to 2. Nothing in this class resets it afterwards.
     */
    private var tokenVersion: Int? = null
    /**
     * Holds the token for the next request. Course methods fill it from the signed-in user's
     * token, and library and bookmark methods fill it from their accessToken argument.
     */
    private var mAuthorizeToken: String? = null
    /**
     * When this is null, addVersionApp sends the configured REST key instead.
     */
    private var mRestAPIKey: String? = null

    /**
     * Null means no HideMature header is sent. Once setHideMature runs, the value is always "true"
     * or "false".
     */
    protected var mHideMature: String? = null

    /**
     * Builds the client headers from the instance fields as the API method that made the request
     * left them. Calling header() replaces any earlier value with the same name.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        if (mAppCode != null)
            requestBuilder.header("Melnevex-AppCode", mAppCode!!)
        if (mHideMature != null)
            requestBuilder.header("HideMature", mHideMature!!)

        // user authorize token
        if (authorize?.accessToken != null) {
            // A token from authorize takes precedence and is put in mAuthorizeToken. The value
            // takes the form Token token="abc".
            mAuthorizeToken = authorize?.accessToken
            requestBuilder.header(BaseApiService.authorization, "Token token=\"" + mAuthorizeToken + "\"")
        } else if (mAuthorizeToken != null) {
            requestBuilder.header(BaseApiService.authorization, "Token token=\"" + mAuthorizeToken + "\"")
        }

        // version and rest key
        val config = MelnevexConfig.getInstance()
        // Starts true only when the configured app code is one of the two codes listed. A stored
        // REST key equal to the configured key can also turn it on below.
        var useMe = config.appCode == "ME_102" || config.appCode == "AIS_102"

        if (mRestAPIKey != null) {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) {
                useMe = true
            }
        } else {
            requestBuilder.header("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)
        }

        // use me key or own app key
        if (restApiKey == MelnevexConfig.getInstance().restApiKey || useMe) {
            requestBuilder.header("Melnevex-Me-App-Version", config.appVersion)
        }

        // flag requests from global test accounts
        val info = ClientMeService.getInstance().userContext.userInfo.token
        // Only global test accounts get a flag header. The header is "Melnevex-Me-Flags" for "Me"
        // requests and "Melnevex-Flags" otherwise, with the value "d" in both cases.
        if (info.isGlobalTest) {
            if (restApiKey == MelnevexConfig.getInstance().restApiKey || useMe) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }

        if (restApiKey == MelnevexConfig.getInstance().restApiKey || useMe) {
            // Example: with app version 5.2 the agent is "ShelfReaderPlus/5.2/OkHttp
            // Headers.java". The else branch drops "Plus".
            val useragent = "ShelfReaderPlus/" + config.appVersion + "/OkHttp Headers.java"
            requestBuilder.header(BaseApiService.userAgent, useragent)
        } else {
            val useragent = "ShelfReader/" + config.appVersion + "/OkHttp Headers.java"
            requestBuilder.header(BaseApiService.userAgent, useragent)
        }

        // Example: tokenVersion null gives 0, so no header is sent. After getUserLibrary sets it
        // to 2, the header "TokenVersion: 2" is sent.
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.header("TokenVersion", tokenVersion.toString())
        }
        return requestBuilder
    }


    /**
     * Runs for each outgoing request and returns a rebuilt copy with the headers set.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        // language
        val config = MelnevexConfig.getInstance()
        // An empty or null configured language falls back to the device locale. Example: device
        // language "th" gives the header value "th;q=1".
        val lang = if (TextUtils.isEmpty(config.language)) Locale.getDefault().language else config.language

        // version and rest key
        val restApiKey = MelnevexConfig.getInstance().restApiKey

        // append header
        val original = chain.request()
        // newBuilder keeps the original method, body and headers. Setting the same URL again
        // leaves the address unchanged.
        val requestBuilder = original.newBuilder()
                .url(original.url())
        // addVersionApp runs first, so the headers chained after it replace any it or the original
        // request set under the same names.
        var newRequest = addVersionApp(requestBuilder, restApiKey)
                .header(BaseApiService.acceptLanguage, "${lang};q=1")
                .header(BaseApiService.contentType, "application/json")
                .header(BaseApiService.accept, "application/json") // accept is json all time
                .tag(chain.request().tag())
                .build()
        return newRequest
    }

    /**
     * Base URL for the user library service, taken from UrlService on each read.
     */
    override val serviceUrl: String
        get() = UrlService.getUrlUserLibraryService()

    /**
     * Creates the Retrofit implementation of LibraryApi that every API method below calls through.
     */
    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(LibraryApi::class.java)
    }

    /**
     * userId is sent as a path string. The token comes from the signed-in user, not from an
     * argument, and tokenVersion is left as it is.
     */
    fun getCourseDetail(userId: Int, appCode: String, courseId: String, listener: ApiCallback<SuccessResponse>): Disposable {
        // user authorize
        val info = ClientMeService.getInstance().userContext.userInfo.token
        // Stored before the call is built, so addVersionApp puts it in the Authorization header.
        mAuthorizeToken = info.accessToken
        return internallCall(service.getCourseDetail(appCode, userId.toString(), courseId), listener)
    }

    fun checkCourse(userId: Int, appCode: String, courseId: String, listener: ApiCallback<ValueBooleanCore>): Disposable {
        // user authorize
        val info = ClientMeService.getInstance().userContext.userInfo.token
        mAuthorizeToken = info.accessToken
        return internallCall(service.checkCourse(appCode, userId.toString(), courseId), listener)
    }

    /**
     * Reads the hide-mature flag from config only when a key is configured; otherwise the last
     * value stays. userId and appCode are not used in the path.
     */
    fun getSkillLaneCourse(userId: Int, appCode: String, courseId: String, listener: ApiCallback<SkillLaneCourseResult>): Disposable {
        // apply the configured hide-mature setting when present
        val config = MelnevexConfig.getInstance()
        if (config.hideMatureKey != null) {
            val isHideMature = ConfigChecker.isHideMature(config.hideMatureKey)
            this.setHideMature(isHideMature)
        }

        // user authorize
        val info = ClientMeService.getInstance().userContext.userInfo.token
        mAuthorizeToken = info.accessToken
        // Builds an absolute URL on the fixed courses host that overrides serviceUrl. Example:
        // courseId "c1" gives base/app/<skillLaneAppCode>/course/c1. appendPath encodes each
        // segment.
        val url = Uri.parse("https://courses.api.example/")
                .buildUpon()
                .appendPath("app")
                .appendPath(MelnevexConfig.getInstance().skillLaneAppCode)
                .appendPath("course")
                .appendPath(courseId)
                .build()
                .toString()
        return internallCall(service.getSkillLaneCourse(url), listener)
    }

    /**
     * The only method that sets mAppCode. From then on, every request from this instance carries
     * the Melnevex-AppCode header.
     */
    fun getCourseResult(userId: Int, appCode: String, courseId: String, listener: ApiCallback<SkillLaneCourseResult>): Disposable {
        // save app code
        this.mAppCode = appCode

        // apply the configured hide-mature setting when present
        val config = MelnevexConfig.getInstance()
        if (config.hideMatureKey != null) {
            val isHideMature = ConfigChecker.isHideMature(config.hideMatureKey)
            this.setHideMature(isHideMature)
        }
        // user authorize
        val info = ClientMeService.getInstance().userContext.userInfo.token
        mAuthorizeToken = info.accessToken
        return internallCall(service.getCourseResult(appCode, userId.toString(), courseId), listener)
    }

    /**
     * Sets the hide-mature header value.
     *
     * @param HideMature True if mature content is hidden
     */
    fun setHideMature(HideMature: Boolean) {
        // Writes "false" first so that any false input leaves an explicit value rather than null.
        mHideMature = "false"
        if (HideMature) {
            mHideMature = "true"
        }
    }

    /**
     * userId and appCode are not used. The path is built from the configured SkillLane app code
     * plus the course and chapter IDs.
     */
    fun getCorpChapterStreamingUrl(
            userId: Int,
            appCode: String,
            courseId: String,
            chapterId: Int,
            listener: ApiCallback<SkillLaneChapterStreamingUrlResult>
    ): Disposable {
        // apply the configured hide-mature setting when present
        val config = MelnevexConfig.getInstance()
        if (config.hideMatureKey != null) {
            val isHideMature = ConfigChecker.isHideMature(config.hideMatureKey)
            this.setHideMature(isHideMature)
        }

        // user authorize
        val info = ClientMeService.getInstance().userContext.userInfo.token
        mAuthorizeToken = info.accessToken

        // Example: courseId "c1" and chapterId 5 give base/app/<code>/course/c1/chapter/5.
        val fullPath = Uri.parse("https://courses.api.example/")
                .buildUpon()
                .appendPath("app")
                .appendPath(MelnevexConfig.getInstance().skillLaneAppCode)
                .appendPath("course")
                .appendPath(courseId)
                .appendPath("chapter")
                .appendPath(chapterId.toString())
                .build().toString()

        return internallCall(service.requestCorpSkillLaneStreamingUrl(fullPath), listener)
    }

    /**
     * Unlike the Corp variant, this goes through serviceUrl with appCode, userId, courseId and
     * chapterId as strings.
     */
    fun getChapterStreamingUrl(userId: Int, appCode: String, courseId: String, chapterId: Int, listener: ApiCallback<SkillLaneChapterStreamingUrlResult>): Disposable {
        // apply the configured hide-mature setting when present
        if (MelnevexConfig.getInstance().hideMatureKey != null) {
            val isHideMature = ConfigChecker.isHideMature(MelnevexConfig.getInstance().hideMatureKey)
            this.setHideMature(isHideMature)
        }

        // user authorize
        val info = ClientMeService.getInstance().userContext.userInfo.token
        mAuthorizeToken = info.accessToken
        return internallCall(service.getChapterStreamingUrl(appCode, userId.toString(), courseId, chapterId.toString()), listener)
    }

    /**
     * This method and the library and bookmark methods below take the token from the caller and
     * switch tokenVersion to 2.
     */
    fun getUserLibrary(userId: String, appCode: String, accessToken: String, listener: ApiCallback<ListRequest>): Disposable {
        mAuthorizeToken = accessToken
        tokenVersion = 2
        return internallCall(service.getUserLibrary(userId, appCode), listener)
    }

    /**
     * The IDs are converted to strings for the request path. The outcome arrives as a
     * ValueBooleanCore.
     */
    fun removeLibraryItem(userId: Int, appCode: String, accessToken: String, bookCode: Int, listener: ApiCallback<ValueBooleanCore>): Disposable {
        mAuthorizeToken = accessToken
        tokenVersion = 2
        return internallCall(service.removeLibraryItem(appCode, userId.toString(), bookCode.toString()), listener)
    }

    /**
     * Same token handling as getUserLibrary, aimed at the magazine library call.
     */
    fun getMagazineLibrary(userId: String, appCode: String, accessToken: String, listener: ApiCallback<GetMagazineLibraryCore>): Disposable {
        mAuthorizeToken = accessToken
        tokenVersion = 2
        return internallCall(service.getMagazineLibrary(userId, appCode), listener)
    }

    /**
     * Fetches the saved bookmarks for one book code.
     */
    fun getSyncBookmark(userId: Int, appCode: String, accessToken: String, bookCode: String, listener: ApiCallback<UserSyncBookMarkCore>): Disposable {
        mAuthorizeToken = accessToken
        tokenVersion = 2
        return internallCall(service.getSyncBookmark(appCode, userId.toString(), bookCode), listener)
    }

    fun submitSyncBookmark(userId: Int, appCode: String, accessToken: String, bookCode: String, requestInfo: SubmitSyncBookMarkRequestInfo, listener: ApiCallback<ValueBooleanCore>): Disposable {
        mAuthorizeToken = accessToken
        tokenVersion = 2

        // Copies the five bookmark fields from the request info into the body the service expects.
        val body = SubmitSyncBookmarkBody()
        body.markName = requestInfo.markName
        body.pageIndex = requestInfo.pageIndex
        body.chapterIndex = requestInfo.chapterIndex
        body.amountPage = requestInfo.amountPage
        body.type = requestInfo.type
        return internallCall(service.submitSyncBookmark(appCode, userId.toString(), bookCode, body), listener)
    }

    fun updateSyncBookmark(userId: Int, appCode: String, accessToken: String, bookCode: String, requestInfo: UpdateSyncBookmarkRequestInfo, listener: ApiCallback<ValueBooleanCore>): Disposable {
        mAuthorizeToken = accessToken
        tokenVersion = 2

        // Only the mark name and page index are sent on update.
        val body = UpdateSyncBookmarkBody()
        body.markName = requestInfo.markName
        body.pageIndex = requestInfo.pageIndex
        return internallCall(service.updateSyncBookmark(appCode, userId.toString(), bookCode, body), listener)
    }

    /**
     * bookmarkId goes in the path where the other bookmark calls put a book code.
     */
    fun getSyncLastPage(userId: Int, appCode: String, accessToken: String, bookmarkId: String, listener: ApiCallback<UserSyncLastPageCore>): Disposable {
        mAuthorizeToken = accessToken
        tokenVersion = 2

        return internallCall(service.getSyncLastPage(appCode, userId.toString(), bookmarkId), listener)
    }

    /**
     * pageIndex and type go into the request as strings alongside the book code.
     */
    fun getReadingProgress(
            userId: Int,
            appCode: String,
            accessToken: String,
            bookCode: String,
            type: String,
            pageIndex: Int,
            listener: ApiCallback<SuccessResponse>
    ): Disposable {
        mAuthorizeToken = accessToken
        tokenVersion = 2

        return internallCall(service.getReadingProgress(appCode, userId.toString(), bookCode, type, pageIndex.toString()), listener)
    }

    /**
     * Uses the signed-in user's token, like the course calls, but also sets tokenVersion to 2.
     */
    fun syncLibraryItems(
            userId: Int,
            appCode: String,
            listRemoved: List<SyncLibraryRequestIncludeAudioInfo>,
            listener: ApiCallback<ValueBooleanCore>
    ): Disposable {
        val info = ClientMeService.getInstance().userContext.userInfo.token
        mAuthorizeToken = info.accessToken
        tokenVersion = 2

        val body = SyncLibraryRequestBody()
        // listRemoved is sent under the body's items field.
        body.items = listRemoved
        return internallCall(service.syncLibraryItems(appCode, userId.toString(), body), listener)
    }

    /**
     * The list is sent as removedItems. An empty list is passed through unchanged.
     */
    fun initSyncLibrary(userId: Int, appCode: String, listRemoved: List<RemovedItemInfo>, listener: ApiCallback<ValueBooleanCore>): Disposable {
        val info = ClientMeService.getInstance().userContext.userInfo.token
        mAuthorizeToken = info.accessToken
        tokenVersion = 2

        val body = InitSycLibraryBody()
        body.removedItems = listRemoved
        return internallCall(service.initSyncLibrary(appCode, userId.toString(), body), listener)
    }
}
