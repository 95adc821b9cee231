/*
 * Sends collection library requests through Retrofit and adds the client's own headers to every
 * outgoing request. initialService creates the CollectionLibraryApi proxy, and getRequest rebuilds
 * each request with language, content type, auth, version and flag headers. getCollections and
 * syncCollections first store the access token and set tokenVersion to 2 on this instance. They
 * then start the call, so the header code reads those fields when the request is intercepted.
 * Because these fields are shared mutable state, a later call replaces the token that earlier
 * requests used.
 */
package melnevex.lib.payment

import android.content.Context
import android.text.TextUtils
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.service.UrlService
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo
import melnevex.lib.v3.data.adapter.mylibrary.newmodel.CollectionLibraryRequestBody
import melnevex.lib.v3.data.adapter.mylibrary.newmodel.CollectionLibraryRequestBodyInfo
import retrofit2.Retrofit
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Request
import io.reactivex.disposables.Disposable
class CollectionLibraryClient(context: Context) : BaseApiService(context) {
    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }

    private var authorizeToken: String? = null
    private var tokenVersion: Int? = null
    private var authorize: AuthorInfo? = null
    private var restApiKey: String? = null
    private lateinit var service: CollectionLibraryApi
    private var appCode: String? = null

    /**
     * Builds one item per library info, in input order, with bookCodes holding that shelf's issue
     * codes in list order. An empty list gives a body with no items added. If items is null, the
     * safe call adds nothing.
     */
    private fun buildRequestBody(listInfo: List<UserMatchingLibraryInfo>): CollectionLibraryRequestBody {
        val data = CollectionLibraryRequestBody()
        for (info in listInfo) {
            val books = ArrayList<String>()
            for (collectionInfo in info.collectionDetailInfoList) {
                books.add(collectionInfo.issueCode)
            }
            data.items?.add(CollectionLibraryRequestBodyInfo().apply {
                collectionId = info.collectionId
                collectionName = info.shelfName
                actionTimeUtc = info.syncTimeUtc
                // The status is sent as the text of its value, so a value of 1 becomes "1".
                actionValue = info.status.value.toString()
                bookCodes = books
            })
        }
        return data
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(CollectionLibraryApi::class.java)
    }

    /**
     * A non-empty configured language overrides the device locale, so "th" gives "Accept-Language:
     * th;q=1". The original headers and tag are copied onto the rebuilt request.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        var language = Locale.getDefault().language
        if (!TextUtils.isEmpty(MelnevexConfig.getInstance().language)) {
            language = MelnevexConfig.getInstance().language
        }
        val restApiKey =
            MelnevexConfig.getInstance().restApiKey
        val request = chain.request()
        val builder = request.newBuilder().headers(request.headers())
        return addVersionApp(builder, restApiKey)
            .addHeader(acceptLanguage, "$language;q=1")
            .addHeader(contentType, "application/json")
            .addHeader(accept, "application/json")
            .tag(chain.request().tag())
            .build()
    }

    /**
     * Inside this method, the parameter restApiKey shadows the field, and this.restApiKey refers
     * to the field.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        appCode?.let { requestBuilder.addHeader("Melnevex-AppCode", it) }
        // An accessToken from authorize takes priority and is cached into authorizeToken.
        // Otherwise the token stored by getCollections or syncCollections is used, so "abc" gives
        // Token token="abc".
        if (authorize?.accessToken != null) {
            authorizeToken = authorize?.accessToken
            requestBuilder.addHeader(authorization, "Token token=\"$authorizeToken\"")
        } else if (authorizeToken != null) {
            requestBuilder.addHeader(authorization, "Token token=\"$authorizeToken\"")
        }

        requestBuilder.addHeader("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

        // Melnevex Me apps, and requests made with the configured key, use the "Me" header variants
        var isFromNeck =
            (MelnevexConfig.getInstance().appCode == "ME_102" || MelnevexConfig.getInstance().appCode == "AIS_102")
        val apiKey = this.restApiKey
        if (apiKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", apiKey)
            if (this.restApiKey == MelnevexConfig.getInstance().restApiKey) {
                isFromNeck = true
            }
        } else {
            requestBuilder.addHeader(
                "Melnevex-Me-Rest-API-Key",
                MelnevexConfig.getInstance().restApiKey
            )
        }
        // The parameter is compared with the configured key. When it comes from getRequest, both
        // values are read from the same config.
        if (restApiKey == MelnevexConfig.getInstance().restApiKey) {
            isFromNeck = true
        }

        val userInfo = ClientMeService.getInstance().userContext.userInfo
        // For test tokens, the "d" flag goes under the Me header name when isFromNeck is true, and
        // under the plain name otherwise.
        if (userInfo.token.isGlobalTest) {
            if (isFromNeck) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }
        if (isFromNeck) {
            // With appVersion "1.0" this gives "MelnevexMe/1.0/OkHttp Headers.java".
            requestBuilder.addHeader(userAgent, "MelnevexMe/${MelnevexConfig.getInstance().appVersion}" + "/OkHttp Headers.java")
        } else {
            requestBuilder.addHeader(userAgent, "Melnevex/${MelnevexConfig.getInstance().appVersion}" + "/OkHttp Headers.java")
        }

        // A null or zero tokenVersion leaves the header out. After either public call it is 2,
        // which gives "TokenVersion: 2".
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion.toString())
        }
        return requestBuilder
    }

    /**
     * The base URL comes from UrlService on each read.
     */
    override val serviceUrl: String
        get() = UrlService.getUrlCollectionApiService()

    /**
     * Sets the token fields before building the call so the interceptor sees them. It then passes
     * the Observable and listener to internallCall and returns that Disposable.
     */
    fun getCollections(
        userId: Int,
        appCode: String,
        accessToken: String,
        listener: ApiCallback<CollectionLibraryCore>
    ): Disposable {
        this.authorizeToken = accessToken
        // This value persists on the instance, so later requests through this client also carry
        // TokenVersion 2.
        this.tokenVersion = 2

        // appCode only fills the path; the Melnevex-AppCode header uses the field.
        return internallCall(
            service.getCollections(
                appCode,
                userId.toString()
            ), listener
        )
    }

    fun syncCollections(
        userId: Int,
        appCode: String,
        accessToken: String,
        listInfo: List<UserMatchingLibraryInfo>,
        listener: ApiCallback<CollectionLibraryCore>
    ): Disposable {
        // The body is built before the token fields are set, and the call itself is created
        // afterwards.
        val data = buildRequestBody(listInfo)

        this.authorizeToken = accessToken
        this.tokenVersion = 2

        return internallCall(
            service.syncCollections(
                appCode,
                userId.toString(),
                data
            ), listener
        )
    }
}
