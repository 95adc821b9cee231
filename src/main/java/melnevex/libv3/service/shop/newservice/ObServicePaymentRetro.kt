/*
 * Each method takes the full request URL through @Url and a Map body; Retrofit uses an absolute
 * @Url as it is and resolves a relative one against the base URL. @JvmSuppressWildcards keeps
 * Kotlin from compiling Map<String, Any> to Map<String, ? extends Object>, a wildcard parameter
 * type Retrofit rejects. Each gateway reply is parsed into its own result type.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable

import melnevex.libv3.service.shop.payment.AirPayPaymentCore
import melnevex.libv3.service.shop.payment.MPayPaymentCore
import melnevex.libv3.service.shop.payment.OMISEPaymentCore
import melnevex.libv3.service.shop.payment.Payment123Core
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.shop.payment.PayplusPaymentCore
import melnevex.libv3.service.shop.payment.SmartClaimCore
import melnevex.libv3.service.shop.payment.SmartPaymentAccessTokenCore
import melnevex.libv3.service.shop.payment.SmartPaymentTransactionCore
import melnevex.libv3.service.shop.payment.iPayPaymentCore

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The payment gateways' requests; the caller builds each URL on the gateway's service URL and
 * posts a JSON body.
 */
@JvmSuppressWildcards
interface ObServicePaymentRetro {

    @POST
    fun requestSmartTransaction(@Url url: String, @Body body: Map<String, Any>): Observable<SmartPaymentTransactionCore>

    @POST
    fun requestSmartAccessToken(@Url url: String, @Body body: Map<String, Any>): Observable<SmartPaymentAccessTokenCore>

    /**
     * Shared by both claim calls of ObServicePaymentAPI, the user-token claim and the access-token
     * claim, which differ only in URL and body.
     */
    @POST
    fun requestSmartClaim(@Url url: String, @Body body: Map<String, Any>): Observable<SmartClaimCore>

    /**
     * Shared by the caller-URL cart payment and the payment/711 counter-service payment, both
     * parsed into PaymentResultCore.
     */
    @POST
    fun requestPayment(@Url url: String, @Body body: Map<String, Any>): Observable<PaymentResultCore>

    @POST
    fun requestPaymentMPay(@Url url: String, @Body body: Map<String, Any>): Observable<MPayPaymentCore>

    @POST
    fun requestPayment123(@Url url: String, @Body body: Map<String, Any>): Observable<Payment123Core>

    @POST
    fun requestPaymentAirPay(@Url url: String, @Body body: Map<String, Any>): Observable<AirPayPaymentCore>

    @POST
    fun requestPaymentOMISE(@Url url: String, @Body body: Map<String, Any>): Observable<OMISEPaymentCore>

    @POST
    fun requestPayPlus(@Url url: String, @Body body: Map<String, Any>): Observable<PayplusPaymentCore>

    @POST
    fun requestPaymentWithIpay(@Url url: String, @Body body: Map<String, Any>): Observable<iPayPaymentCore>
}
