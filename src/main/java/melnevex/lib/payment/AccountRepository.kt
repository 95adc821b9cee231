/*
 * Wraps the account REST endpoints of a Retrofit AccountApi: password, website and Facebook
 * logins, session refresh and token renewal, registration, profile, settings, password change,
 * upload requests, and device binding and listing. Each public method fills a request object and
 * passes the resulting call and the caller's listener to internallCall, returning its Disposable.
 * getRequest rebuilds each outgoing request from the interceptor chain, adding language, JSON,
 * version, API key, user-agent and test-flag headers through addVersionApp. Methods that take an
 * AuthorInfo store it in the shared author field first, and addVersionApp reads that field to add
 * the authorization header. initialService must run before any call method, because service is
 * lateinit.
 */
package melnevex.lib.payment

import android.content.Context
import android.text.TextUtils
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.d0.model.StatusResponse
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.model.ChangePasswordRequest
import melnevex.lib.api.model.DataResponse
import melnevex.lib.api.model.ProfileDetailInfo
import melnevex.lib.api.model.SettingsRequest
import melnevex.lib.api.model.UploadKeyRequest2
import melnevex.lib.api.model.UploadUrlRequest
import melnevex.lib.api.model.UserRequest
import melnevex.lib.api.model.UserSignedRequest
import melnevex.lib.api.device.DeviceListResponse
import melnevex.lib.api.response.ResponseEnvelope
import melnevex.lib.data.model.request.FacebookAuthBody
import melnevex.lib.data.model.request.FacebookLoginRequest
import melnevex.lib.data.model.request.FacebookLoginResponse
import melnevex.lib.data.model.request.FacebookRequest
import melnevex.lib.data.model.request.LoginRequest
import melnevex.lib.data.model.request.RefreshSessionRequest
import melnevex.lib.data.model.request.RegisterRequest
import melnevex.lib.data.model.request.RenewTokenRequest
import account.UserProfileResponse
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.config.ApiConstants
import melnevex.lib.service.UrlService
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.preferences.NetworkChecker
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

import io.reactivex.disposables.Disposable
class AccountRepository(context: Context) : BaseApiService(context) {

    /**
     * Assigned only in initialService; any call method used before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: AccountApi
    /**
     * Stays null until a method that takes an AuthorInfo runs, and no shown method resets it. It
     * is read when a request's headers are built, not when the call is created. A call that passes
     * no author, such as renewToken or forgotPassword, therefore carries the authorization of the
     * last stored author, or none if none was ever stored.
     */
    private var author: AuthorInfo? = null
    /**
     * Set to 2 by updateProfile, getAccountStatus, changePassword and requestUploadTarget; the
     * other methods leave its value as it was.
     */
    private var tokenVersion: Int? = null

