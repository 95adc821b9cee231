/*
 * Each call takes a URL that the caller builds and passes through @Url, so no path is fixed here.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable

import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.libv3.service.shop.newservice.model.PreparePurchaseOnePriceGooglePlayRequestBody
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.subscription.model.SubscriptionResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The user library service's purchase checks; the caller builds each URL.
 */
interface ObUserLibraryRetro {

    @GET
    fun requestCanPurchaseProduct(@Url url: String): Observable<PaymentResultCore>

    @GET
    fun requestSubscriptionList(@Url url: String): Observable<SubscriptionResponse>

    /**
     * This is the only POST: the PreparePurchaseOnePriceGooglePlayRequestBody is sent as the body,
     * and the reply is parsed into a ValueBooleanCore.
     */
    @POST
    fun requestPreparePurchaseOnePriceGooglePlay(@Url url: String,
                                                 @Body body: PreparePurchaseOnePriceGooglePlayRequestBody): Observable<ValueBooleanCore>
}
