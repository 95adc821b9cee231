/*
 * Declares the Retrofit GET that fetches a promotion for an app code, numeric user id and integer
 * redeem code, emitting a SubscriptionResponse.
 */
package melnevex.lib.payment

import io.reactivex.Observable
import melnevex.lib.api.model.SubscriptionResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface UserLibraryRepo {

    @GET("/app/{appCode}/user/{melnevexNumbericId}/promotion/{redeemCode}")
    fun fetchPromotion(@Path("appCode") appCode: String, @Path("melnevexNumbericId") melnevexNumbericId: Int,
                       @Path("redeemCode") redeemCode: Int): Observable<SubscriptionResponse>
}
