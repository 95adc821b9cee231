/*
 * Declares the Retrofit endpoint that posts a user event log request for an app code and returns
 * an observable SuccessResponse.
 */
package melnevex.lib.payment

import io.reactivex.Observable
import melnevex.lib.api.model.SuccessResponse
import melnevex.lib.data.model.event.EventLogRequest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface EventLogApi {

    @POST("app/{appCode}/usereventlog")
    fun logEvent(@Path("appCode") appCode: String, @Body data: EventLogRequest): Observable<SuccessResponse>
}
