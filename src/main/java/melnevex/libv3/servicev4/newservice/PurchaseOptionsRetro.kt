package melnevex.libv3.servicev4.newservice

import io.reactivex.Observable

import melnevex.lib.d0.model.SuccessResponse
import melnevex.libv3.servicev4.price.paysbuy.model.RequestUserPurchaseLogBody
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The purchase options of an item or a magazine subscription (GET of a URL the caller builds on
 * the shop v4 URL), and the user's purchase log (POST).
 */
interface PurchaseOptionsRetro {

    @GET
    fun requestGetAudioBookPurchaseOptions(@Url url: String): Observable<PurchaseOptionsCore>

    @GET
    fun requestGetBookPurchaseOptions(@Url url: String): Observable<PurchaseOptionsCore>

    @GET
    fun requestGetMagazinePurchaseOptions(@Url url: String): Observable<PurchaseOptionsCore>

    @GET
    fun requestGetMagazineSubscriptionOptions(@Url url: String): Observable<PurchaseSubscriptionOptionsCore>

    @GET
    fun requestGetSkillanePurchaseOptions(@Url url: String): Observable<PurchaseOptionsCore>

    @POST
    fun requestUserPurchaseLog(@Url url: String, @Body body: RequestUserPurchaseLogBody): Observable<SuccessResponse>
}
