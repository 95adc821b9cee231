/*
 * Fetches audio, book, magazine-issue and freemium content data through a Retrofit ContentApi, and
 * returns either a Disposable that reports to an ApiCallback or an Observable. Most public methods
 * first store the caller's app code, REST key and author info in fields, then pass the Retrofit
 * call to internallCall or observeCall from BaseApiService. getRequest takes an interceptor chain
 * and rebuilds the request, and through addVersionApp it turns those stored fields and
 * MelnevexConfig into headers. The headers therefore show whichever values were stored last, not
 * values tied to a single call. initialService must run before any request method, because service
 * is lateinit and is assigned only there.
 */
package melnevex.lib.payment

import android.content.Context
import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.data.model.customer.preview.MagazineContentResult
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.model.ConfigRequest
import melnevex.lib.data.model.book.freemium.extend.response.PreviewInfoResult
import melnevex.lib.data.model.book.freemium.start.response.SampleInfoResult
import melnevex.lib.data.model.book.content.IssueInfoResult
import melnevex.lib.data.model.book.content.IssueListResult
import melnevex.lib.data.model.book.content.IssueStatusResult
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.reader.item.url.model.ItemContentResult
import melnevex.lib.data.type.ContentType
import melnevex.lib.service.UrlService
import melnevex.lib.ookbeeme.service.audioapi.model.AudioContentResult
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResult
import melnevex.lib.ookbeeme.service.audioapi.model.AudioListResult
import melnevex.lib.ookbeeme.service.userapi.freemium.config.FreemiumConfigResult

class ContentApiClient(context: Context) : BaseApiService(context) {
    /**
     * When null, addVersionApp sends the configured REST key from MelnevexConfig in its place.
     */
    private var restApiKey: String? = null
    private var appCode: String? = null
    /**
     * No shown method assigns this, so it stays null and the TokenVersion header is left off.
     */
    private var tokenVersion: Int? = null
    /**
     * Assigned only in initialService, and any request method called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: ContentApi
    private var authorizeInfo: AuthorInfo? = null

    /**
     * Joins the ids with commas and no trailing separator, so ["3","7","9"] gives "3,7,9" and an
     * empty list gives an empty string.
     */
    private fun joinIds(list: List<String>): String {
        val sb = StringBuilder()
        var first = true
        for (id in list) {
            if (first) {
                sb.append(id)
                first = false
            } else {
                sb.append(",").append(id)
            }
        }
        return sb.toString()
    }

