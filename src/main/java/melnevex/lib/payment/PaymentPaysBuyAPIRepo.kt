package melnevex.lib.payment

import j.b.b0
import melnevex.lib.ookbeeme.service.payment.AudioPriceBody
import melnevex.lib.ookbeeme.service.payment.PurchasableItemListResponse
import retrofit2.http.Body
import v.b0.o

interface PaymentPaysBuyAPIRepo {

    /**
     * The body carries the Paysbuy product ids whose prices are requested.
     */
    @o("api/audio/GetAudioPrice")
    fun getAudioPrice(@Body body: AudioPriceBody): b0<PurchasableItemListResponse>
}
