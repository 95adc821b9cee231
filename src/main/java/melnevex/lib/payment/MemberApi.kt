package melnevex.lib.payment

import io.reactivex.Single
import melnevex.lib.api.model.MeRequest
import melnevex.lib.api.model.PermissionRequest
import melnevex.lib.api.model.StatusRequest
import melnevex.lib.api.model.user.redeem.RedeemRequest
import melnevex.lib.api.permission.PermissionDetailsResponse
import melnevex.lib.d0.c.o0.plan.SubscriptionPlansResponse
import melnevex.lib.d0.c.o0.redeem.RedeemResultList
import melnevex.lib.d0.model.PushProfile
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.data.model.badge.BadgeList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The member calls of the account service that the screens make besides AccountApi's: the user's
 * "me" record, permissions, corporate permission details, account status, badges, plans, code
 * redemption and offers. Paths are relative to the account service's base URL, under
 * "user/{userId}" (ApiPaths' pieces: /permissions, authorize/withcorporate, /plans, /redeem, offer).
 */
interface MemberApi {

    @GET("user/{userId}/me")
    fun getMe(@Path("userId") userId: Int): Single<MeRequest>

    @GET("user/{userId}/permissions")
    fun getPermission(@Path("userId") userId: Int): Single<PermissionRequest>

    @GET("user/{userId}/authorize/withcorporate")
    fun getPermissionDetails(@Path("userId") userId: Int): Single<PermissionDetailsResponse>

    @GET("user/{userId}/status")
    fun getStatus(@Path("userId") userId: Int): Single<StatusRequest>

    @GET("user/{userId}/badges")
    fun getBadges(@Path("userId") userId: Int): Single<BadgeList>

    @GET("user/{userId}/app/{appCode}/plans")
    fun getPlans(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String
    ): Single<SubscriptionPlansResponse>

    /** The url is "user/{userId}" followed by the redeem path the caller names ("/redeem"). */
    @POST
    fun redeem(@Url url: String, @Query("code") code: String): Single<SuccessResponse>

    @POST("user/{userId}/offer")
    fun redeemOffer(
        @Path("userId") userId: Int,
        @Body request: RedeemRequest
    ): Single<RedeemResultList>

    @GET("user/{accountId}/pushprofile")
    fun getPushProfile(@Path("accountId") accountId: String): Single<PushProfile>
}
