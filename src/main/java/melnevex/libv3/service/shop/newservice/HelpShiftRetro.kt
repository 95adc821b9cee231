package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Registers and unregisters the device's push token for in-app support messages on the push
 * service.
 */
interface HelpShiftRetro {

    @POST("helpshift/register")
    fun requestRegisterNotification(@Body body: Map<String, String>): Observable<ResponseBody>

    @POST("helpshift/unregister")
    fun requestUnregisterNotification(@Body body: Map<String, String>): Observable<ResponseBody>
}