    /**
     * Reads appCode, restApiKey and authorizeInfo as the public call that made the request left
     * them. addHeader appends, so a header already on the request is kept alongside.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, apiKey: String): Request.Builder {
        if (appCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", appCode!!)
        }
        // A null authorizeInfo gives a null token, and a null or blank token means no
        // Authorization header is sent.
        val token = if (authorizeInfo != null) authorizeInfo!!.accessToken else null
        if (token != null && !token.isBlank()) {
            requestBuilder.addHeader(authorization, "Token token=\"$token\"")
        }
        requestBuilder.addHeader("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)
        // Me apps and requests made with the default REST key use the MelnevexMe headers
        var json2fb = (MelnevexConfig.getInstance().appCode == "ME_102" || MelnevexConfig.getInstance().appCode == "AIS_102")
        if (restApiKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", restApiKey!!)
            // A stored key equal to the configured one counts the same as the Me app codes.
            if (restApiKey == MelnevexConfig.getInstance().restApiKey) {
                json2fb = true
            }
        } else {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().restApiKey)
        }
        // getRequest passes the configured REST key here, so on that path this comparison always
        // holds and the MelnevexMe headers are used.
        if (apiKey == MelnevexConfig.getInstance().restApiKey) {
            json2fb = true
        }
        // The debug flag "d" is sent only for a global-test user token, and its header name
        // follows json2fb.
        if (ClientMeService.getInstance().userContext.userInfo.token.isGlobalTest) {
            if (json2fb) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }
        if (json2fb) {
            requestBuilder.addHeader(userAgent, "MelnevexMe/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        } else {
            requestBuilder.addHeader(userAgent, "Melnevex/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java")
        }

        // A null version is treated as 0, so the header is sent only for a positive version.
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion.toString())
        }

        return requestBuilder
    }

    fun getAudioList(author: AuthorInfo, audioId: Int, restApiKey: String, appCode: String, listener: ApiCallback<AudioListResult>): Disposable {
        this.appCode = appCode
        this.restApiKey = restApiKey
        authorizeInfo = author
        // The audio id goes into the path as a string, and the appCode is both stored for the
        // header and passed in the path.
        return internallCall(service.getAudioChapters(appCode, audioId.toString()), listener)
    }

    fun getAudioItem(audioId: Int, author: AuthorInfo, restApiKey: String, appCode: String, listener: ApiCallback<AudioItemResult>): Disposable {
        this.appCode = appCode
        this.restApiKey = restApiKey
        authorizeInfo = author
        return internallCall(service.getAudioDownload(appCode, audioId.toString()), listener)
    }

    /**
     * Every content type other than AUDIO maps to "book". No fields are updated, so the headers
     * keep the values the previous call stored.
     */
    fun getAudioContentInfo(contentType: ContentType, issueCode: String, listener: ApiCallback<AudioContentResult>): Disposable {
        val contentTypeStr = if (contentType == ContentType.AUDIO) "audio" else "book"
        return internallCall(service.checkIsAlacarte(contentTypeStr, issueCode), listener)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // An empty or null configured language falls back to the device locale, for example "th".
        val lng: String = if (!TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            MelnevexConfig.getInstance().language
        } else {
            Locale.getDefault().language
        }
        val apiKey = MelnevexConfig.getInstance().restApiKey
        val request = chain.request()
        // The builder keeps the original method and body, so POST payloads survive the header
        // rewrite.
        val newRequest = request.newBuilder().method(request.method(), request.body())
        // Runs before the headers below are added. Because addHeader appends, a duplicate name
        // would be sent twice, not replaced.
        addVersionApp(newRequest, apiKey)
        return newRequest
                .addHeader(acceptLanguage, "$lng;q=1")
                .addHeader(contentType, "application/json")
                .addHeader(accept, "application/json")
                .tag(chain.request().tag())
                .build()
    }

    override val serviceUrl: String
        get() = UrlService.getUrlContentApiService()

    /**
     * Only authorizeInfo is stored here. effectiveAppCode goes into the path only, while the
     * AppCode and REST key headers keep their earlier values.
     */
    fun getItemContent(authorizeInfo: AuthorInfo, effectiveAppCode: String, itemType: Int, itemCode: String, listener: ApiCallback<ItemContentResult>): Disposable {
        this.authorizeInfo = authorizeInfo
        // BOOK, DISNEYBOOK, NOVEL and CARTOON all map to "book", and any unlisted value, including
        // magazine types, maps to "magazineissue".
        val type = when (itemType) {
            ContentType.BOOK.intValue,
            ContentType.DISNEYBOOK.intValue,
            ContentType.NOVEL.intValue,
            ContentType.CARTOON.intValue -> "book"
            ContentType.AUDIO.intValue -> "audio"
            ContentType.SKILLLANE.intValue -> "skilllane"
            else -> "magazineissue"
        }
        return internallCall(service.getItemUrl(effectiveAppCode, type, itemCode), listener)
    }

