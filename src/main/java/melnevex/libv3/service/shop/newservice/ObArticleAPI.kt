package melnevex.libv3.service.shop.newservice

import android.content.Context
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.config.ApiConstants
import melnevex.lib.service.UrlService
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson
import retrofit2.Retrofit

/**
 * Loads the internal-test article sort menu from a link of the shop (absolute, or relative to the
 * shop v4 URL).
 */
class ObArticleAPI(context: Context) : ObServiceBaseAPI(context) {

    private lateinit var service: ObArticleRetro

    override val serviceUrl: String
        get() = UrlService.getUrlShopv4Service()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObArticleRetro::class.java)
    }

    fun requestInternalTestArticleSortMenuJson(url: String, listener: ApiCallback<CategorySortMenuJson>): Disposable {
        mAppCode = ApiConstants.APP_CODE
        useUserToken()
        return internallCall(service.requestInternalTestArticleSortMenuJson(url), listener)
    }
}
