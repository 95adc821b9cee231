/*
 * Fetches one user's push profile from the push service through a nested Retrofit interface,
 * sending the current session's token.
 */
package melnevex.lib.payment

import android.content.Context
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.d0.model.PushProfile
import melnevex.lib.service.UrlService
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The user's push profile on the push service (the device token route's sibling), with the
 * current session's token.
 */
class PushProfileClient(context: Context) : SessionApiService(context) {

    interface PushProfileApi {
        /**
         * The route keys the profile by the app code and a user id passed as text.
         */
        @GET("app/{appCode}/user/{userId}/gcm/profile")
        fun getPushProfile(
            @Path("appCode") appCode: String,
            @Path("userId") userId: String
        ): Single<PushProfile>
    }

    private lateinit var service: PushProfileApi

    override val serviceUrl: String
        get() = UrlService.getUrlPushService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(PushProfileApi::class.java)
    }

    fun getPushProfile(userId: String, listener: ApiCallback<PushProfile>): Disposable {
        // Clearing author makes SessionApiService.getRequest fall back to the session token, even
        // if an earlier call on this client named an author.
        author = null
        return internallCall(service.getPushProfile(MelnevexConfig.getInstance().appCode, userId), listener)
    }
}
