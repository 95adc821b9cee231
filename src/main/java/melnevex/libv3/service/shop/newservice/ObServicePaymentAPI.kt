/*
 * Every request method puts its request URL together itself and posts a JSON map through
 * ObServicePaymentRetro; Retrofit's @Url takes an absolute URL as it is. Before each call, the
 * method sets mAppCode and mAuthorizeToken on the instance, and getRequest turns them into
 * headers. tokenVersion is never set here, so headers carry an earlier value or 0. The smart calls
 * go under the 2C2P setting with the built-in app code, and the gateway calls build
 * app/{appId}/user/{userId}/payment with the caller's app id. The remaining two take a
 * caller-given or counter-service URL. Bodies come from cart, which fixes the key order and drops
 * null extras.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.config.ApiConstants
import melnevex.lib.data.PayItemInfo
import melnevex.lib.service.UrlService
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
import retrofit2.Retrofit

/**
 * Starts a payment at one of the payment gateways and hands back the gateway's answer (the page
 * to pay on, or the claim result). Each gateway has its own service URL setting; a cart is sent
 * as its items ({purchaseCode, issueCount, productType}), the amount as text and the URL the
 * gateway returns to.
 */
class ObServicePaymentAPI(context: Context) : ObServiceBaseAPI(context) {

    private lateinit var service: ObServicePaymentRetro

