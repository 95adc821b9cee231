package melnevex.lib.payment

import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.api.service.request.DeviceTokenBody

/**
 * Api for device token
 */
interface DeviceTokenApi {

  /**
   * All three path segments come from the arguments, and the body is sent along with them.
   */
  @v.b0.p("app/{appCode}/user/{userId}/gcm/deviceToken/{deviceToken}")
  fun registerDeviceToken(
    @v.b0.s("appCode") appCode: String,
    @v.b0.s("userId") userId: String,
    @v.b0.s("deviceToken") deviceToken: String,
    @v.b0.a body: DeviceTokenBody
  ): j.b.b0<SuccessResponse>
}
