/*
 * Registers or unregisters a push token by posting {"token": token} through HelpShiftRetro, which
 * initialService creates from Retrofit. Both request methods set the built-in app code and the
 * signed-in user's access token on the instance before the call, and getRequest turns these into
 * headers. tokenVersion is left untouched here, so the headers carry an earlier call's value, or 0
 * on a fresh instance.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.config.ApiConstants
import melnevex.lib.service.UrlService
import okhttp3.ResponseBody
import retrofit2.Retrofit

/**
 * Sends the device's push token to the push service for support messages (POST
 * helpshift/register and helpshift/unregister with {"token"}), as the signed-in user.
 */
class HelpShiftAPI(context: Context) : ObServiceBaseAPI(context) {

    /**
     * Assigned in initialService; a request made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: HelpShiftRetro

    override val serviceUrl: String
        get() = UrlService.getUrlPushService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(HelpShiftRetro::class.java)
    }

    fun requestRegisterNotification(token: String, listener: ApiCallback<ResponseBody>): Disposable {
        mAppCode = ApiConstants.APP_CODE
        useUserToken()
        return internallCall(service.requestRegisterNotification(mapOf("token" to token)), listener)
    }

    fun requestUnregisterNotification(token: String, listener: ApiCallback<ResponseBody>): Disposable {
        mAppCode = ApiConstants.APP_CODE
        useUserToken()
        return internallCall(service.requestUnregisterNotification(mapOf("token" to token)), listener)
    }
}
