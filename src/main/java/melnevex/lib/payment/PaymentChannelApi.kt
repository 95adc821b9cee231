/*
 * Declares one Retrofit GET endpoint that emits vendor payment channel info through an RxJava
 * Observable.
 */
package melnevex.lib.payment

import io.reactivex.Observable
import melnevex.lib.api.model.payment.vendor.channel.PaymentChannelInfo
import retrofit2.http.GET

interface PaymentChannelApi {
    @GET("payment/vendor/me/channel")
    fun getPaymentChannels(): Observable<PaymentChannelInfo>

}