    /**
     * Resolved on each read from the payment-center setting; requestPaymentWithIpay builds on the
     * same setting.
     */
    override val serviceUrl: String
        get() = UrlService.resolve(UrlService.KEY_PAYMENT_CENTER)

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObServicePaymentRetro::class.java)
    }

    /**
     * Produces one map per item, with issueCount and productType as the PayItemInfo holds them; an
     * empty list gives an empty items array.
     */
    private fun items(payItems: List<PayItemInfo>): List<Map<String, Any>> {
        return payItems.map {
            mapOf("purchaseCode" to it.purchaseCode, "issueCount" to it.issueCount, "productType" to it.productType)
        }
    }

    /** The body of a cart payment; entries with no value are left out. */
    private fun cart(amount: String, callbackUrl: String?, payItems: List<PayItemInfo>, vararg extra: Pair<String, Any?>): Map<String, Any> {
        // LinkedHashMap keeps insertion order, so the map iterates amount, callbackUrl, items,
        // then the extras in the order the caller gives them.
        val body = LinkedHashMap<String, Any>()
        body["amount"] = amount
        // A null callbackUrl leaves the key out rather than sending null.
        callbackUrl?.let { body["callbackUrl"] = it }
        body["items"] = items(payItems)
        // Null extras are dropped: for example, method = null with type = "x" adds only "type". A
        // non-null list such as paymentMethods is always sent, even when it is empty.
        for ((key, value) in extra) {
            if (value != null) body[key] = value
        }
        return body
    }

    /** {gateway}app/{appId}/user/{userId}/payment, as the user whose token is given. */
    private fun gatewayUrl(key: String, appId: String, userId: String, token: String?): String {
        // Overwrites the instance's app code and token as a side effect, so this call's headers
        // use the caller's appId and token rather than the built-in app code.
        mAppCode = appId
        mAuthorizeToken = token
        // For example, appId A and userId 42 give {gateway}app/A/user/42/payment, with the
        // resolved base joined to the path with no separator.
        return UrlService.resolve(key) + "app/" + appId + "/user/" + userId + "/payment"
    }

    /**
     * Always uses the built-in app code, and the path follows smart/: for example, accesstoken
     * gives {2C2P}smart/accesstoken.
     */
    private fun smartUrl(path: String, token: String?): String {
        mAppCode = ApiConstants.APP_CODE
        mAuthorizeToken = token
        return UrlService.resolve(UrlService.KEY_2C2P_PAYMENT) + "smart/" + path
    }

    fun requestPaymentOneTimeClickShoppingCart(productName: String, token: String?, amount: Float, callbackUrl: String?,
                                               payItems: List<PayItemInfo>, listener: ApiCallback<SmartPaymentTransactionCore>): Disposable {
        // Float.toString produces the amount text, so 100f becomes "100.0" and 99.5f becomes
        // "99.5". productName forms a path segment: for example, P gives
        // smart/P/payment/onetimeclick.
        val url = smartUrl("$productName/payment/onetimeclick", token)
        return internallCall(service.requestSmartTransaction(url, cart(amount.toString(), callbackUrl, payItems)), listener)
    }

    fun requestPaymentRegularShoppingCart(productName: String, token: String?, amount: Float, callbackUrl: String?,
                                          payItems: List<PayItemInfo>, listener: ApiCallback<SmartPaymentTransactionCore>): Disposable {
        // The body is the same as in the one-time-click call; only the path ends in regular
        // instead.
        val url = smartUrl("$productName/payment/regular", token)
        return internallCall(service.requestSmartTransaction(url, cart(amount.toString(), callbackUrl, payItems)), listener)
    }

    fun requestAccessToken(smsText: String?, serviceId: String?, listener: ApiCallback<SmartPaymentAccessTokenCore>): Disposable {
        // The header token is the signed-in user's, set by useUserToken and again by smartUrl.
        // Each null argument is left out of the body, so two nulls send {}.
        val url = smartUrl("accesstoken", useUserToken())
        val body = LinkedHashMap<String, Any>()
        smsText?.let { body["smsText"] = it }
        serviceId?.let { body["serviceId"] = it }
        return internallCall(service.requestSmartAccessToken(url, body), listener)
    }

    fun requestSmartClain(userId: String?, token: String?, serviceId: String?, listener: ApiCallback<SmartClaimCore>): Disposable {
        // The header carries the signed-in user's token, while the token argument goes only into
        // the body as "token", beside userId and serviceId; each is left out when null.
        val url = smartUrl("claim", useUserToken())
        val body = LinkedHashMap<String, Any>()
        userId?.let { body["userId"] = it }
        token?.let { body["token"] = it }
        serviceId?.let { body["serviceId"] = it }
        return internallCall(service.requestSmartClaim(url, body), listener)
    }

    fun requestSmartClaimWithAccessToken(melnevexAccessToken: String?, smartAccessToken: String?, callbackUrl: String?, amount: String,
                                         payItems: List<PayItemInfo>, listener: ApiCallback<SmartClaimCore>): Disposable {
        // The header token is melnevexAccessToken; the smart access token travels in the body as
        // accessToken and is dropped when null.
        val url = smartUrl("claim/accesstoken", melnevexAccessToken)
        return internallCall(service.requestSmartClaim(url, cart(amount, callbackUrl, payItems, "accessToken" to smartAccessToken)), listener)
    }

    /** A cart payment at the gateway whose request URL the caller gives. */
    fun requestPaymentShoppingCart(url: String, token: String?, method: String?, amount: String, callbackUrl: String?,
                                   payItems: List<PayItemInfo>, type: String?, listener: ApiCallback<PaymentResultCore>): Disposable {
        // url is used as given, and Retrofit's @Url resolves a relative one against the base URL.
        // The body adds method and type when they are not null.
        mAppCode = ApiConstants.APP_CODE
        mAuthorizeToken = token
        return internallCall(service.requestPayment(url, cart(amount, callbackUrl, payItems, "method" to method, "type" to type)), listener)
    }

    fun requestPaymentCounterService711ShoppingCart(token: String?, amount: String, callbackUrl: String?, payItems: List<PayItemInfo>,
                                                    paymentMethods: List<String>, listener: ApiCallback<PaymentResultCore>): Disposable {
        mAppCode = ApiConstants.APP_CODE
        mAuthorizeToken = token
        // Appends payment/711 to the counter-service URL; paymentMethods is always in the body.
        val url = UrlService.resolve(UrlService.KEY_COUNTER_SERVICE) + "payment/711"
        return internallCall(service.requestPayment(url, cart(amount, callbackUrl, payItems, "paymentMethods" to paymentMethods)), listener)
    }

    fun requestPaymentMPay(appId: String, userId: String, token: String?, callbackUrl: String?, amount: String, payItems: List<PayItemInfo>,
                           paymentMethods: List<String>, type: String?, listener: ApiCallback<MPayPaymentCore>): Disposable {
        // Among the gatewayUrl calls, only MPay sends type, and it is left out when null.
        val url = gatewayUrl(UrlService.KEY_MPAY_PAYMENT, appId, userId, token)
        return internallCall(service.requestPaymentMPay(url, cart(amount, callbackUrl, payItems, "paymentMethods" to paymentMethods, "type" to type)), listener)
    }

    fun requestPayment123(appId: String, userId: String, token: String?, callbackUrl: String?, amount: String, payItems: List<PayItemInfo>,
                          paymentMethods: List<String>, listener: ApiCallback<Payment123Core>): Disposable {
        val url = gatewayUrl(UrlService.KEY_123_PAYMENT, appId, userId, token)
        return internallCall(service.requestPayment123(url, cart(amount, callbackUrl, payItems, "paymentMethods" to paymentMethods)), listener)
    }

    fun requestPaymentAirPay(appId: String, userId: String, token: String?, callbackUrl: String?, amount: String, payItems: List<PayItemInfo>,
                             paymentMethods: List<String>, listener: ApiCallback<AirPayPaymentCore>): Disposable {
        val url = gatewayUrl(UrlService.KEY_AIRPAY, appId, userId, token)
        return internallCall(service.requestPaymentAirPay(url, cart(amount, callbackUrl, payItems, "paymentMethods" to paymentMethods)), listener)
    }

    fun requestPaymentOMISE(appId: String, userId: String, token: String?, callbackUrl: String?, amount: String, payItems: List<PayItemInfo>,
                            paymentMethods: List<String>, listener: ApiCallback<OMISEPaymentCore>): Disposable {
        val url = gatewayUrl(UrlService.KEY_OMISE, appId, userId, token)
        return internallCall(service.requestPaymentOMISE(url, cart(amount, callbackUrl, payItems, "paymentMethods" to paymentMethods)), listener)
    }

    fun requestPayPlus(appId: String, userId: String, token: String?, callbackUrl: String?, amount: String, payItems: List<PayItemInfo>,
                       paymentMethods: List<String>, listener: ApiCallback<PayplusPaymentCore>): Disposable {
        val url = gatewayUrl(UrlService.KEY_PAYPLUS, appId, userId, token)
        return internallCall(service.requestPayPlus(url, cart(amount, callbackUrl, payItems, "paymentMethods" to paymentMethods)), listener)
    }

    fun requestPaymentWithIpay(appId: String, userId: String, token: String?, callbackUrl: String?, amount: String,
                               payItems: List<PayItemInfo>, listener: ApiCallback<iPayPaymentCore>): Disposable {
        // Uses the payment-center setting, the same one serviceUrl reads, and sends no
        // paymentMethods.
        val url = gatewayUrl(UrlService.KEY_PAYMENT_CENTER, appId, userId, token)
        return internallCall(service.requestPaymentWithIpay(url, cart(amount, callbackUrl, payItems)), listener)
    }
}
