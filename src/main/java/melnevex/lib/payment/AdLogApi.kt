/*
 * Declares the Retrofit endpoint that posts an ad log request for an app code and emits a
 * SuccessResponse.
 */
package melnevex.lib.payment

import io.reactivex.Observable
import melnevex.lib.service.ads.log.AdLogRequest
import melnevex.lib.d0.model.SuccessResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface AdLogApi {

    @POST("app/{appCode}/ads/log")
    fun logAdEvent(@Path("appCode") appCode: String, @Body data: AdLogRequest): Observable<SuccessResponse>
}
