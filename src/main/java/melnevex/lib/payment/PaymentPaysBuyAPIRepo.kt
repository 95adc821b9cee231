/*
 * Declares a Retrofit POST endpoint that sends an audio price request body and returns the
 * purchasable item list as an RxJava Observable.
 */
package melnevex.lib.payment

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.payment.AudioPriceBody
import melnevex.lib.ookbeeme.service.payment.PurchasableItemListResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface PaymentPaysBuyAPIRepo {

    @POST("api/audio/GetAudioPrice")
    fun getAudioPrice(@Body body: AudioPriceBody): Observable<PurchasableItemListResponse>
}
