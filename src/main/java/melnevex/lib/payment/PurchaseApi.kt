/*
 * Declares Retrofit POST endpoints that send Google Play purchase data and each return a Single of
 * SubscriptionRequest. Each call posts its @Body as the payload and puts the app code and an Int
 * user id into the path as decimal text.
 */
package melnevex.lib.payment

import io.reactivex.Single
import melnevex.lib.api.model.GooglePlayOnePriceRequest
import melnevex.lib.api.model.GooglePlayRequestBody
import melnevex.lib.api.model.SubscriptionRequest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PurchaseApi {

    /**
     * This route addresses the user through "me/{userId}". The other routes use
     * "melnevex/{melnevexNumbericId}" instead.
     */
    @POST("android/app/{appCode}/me/{userId}/submitpurchase")
    fun submitPurchase(
        @Path("appCode") appCode: String,
        @Path("userId") userId: Int,
        @Body body: GooglePlayRequestBody
    ): Single<SubscriptionRequest>

    /**
     * Uses the playstore route with a GooglePlayOnePriceRequest body, while the other three post a
     * GooglePlayRequestBody under android.
     */
    @POST("playstore/app/{appCode}/melnevex/{melnevexNumbericId}/claim")
    fun claimPlayStorePurchase(
        @Path("appCode") appCode: String,
        @Path("melnevexNumbericId") melnevexNumbericId: Int,
        @Body body: GooglePlayOnePriceRequest
    ): Single<SubscriptionRequest>

    /**
     * Shares its path with submitProductPurchase and differs only by omitting the productcode
     * query.
     */
    @POST("android/app/{appCode}/melnevex/{melnevexNumbericId}/submitpurchase")
    fun submitVendorPurchase(
        @Path("appCode") appCode: String,
        @Path("melnevexNumbericId") melnevexNumbericId: Int,
        @Query("vendorCode") vendorCode: String,
        @Body body: GooglePlayRequestBody
    ): Single<SubscriptionRequest>

    /**
     * Both queries are appended, so vendorCode "v" and productcode "p" give
     * submitpurchase?vendorCode=v&productcode=p.
     */
    @POST("android/app/{appCode}/melnevex/{melnevexNumbericId}/submitpurchase")
    fun submitProductPurchase(
        @Path("appCode") appCode: String,
        @Path("melnevexNumbericId") melnevexNumbericId: Int,
        @Query("vendorCode") vendorCode: String,
        @Query("productcode") productcode: String,
        @Body body: GooglePlayRequestBody
    ): Single<SubscriptionRequest>

}
