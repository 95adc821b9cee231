package melnevex.libv3.servicev4.price

import io.reactivex.Observable

import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The price service: the prices of a list of products.
 */
@JvmSuppressWildcards
interface PriceRetro {

    @POST("price/items")
    fun requestItemsPrice(@Body body: Map<String, Any>): Observable<PaysbuyPriceFetchResponseResult>
}