    fun getIssueInfo(appCode: String, restApiKey: String, author: AuthorInfo, issueCode: String, listener: ApiCallback<IssueInfoResult>): Disposable {
        this.appCode = appCode
        this.restApiKey = restApiKey
        authorizeInfo = author
        return internallCall(service.getIssuePdfDownload(appCode, issueCode), listener)
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ContentApi::class.java)
    }

    /**
     * Despite the name, this calls getEpubDownload with the issue code, after storing the same
     * three fields as getIssueInfo.
     */
    fun getIssueStatus(appCode: String, restApiKey: String, authorize: AuthorInfo, issueCode: String, listener: ApiCallback<IssueStatusResult>): Disposable {
        this.appCode = appCode
        this.restApiKey = restApiKey
        authorizeInfo = authorize
        return internallCall(service.getEpubDownload(appCode, issueCode), listener)
    }

    /**
     * The appCode goes into the path only; the Melnevex-AppCode header still uses the last stored
     * value.
     */
    fun getPreviewInfo(appCode: String, restAPIKey: String, authorizeInfo: AuthorInfo, listener: ApiCallback<PreviewInfoResult>): Disposable {
        this.authorizeInfo = authorizeInfo
        this.restApiKey = restAPIKey
        return internallCall(service.extendFreemiumTime(appCode), listener)
    }

    /**
     * As in getPreviewInfo, the appCode is used only in the path and not stored for the header.
     */
    fun getFreemiumConfig(appCode: String, restAPIKey: String, authorizeInfo: AuthorInfo, listener: ApiCallback<FreemiumConfigResult>): Disposable {
        this.authorizeInfo = authorizeInfo
        this.restApiKey = restAPIKey
        return internallCall(service.getFreemiumConfig(appCode), listener)
    }

    fun getSampleInfo(appCode: String, restAPIKey: String, authorizeInfo: AuthorInfo, listener: ApiCallback<SampleInfoResult>): Disposable {
        this.authorizeInfo = authorizeInfo
        this.restApiKey = restAPIKey
        return internallCall(service.startFreemiumRead(appCode), listener)
    }

    /**
     * The appCode is passed in the path but not stored, so the AppCode header keeps its earlier
     * value. observeCall wraps the call converted with toObservable.
     */
    fun observeAllIssueFiles(author: AuthorInfo, restAPIKey: String, appCode: String, issueCode: String): Observable<IssueListResult> {
        authorizeInfo = author
        this.restApiKey = restAPIKey
        return observeCall(service.getSampleContentAssets(appCode, issueCode).toObservable())
    }

    /**
     * length is used as an exclusive end index. For example, start 2 with length 6 sends "2-5",
     * and start 4 with length 4 sends "4".
     */
    fun observeIssueFileRange(appCode: String, restAPIKey: String, authorizeInfo: AuthorInfo, issueCode: String, start: Int, length: Int): Observable<IssueListResult> {
        // A single page is sent as "n", otherwise as "start-end"
        val range = if (start == length) "$start" else "$start-${length - 1}"
        this.restApiKey = restAPIKey
        this.authorizeInfo = authorizeInfo
        return observeCall(service.getPagePdfUrls(appCode, issueCode, range).toObservable())
    }

    /**
     * Sends the same request as getIssueFiles but returns an Observable. The appCode is only
     * stored for the header, because getContentAssetUrls takes just the issue code and ids.
     */
    fun observeIssueFiles(appCode: String, restAPIKey: String, issueCode: String, id: List<String>, authorizeInfo: AuthorInfo): Observable<IssueListResult> {
        this.appCode = appCode
        this.authorizeInfo = authorizeInfo
        this.restApiKey = restAPIKey
        // Page ids become one comma-separated path or query value, such as "1,2,5".
        val joinedPages = joinIds(id)
        return observeCall(service.getContentAssetUrls(issueCode, joinedPages).toObservable())
    }

    /**
     * This is the callback form of observeIssueFiles, and it sets the same fields in the same
     * order.
     */
    fun getIssueFiles(appCode: String, restAPIKey: String, issueCode: String, id: List<String>, authorizeInfo: AuthorInfo, listener: ApiCallback<IssueListResult>): Disposable {
        this.appCode = appCode
        this.authorizeInfo = authorizeInfo
        this.restApiKey = restAPIKey
        val joinedPages = joinIds(id)
        return internallCall(service.getContentAssetUrls(issueCode, joinedPages), listener)
    }

    fun getSampleDownload(issueCode: String, appCode: String, listener: ApiCallback<ConfigRequest>): Disposable {
        // For issue code "ABC", the path becomes "ABC/download/pdf/sample". No fields are updated,
        // so the headers use values left by an earlier call.
        val imagesReq = "$issueCode/download/pdf/sample"
        return internallCall(service.getBookByPath(appCode, imagesReq), listener)
    }

    /**
     * Stores nothing, so the token and REST key headers come from whatever an earlier method set.
     */
    fun getMagazineContent(appCode: String, magazineIssue: String, listener: ApiCallback<MagazineContentResult>): Disposable {
        return internallCall(service.getMagazinePreviewUrls(appCode, magazineIssue), listener)
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
