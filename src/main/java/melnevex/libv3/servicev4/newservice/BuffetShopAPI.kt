/*
 * Runs the buffet search of the shop v4 service. requestGetSearchShopInfoByType first stores the
 * app code, token, token version and device id on the instance. It then builds the search URL and
 * hands the Retrofit call and the listener to the base class's internallCall. getRequest adds the
 * stored device id as a DeviceId header, so each request carries the id of the latest call on this
 * instance.
 */
package melnevex.libv3.servicev4.newservice

import android.net.Uri
import android.content.Context
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.data.type.ContentType
import melnevex.lib.service.UrlService
import melnevex.libv3.service.shop.newservice.ObServiceBaseAPI
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

/**
 * The buffet search of the shop v4 service (items readable with a buffet plan): the same search
 * as ShopAPI.requestGetSearchShopInfoByType, answered as buffet items, from the given device.
 */
class BuffetShopAPI(context: Context) : ObServiceBaseAPI(context) {

    private lateinit var service: ShopAPIRetro
    /**
     * Null leaves the request without a DeviceId header; each search call sets it again.
     */
    private var deviceId: String? = null

    override val serviceUrl: String
        get() = UrlService.getUrlShopv4Service()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ShopAPIRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        val request = super.getRequest(chain)
        return deviceId?.let { request.newBuilder().header("DeviceId", it).build() } ?: request
    }

    fun requestGetSearchShopInfoByType(type: ContentType, deviceId: String?, keyword: String, start: Int, length: Int,
                                       appCode: String, accessToken: String?, listener: ApiCallback<SearchBuffetResult>): Disposable {
        this.mAppCode = appCode
        this.mAuthorizeToken = accessToken
        this.tokenVersion = 2
        this.deviceId = deviceId
        // BOOK, NOVEL and CARTOON all search as "book"; any type not listed here searches as
        // "all".
        val typeName = when (type) {
            ContentType.MAGAZINE -> "magazine"
            ContentType.AUDIO -> "audio"
            ContentType.DISNEYBOOK -> "disney"
            ContentType.SKILLLANE -> "skilllane"
            ContentType.BOOK, ContentType.NOVEL, ContentType.CARTOON -> "book"
            else -> "all"
        }
        // Example: appCode "A1", keyword "cat", start 0, length 20 and ContentType.NOVEL give
        // <serviceUrl>/app/A1/widget/search?keyword=cat&start=0&length=20&type=book. Uri.Builder
        // encodes each path segment and query value.
        val url = Uri.parse(serviceUrl).buildUpon()
                .appendPath("app")
                .appendPath(appCode)
                .appendPath("widget")
                .appendPath("search")
                .appendQueryParameter("keyword", keyword)
                .appendQueryParameter("start", start.toString())
                .appendQueryParameter("length", length.toString())
                .appendQueryParameter("type", typeName)
                .build().toString()
        return internallCall(service.requestGetSearchBuffetInfoByType(url), listener)
    }
}
