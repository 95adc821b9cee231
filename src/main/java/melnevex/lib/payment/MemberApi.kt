package melnevex.lib.payment

import io.reactivex.Single
import melnevex.lib.api.model.ItemRequest
import melnevex.lib.api.model.MeRequest
import melnevex.lib.api.model.PermissionRequest
import melnevex.lib.api.model.StatusRequest
import melnevex.lib.api.model.user.redeem.RedeemRequest
import melnevex.lib.api.permission.PermissionDetailsResponse
import melnevex.lib.d0.c.o0.plan.SubscriptionPlansResponse
import melnevex.lib.d0.c.o0.redeem.RedeemResultList
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.data.model.badge.BadgeList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The member calls of the account service that the screens make besides AccountApi's: the "me"
 * record, the account's user info, permissions and corporate details, badges, plans, magazine
 * subscriptions, code redemption and the trial offer. Paths are relative to the account
 * service's base URL, mostly under "user/{userId}/app/{appCode}" (ApiPaths' pieces: /userInfo,
 * /permissions, authorize/withcorporate, /plans, /redeem, offer).
 */
interface MemberApi {

    @GET("meauth/melnevex/user/{userId}/me")
    fun getMe(@Path("userId") userId: Int): Single<MeRequest>

    @GET("user/{userId}/app/{appCode}/userInfo")
    fun getUserInfo(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String
    ): Single<StatusRequest>

    @GET("user/{userId}/app/{appCode}/permissions")
    fun getPermission(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String
    ): Single<PermissionRequest>

    @GET("user/{userId}/app/{appCode}/permissions/details")
    fun getPermissionDetails(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String
    ): Single<PermissionDetailsResponse>

    /** The corporate account the token's user belongs to (data null: none). */
    @GET("authorize/withcorporate")
    fun getCorporatePermission(): Single<PermissionDetailsResponse>

    @GET("user/{userId}/app/{appCode}/badges")
    fun getBadges(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String
    ): Single<BadgeList>

    @GET("user/{userId}/app/{appCode}/plans")
    fun getPlans(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String
    ): Single<SubscriptionPlansResponse>

    @GET("user/{userId}/app/{appCode}/magazine/subscription")
    fun getMagazineSubscriptions(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String
    ): Single<ItemRequest>

    /** The url is "user/{userId}/app/{appCode}" followed by the redeem path the caller names. */
    @POST
    fun redeem(@Url url: String, @Query("code") code: String): Single<SuccessResponse>

    @POST("user/{userId}/app/{appCode}/offer/trial")
    fun redeemOffer(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String,
        @Body request: RedeemRequest
    ): Single<RedeemResultList>
}