    override fun getRequest(chain: Interceptor.Chain): Request {

        val acceptEncoding = run {
            // TextUtils.isEmpty is true for both null and "", so either one falls back to the
            // device locale. For example, an empty config language on a French device gives "fr",
            // sent as "fr;q=1".
            val language = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language))
                Locale.getDefault().language
            else {
                MelnevexConfig.getInstance().language
            }
            val restApiKey = MelnevexConfig.getInstance().restApiKey
            // The builder starts with the original request's headers. Every header added below is
            // appended with addHeader, so a name the original already carries is sent twice rather
            // than replaced.
            val builder = chain.request().newBuilder().headers(chain.request().headers())
            // Adds the authorization, version, key, flag and user-agent headers before the
            // language and JSON headers.
            val appVersion = addVersionApp(builder, restApiKey)
            appVersion.addHeader(BaseApiService.acceptLanguage, language + ";q=1")
                .addHeader(BaseApiService.contentType, "application/json")
                .addHeader(BaseApiService.accept, "application/json")
                .tag(chain.request().tag())
                .build()
        }
        return acceptEncoding
    }

    override val serviceUrl: String
        get() {
            val url = UrlService.getUrlAccountService()
            return url
        }

    override fun initialService(retrofit: Retrofit) {
        // Must run before any call method, since every call method reads service.
        service = retrofit.create(AccountApi::class.java)
    }

    /**
     * Mutates the passed builder in place and returns that same builder, so the caller can keep
     * chaining.
     */
    private fun addVersionApp(
        token: Request.Builder,
        restApiKey: String
    ): Request.Builder {
        // Only added when an author has been stored. An accessToken of abc produces the value
        // Token token="abc".
        author?.let {
            token.addHeader(
                BaseApiService.authorization,
                "Token token=\"${it.accessToken}\""
            )
        }

        // Both headers are added on every request, whether or not an author is stored.
        token.addHeader("Melnevex-Auth-App-Version", MelnevexConfig.getInstance().appVersion)
        token.addHeader("Melnevex-Auth-Rest-Api-Key", restApiKey)

        // This one sdkType comparison decides both the flag header name and the user-agent prefix
        // below.
        val isMeOptionSdk = MelnevexConfig.getInstance().sdkType == "ME_102"
        val userSession = ClientMeService.getInstance().userContext.userInfo.token

        // The test flag header is sent only when the current session token reports isGlobalTest;
        // otherwise no flag header is added.
        if (userSession.isGlobalTest) {
            if (isMeOptionSdk) {
                token.addHeader("Melnevex-Me-Flags", "d")
            } else {
                token.addHeader("Melnevex-Flags", "d")
            }
        }

        // An appVersion of 5.1 yields ReaderPlus/5.1 when the sdkType is ME_102 and Reader/5.1
        // otherwise.
        if (isMeOptionSdk) {
            token.addHeader(BaseApiService.userAgent, "ReaderPlus/" + MelnevexConfig.getInstance().appVersion)
        } else {
            token.addHeader(BaseApiService.userAgent, "Reader/" + MelnevexConfig.getInstance().appVersion)
        }

        return token
    }

    fun loginWithDeviceId(
        username: String,
        password: String,
        deviceId: String,
        platform: String,
        additionalAppCodes: List<String>,
        listener: ApiCallback<UserSignedRequest>
    ): Disposable {
        val loginRequest = LoginRequest()
        loginRequest.username = username
        loginRequest.password = password
        // The caller's raw id gets the deva/ prefix, so abc is sent as deva/abc.
        loginRequest.deviceId = "deva/$deviceId"
        loginRequest.appCode = BaseApiService.APP_CODE
        loginRequest.platform = platform

        // With an empty list the field is left unset, so the request keeps whatever default
        // LoginRequest gives it.
        if (additionalAppCodes.isNotEmpty()) {
            loginRequest.additionalAppCodes = additionalAppCodes
        }
        return internallCall(service.login(loginRequest), listener)
    }

    fun loginWithWebsite(
        username: String,
        password: String,
        platform: String,
        additionalAppCodes: List<String>,
        listener: ApiCallback<UserSignedRequest>
    ): Disposable {

        val loginRequest = LoginRequest()
        loginRequest.username = username
        loginRequest.password = password
        // Unlike loginWithDeviceId, the device id is a fixed website value, not one supplied by
        // the caller.
        loginRequest.deviceId = "website/login.example"
        loginRequest.appCode = BaseApiService.APP_CODE
        loginRequest.platform = platform

        if (additionalAppCodes.isNotEmpty()) {
            loginRequest.additionalAppCodes = additionalAppCodes
        }
        return internallCall(service.login(loginRequest), listener)
    }

    fun loginWithFacebook(
        facebookAccessToken: String,
        facebookAppId: String,
        refreshToken: String,
        listener: ApiCallback<FacebookLoginResponse>
    ): Disposable {

        // The Facebook credentials are nested inside facebookAuth, and refreshToken sits beside
        // them at the top level of the body.
        val facebookRequest = FacebookRequest()

        val facebookAuthRequest = FacebookAuthBody()
        facebookAuthRequest.appCode = BaseApiService.APP_CODE
        // This uses the raw device id, without the "deva/" prefix added by other logins.
        // Platform is fixed to "Android" whatever the caller uses elsewhere.
        facebookAuthRequest.deviceId = NetworkChecker.getDeviceId()
        facebookAuthRequest.platform = "Android"
        facebookAuthRequest.facebookAppId = facebookAppId
        facebookAuthRequest.facebookAccessToken = facebookAccessToken
        facebookRequest.facebookAuth = facebookAuthRequest
        facebookRequest.refreshToken = refreshToken
        return internallCall(service.loginWithFacebookToken(facebookRequest), listener)
    }

    fun forgotPassword(
        email: String, listener: ApiCallback<SuccessResponse>
    ): Disposable {
        // The email is handed straight to the API with no checking or trimming.
        return internallCall(service.forgotPassword(email), listener)
    }

    fun refreshSession(
        refreshToken: String, listener: ApiCallback<UserRequest>
    ): Disposable {

        val refreshSessionRequest = RefreshSessionRequest()
        refreshSessionRequest.refreshToken = refreshToken
        refreshSessionRequest.appCode = BaseApiService.APP_CODE
        // Uses the DEVICE_ID constant rather than a parameter, with the same deva/ prefix as
        // loginWithDeviceId.
        refreshSessionRequest.deviceId = "deva/" + ApiConstants.DEVICE_ID
        // The device's current IP address, as reported by NetworkChecker, is sent with the
        // refresh.
        refreshSessionRequest.ipAddress = NetworkChecker.getIpAddress()
        return internallCall(service.refreshSession(refreshSessionRequest), listener)
    }

    fun registerAccount(
        melnevexId: String,
        password: String,
        firstName: String,
        lastName: String,
        appCode: String,
        machineId: String,
        gender: String,
        birthDay: String,
        listener: ApiCallback<StatusResponse>
    ): Disposable {

        val registerRequest = RegisterRequest()
        registerRequest.melnevexId = melnevexId
        // melnevexId is sent as both the id and the email.
        registerRequest.email = melnevexId
        registerRequest.password = password
        registerRequest.firstName = firstName
        registerRequest.lastName = lastName
        // The app code comes from the caller here, not from BaseApiService.APP_CODE as in the
        // login methods.
        registerRequest.appCode = appCode
        registerRequest.machineId = machineId
        registerRequest.gender = gender
        registerRequest.birthDay = birthDay

        return internallCall(service.register(registerRequest), listener)
    }

    fun bindDevice(
        author: AuthorInfo,
        melnevexNumericId: Int,
        deviceClass: String,
        deviceId: String,
        listener: ApiCallback<Boolean>
    ): Disposable {
        // Stored before the call so that the interceptor attaches this author's token.
        this.author = author
        return internallCall(
            service.bindDevice(melnevexNumericId, ApiConstants.APPCODE, deviceClass, deviceId),
            listener
        )
    }

    fun loginWithFacebookApp(
        facebookToken: String,
        appId: String,
        platform: String,
        appCode: String,
        autoConnect: Boolean,
        additionalAppCodes: List<String>,
        listener: ApiCallback<UserSignedRequest>,
        firstName: String? = null
    ): Disposable {

        val loginRequest = FacebookLoginRequest()
        loginRequest.facebookToken = facebookToken
        loginRequest.appId = appId
        loginRequest.appCode = appCode
        // firstName defaults to null, so callers may omit it; loginWithFacebookWeb never sets it.
        loginRequest.firstName = firstName
        // Same deva/-prefixed constant device id as refreshSession.
        loginRequest.deviceId = "deva/" + ApiConstants.DEVICE_ID
        loginRequest.platform = platform

        if (additionalAppCodes.isNotEmpty()) {
            loginRequest.additionalAppCodes = additionalAppCodes
        }

        // autoConnect is passed to the API as its own argument, separate from the request body.
        return internallCall(service.loginWithFacebook(loginRequest, autoConnect), listener)
    }

    fun loginWithFacebookWeb(
        facebookToken: String,
        appId: String,
        platform: String,
        appCode: String,
        autoConnect: Boolean,
        additionalAppCodes: List<String>,
        listener: ApiCallback<UserSignedRequest>
    ): Disposable {

        val loginRequest = FacebookLoginRequest()
        loginRequest.facebookToken = facebookToken
        loginRequest.appId = appId
        loginRequest.appCode = appCode
        // The same fixed website device id as loginWithWebsite, so the two web logins identify
        // themselves the same way.
        loginRequest.deviceId = "website/login.example"
        loginRequest.platform = platform

        if (additionalAppCodes.isNotEmpty()) {
            loginRequest.additionalAppCodes = additionalAppCodes
        }

        return internallCall(service.loginWithFacebook(loginRequest, autoConnect), listener)
    }

    fun updateProfile(
        author: AuthorInfo,
        firstName: String,
        lastName: String,
        gender: String,
        dateOfBirth: String,
        mobilePhoneNumber: String,
        listener: ApiCallback<SuccessResponse>
    ): Disposable {
        // The author's token authorizes the call, and the author's melnevexNumericId picks the
        // profile to update.
        this.author = author
        tokenVersion = 2
        val profileRequest = ProfileDetailInfo()
        profileRequest.firstName = firstName
        profileRequest.lastName = lastName
        profileRequest.gender = gender
        profileRequest.dateOfBirth = dateOfBirth
        profileRequest.mobilePhoneNumber = mobilePhoneNumber

        return internallCall(
            service.updateProfile(author.melnevexNumericId, profileRequest),
            listener
        )
    }

    fun renewToken(
        refreshToken: String,
        listener: ApiCallback<ResponseEnvelope>
    ): Disposable {
        // No author is stored here, so the authorization header comes from whichever author an
        // earlier call left in the field.
        val request = RenewTokenRequest()
        request.refreshToken = refreshToken
        return internallCall(service.renewToken(request), listener)
    }

    fun getAccountStatus(
        author: AuthorInfo,
        listener: ApiCallback<SettingsRequest>
    ): Disposable {
        this.author = author
        tokenVersion = 2
        // The settings are looked up by the author's numeric id.
        return internallCall(service.getSettings(author.melnevexNumericId), listener)
    }

    fun changePassword(
        author: AuthorInfo,
        oldPassword: String,
        newPassword: String,
        listener: ApiCallback<SuccessResponse>
    ): Disposable {
        this.author = author
        tokenVersion = 2
        val changePasswordRequest = ChangePasswordRequest()
        // The type is fixed to oldpassword, so the server receives the old password alongside the
        // new one.
        changePasswordRequest.type = "oldpassword"
        changePasswordRequest.oldPassword = oldPassword
        changePasswordRequest.newPassword = newPassword
        return internallCall(
            service.changePassword(author.melnevexNumericId, changePasswordRequest),
            listener
        )
    }

    fun requestUploadKey(
        author: AuthorInfo,
        uploadKey: String,
        listener: ApiCallback<DataResponse>
    ): Disposable {
        // Unlike most author-taking methods, this one leaves tokenVersion unchanged.
        this.author = author
        val uploadKeyRequest2 = UploadKeyRequest2()
        uploadKeyRequest2.uploadKey = uploadKey
        return internallCall(
            service.requestUploadKey(author.melnevexNumericId, uploadKeyRequest2),
            listener
        )
    }

    fun requestUploadTarget(
        author: AuthorInfo,
        uploadTarget: String,
        listener: ApiCallback<UploadUrlRequest>
    ): Disposable {
        this.author = author
        tokenVersion = 2
        // uploadTarget is passed to the API as given, together with the author's numeric id.
        return internallCall(
            service.requestUploadTarget(author.melnevexNumericId, uploadTarget),
            listener
        )
    }

    fun getUserProfile(
        author: AuthorInfo,
        userId: Int,
        listener: ApiCallback<UserProfileResponse>
    ): Disposable {
        // The author is only used for the authorization header here. The path uses userId, which
        // may differ from author.melnevexNumericId.
        this.author = author
        return internallCall(
            service.getUserProfile(userId), listener
        )
    }

    fun getDeviceInfo(
        author: AuthorInfo,
        userId: Int,
        listener: ApiCallback<DeviceListResponse>
    ): Disposable {
        // The author only authorizes the call. The devices listed belong to userId, which is
        // paired with BaseApiService.APP_CODE.
        this.author = author
        return internallCall(
            service.getDevices(userId, BaseApiService.APP_CODE), listener
        )
    }


}
