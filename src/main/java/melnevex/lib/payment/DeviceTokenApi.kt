/*
 * Declares one Retrofit PUT that registers a device token for a user of an app: the app code, user
 * id and token go in the path, and DeviceTokenBody is sent as the request body.
 */
package melnevex.lib.payment

import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.api.service.request.DeviceTokenBody

import io.reactivex.Observable
import retrofit2.http.Path
import retrofit2.http.PUT
import retrofit2.http.Body
/**
 * Api for device token
 */
interface DeviceTokenApi {

  @PUT("app/{appCode}/user/{userId}/gcm/deviceToken/{deviceToken}")
  fun registerDeviceToken(
    @Path("appCode") appCode: String,
    @Path("userId") userId: String,
    @Path("deviceToken") deviceToken: String,
    @Body body: DeviceTokenBody
  ): Observable<SuccessResponse>
}
