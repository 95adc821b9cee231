/*
 * Declares the account service's HTTP calls for Retrofit: each method maps one request, with path
 * pieces from @Path, query values from @Query and a JSON body from @Body. Each returns an RxJava
 * Single that emits the parsed reply once or fails with an error, and no request goes out until
 * something subscribes. The interface holds no state. The user-scoped calls take the numeric user
 * id as an Int, which Retrofit writes into the path.
 */
package melnevex.lib.payment

import io.reactivex.Single
import melnevex.lib.api.device.DeviceListResponse
import melnevex.lib.api.model.ChangePasswordRequest
import melnevex.lib.api.model.DataResponse
import melnevex.lib.api.model.ProfileDetailInfo
import melnevex.lib.api.model.SettingsRequest
import melnevex.lib.api.model.UploadKeyRequest2
import melnevex.lib.api.model.UploadUrlRequest
import melnevex.lib.api.model.UserRequest
import melnevex.lib.api.model.UserSignedRequest
import melnevex.lib.api.response.ResponseEnvelope
import melnevex.lib.d0.model.StatusResponse
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.data.model.request.FacebookLoginRequest
import melnevex.lib.data.model.request.FacebookLoginResponse
import melnevex.lib.data.model.request.FacebookRequest
import melnevex.lib.data.model.request.LoginRequest
import melnevex.lib.data.model.request.RefreshSessionRequest
import melnevex.lib.data.model.request.RegisterRequest
import melnevex.lib.data.model.request.RenewTokenRequest
import account.UserProfileResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The account API (AccountRepository binds it). Paths are relative to the account service's base
 * URL: sign-in under "auth" and "meauth/melnevex" (ApiPaths' pieces, UserEndpoints' "auth"),
 * tokens under "meauth", a user's data under "user/{userId}" (the devices under
 * "user/{userId}/app/{appCode}/authorizeddevices").
 */
interface AccountApi {

    /**
     * Posts the credentials as the JSON body and answers with a UserSignedRequest, the same reply
     * type as loginWithFacebook below.
     */
    @POST("auth")
    fun login(@Body request: LoginRequest): Single<UserSignedRequest>

    @POST("auth/facebook/token")
    fun loginWithFacebookToken(@Body request: FacebookRequest): Single<FacebookLoginResponse>

    /**
     * autoConnect goes in the query string as true or false, beside the JSON body.
     */
    @POST("auth/facebook")
    fun loginWithFacebook(
        @Body request: FacebookLoginRequest,
        @Query("autoConnect") autoConnect: Boolean
    ): Single<UserSignedRequest>

    /**
     * The email travels in the query string of a POST, so this request carries no body.
     */
    @POST("resetpassword")
    fun forgotPassword(@Query("email") email: String): Single<SuccessResponse>

    /**
     * Answers with a UserRequest rather than the UserSignedRequest of the sign-in calls.
     */
    @POST("meauth/melnevex/refresh")
    fun refreshSession(@Body request: RefreshSessionRequest): Single<UserRequest>

    /**
     * The reply is a generic ResponseEnvelope rather than a typed user reply.
     */
    @POST("meauth/accesstoken/renew")
    fun renewToken(@Body request: RenewTokenRequest): Single<ResponseEnvelope>

    /**
     * Registering answers only with a status reply, not with a signed-in user.
     */
    @POST("meauth/melnevex/register")
    fun register(@Body request: RegisterRequest): Single<StatusResponse>

    /** Ends a device's binding to the account (the registered-devices screen removes one). */
    @DELETE("user/{userId}/app/{appCode}/authorizeddevices/{deviceClass}/{deviceId}")
    fun bindDevice(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String,
        @Path("deviceClass") deviceClass: String,
        @Path("deviceId") deviceId: String
    ): Single<Boolean>

    /**
     * The GET on the same path that bindDevice deletes under, without the device class and id, so
     * it lists all the bound devices.
     */
    @GET("user/{userId}/app/{appCode}/authorizeddevices")
    fun getDevices(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String
    ): Single<DeviceListResponse>

    /**
     * Reads userInfo, a different path from the profile that getSettings reads.
     */
    @GET("user/{userId}/userInfo")
    fun getUserProfile(@Path("userId") userId: Int): Single<UserProfileResponse>

    @PUT("user/{userId}/profile")
    fun updateProfile(
        @Path("userId") userId: Int,
        @Body profile: ProfileDetailInfo
    ): Single<SuccessResponse>

    /**
     * Reads the same user/{userId}/profile path that updateProfile writes with PUT, here parsed as
     * a SettingsRequest.
     */
    @GET("user/{userId}/profile")
    fun getSettings(@Path("userId") userId: Int): Single<SettingsRequest>

    @PUT("user/{userId}/password")
    fun changePassword(
        @Path("userId") userId: Int,
        @Body request: ChangePasswordRequest
    ): Single<SuccessResponse>

    /**
     * Posts to profile/image, while requestUploadTarget below reads profile/image/uploadurl with
     * the target as a query value.
     */
    @POST("user/{userId}/profile/image")
    fun requestUploadKey(
        @Path("userId") userId: Int,
        @Body request: UploadKeyRequest2
    ): Single<DataResponse>

    @GET("user/{userId}/profile/image/uploadurl")
    fun requestUploadTarget(
        @Path("userId") userId: Int,
        @Query("target") uploadTarget: String
    ): Single<UploadUrlRequest>
}
