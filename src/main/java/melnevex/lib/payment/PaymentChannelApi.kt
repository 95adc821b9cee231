package melnevex.lib.payment

import j.b.b0
import melnevex.lib.api.model.payment.vendor.channel.PaymentChannelInfo
import retrofit2.http.GET

interface PaymentChannelApi {
    /**
     * Takes no arguments; the path has no app or user segment.
     */
    @GET("payment/vendor/me/channel")
    fun getPaymentChannels(): b0<PaymentChannelInfo>

}
