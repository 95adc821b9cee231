package melnevex.libv3.servicev4.price

import android.content.Context
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.config.ApiConstants
import melnevex.lib.service.UrlService
import melnevex.libv3.service.shop.newservice.ObServiceBaseAPI
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult
import retrofit2.Retrofit

/**
 * Asks the payment service for the prices of shop items: POST price/items with
 * {"items": [{productId, type, paymentMethod}], "paymentMethod"} as the user whose token is given;
 * the reply lists each known product's price and price text.
 */
class PriceService(context: Context) : ObServiceBaseAPI(context) {

    private lateinit var service: PriceRetro

    override val serviceUrl: String
        get() = UrlService.getUrlPaymentPaysbuyService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(PriceRetro::class.java)
    }

    fun requestItemsPrice(items: List<PaysbuyPriceFetchRequestInfo>, paymentMethod: String, accessToken: String?,
                          listener: ApiCallback<PaysbuyPriceFetchResponseResult>): Disposable {
        mAppCode = ApiConstants.APP_CODE
        mAuthorizeToken = accessToken
        val body = mapOf<String, Any>("items" to items, "paymentMethod" to paymentMethod)
        return internallCall(service.requestItemsPrice(body), listener)
    }
}
