/*
 * Builds the canPurchase URL itself from the service URL, the signed-in user's numeric id, the app
 * code and the purchase code, then hands ObBookRetro's observable and the listener to
 * internallCall. The app code, the user's access token and token version 2 are set on the instance
 * first, and getRequest sends them as headers.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.config.ApiConstants
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.service.UrlService
import melnevex.libv3.service.shop.CanPurchaseProductGooglePlayRequestResult
import retrofit2.Retrofit

/**
 * Asks, before a Google Play purchase, whether the signed-in user may buy a product. It is the
 * user library's purchase check (the one ObUserLibraryAPI.requestCanPurchaseProduct makes):
 * user/{numericId}/app/{appCode}/canPurchase?purchaseCode=.
 */
class ObBookAPI(context: Context) : ObServiceBaseAPI(context) {

    private lateinit var service: ObBookRetro

    override val serviceUrl: String
        get() = UrlService.getUrlUserLibraryService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObBookRetro::class.java)
    }

    fun requestCanPurchaseProductGooglePlay(purchaseCode: String, listener: ApiCallback<CanPurchaseProductGooglePlayRequestResult>): Disposable {
        mAppCode = ApiConstants.APP_CODE
        useUserToken()
        tokenVersion = 2
        val userId = ClientMeService.getInstance().userContext.userInfo.token.melnevexNumericId
        // For example, user 42, app code A and purchase code P1 give
        // {base}user/42/app/A/canPurchase?purchaseCode=P1, with the base joined to the path with
        // no separator.
        val url = serviceUrl + "user/" + userId + "/app/" + mAppCode + "/canPurchase?purchaseCode=" + purchaseCode
        return internallCall(service.requestCanPurchaseProductGooglePlay(url), listener)
    }
}
