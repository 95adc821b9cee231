/*
 * Declares a Retrofit PUT endpoint that registers a user's device token for an app and returns an
 * RxJava Observable.
 */
package melnevex.lib.payment

import io.reactivex.Observable
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.api.service.request.DeviceTokenBody
import retrofit2.http.Body
import retrofit2.http.Path
import retrofit2.http.PUT

interface DeviceTokenApi2 {
    /**
     * Retrofit URL-encodes each path value before putting it into the path.
     */
    @PUT("app/{appCode}/user/{userId}/gcm/deviceToken/{deviceToken}")
    fun updateDeviceToken(@Path("appCode") appCode: String,
                          @Path("userId") userId: String,
                          @Path("deviceToken") deviceToken: String,
                          @Body body: DeviceTokenBody): Observable<SuccessResponse>
}
