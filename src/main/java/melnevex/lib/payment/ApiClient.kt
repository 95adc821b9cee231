/*
 * Routes the screens' service calls through one process-wide ApiClient object. Most public methods
 * pass their arguments, sometimes dropping or fixing some, to one method of a client that is built
 * lazily, and return that client's Disposable so the caller can dispose the request. The many part
 * accessors all return this same object, so the name a screen picks changes nothing about what it
 * can call. getSyncApi and getGooglePlayPaymentApi are the only accessors that hand out another
 * object, and both rest on the same lazy clients. The only mutable state of the facade is the
 * volatile isSyncRequired flag, which only setSyncRequired writes.
 */
package melnevex.lib.payment

import android.content.Context
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import melnevex.lib.account.AuthCall
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.api.device.DeviceListResponse
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.api.model.ConfigRequest
import melnevex.lib.api.model.ItemRequest
import melnevex.lib.api.model.ListRequest
import melnevex.lib.api.model.MeRequest
import melnevex.lib.api.model.PermissionRequest
import melnevex.lib.api.model.SettingsRequest
import melnevex.lib.api.model.StatusRequest
import melnevex.lib.api.model.SubscriptionRequest
import melnevex.lib.api.model.SubscriptionRequestList
import melnevex.lib.api.model.SubscriptionResponse
import melnevex.lib.api.model.UserRequest
import melnevex.lib.api.model.UserSignedRequest
import melnevex.lib.api.model.user.redeem.RedeemRequest
import melnevex.lib.api.permission.PermissionDetailsResponse
import melnevex.lib.api.permission.PermissionResultResponse
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.d0.c.o0.magazine.MagazineSubscriptionResultList
import melnevex.lib.d0.c.o0.plan.SubscriptionPlansResponse
import melnevex.lib.d0.c.o0.redeem.RedeemResultList
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.d0.model.PushProfile
import melnevex.lib.d0.model.StatusResponse
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.api.model.DataResponse
import melnevex.lib.api.model.UploadUrlRequest
import melnevex.lib.data.RedeemInfo
import melnevex.lib.data.model.badge.BadgeList
import melnevex.lib.data.model.book.content.IssueListResult
import melnevex.lib.data.model.customer.CustomerPermission
import melnevex.lib.data.model.request.FacebookLoginResponse
import account.UserProfileResponse
import melnevex.lib.data.type.ContentType
import melnevex.lib.network.core.response.LibraryBookResponse
import melnevex.lib.network.core.response.LibraryItemResponse
import melnevex.lib.ookbeeme.service.audioapi.AudioDetailResponse
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse
import melnevex.lib.ookbeeme.service.audioapi.model.AudioContentResult
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResult
import melnevex.lib.ookbeeme.service.audioapi.model.AudioListResult
import melnevex.lib.ookbeeme.service.audioapi.model.StreamListener
import melnevex.lib.ookbeeme.service.catalogapi.CatalogDisneyCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogPackageCore
import melnevex.lib.ookbeeme.service.catalogapi.CatalogSkillLaneCore
import melnevex.lib.ookbeeme.service.catalogapi.CrossSaleCore
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookCore
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore
import melnevex.lib.ookbeeme.service.libraryapi.model.RemovedItemInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestIncludeAudioInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.lib.ookbeeme.service.payment.PurchasableItemListResponse
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore
import melnevex.lib.ookbeeme.services.message.GetMessageCore
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore
import melnevex.lib.ookbeeme.services.message.HttpMethod
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo

/**
 * The one entry the screens reach the shop's services through. Every call goes to the client of
 * the service that serves it (the first commit's `*Client`/`*Api` classes, and CatalogClient,
 * MemberClient, LibraryItemClient, UserApiClient and PushProfileClient for the calls they had no client for), on
 * the base URL the URL setting names (UrlService).
 *
 * The screens name the part of the facade they use (getAccountService(), getAudioApi(),
 * getLibraryApi(), ...); each of those returns this facade, which has every call. The clients are
 * made on first use with the application context (MelnevexConfig.init must have run).
 */
class ApiClient private constructor() {

    /** How some screens hold the facade: `ApiClient.holder.get()`. */
    fun interface Holder {
        /**
         * The companion's holder answers with the same object as getInstance(), so a screen
         * holding a Holder reaches the same clients as any other caller.
         */
        fun get(): ApiClient
    }

    /**
     * This is a getter, so it reads the config on every access, and each lazy client below reads
     * it once while it is being built. Before the config has a context this throws; a Kotlin lazy
     * whose initializer throws stores nothing, so the next use of that client tries again.
     */
    private val context: Context
        get() = MelnevexConfig.getInstance().context
            ?: throw IllegalStateException("MelnevexConfig.init(context) must run before the API is used")

    /**
     * Each client is built at most once, on the first call routed to it. The default lazy mode
     * locks, so two threads that reach it together still share one instance.
     */
    private val account by lazy { AccountRepository(context) }
    /**
     * Member data and account data go to separate clients, although both take the same AuthorInfo.
     */
    private val members by lazy { MemberClient(context) }
    /**
     * Only updateCorporateData and getUserAnalytic reach this client.
     */
    private val userApi by lazy { UserApiClient(context) }
    /**
     * The audio catalog client serves the share and detail lookups; the wish-list and download
     * calls go to audioUser.
     */
    private val audioCatalog by lazy { AudioCatalogClient(context) }
    private val audioUser by lazy { AudioRequestClient(context) }
    private val content by lazy { ContentApiClient(context) }
    /**
     * The library sync client is shared by the facade's own library calls and by the inner
     * SyncApi.
     */
    private val librarySync by lazy { LibrarySyncApi(context) }
    private val libraryItems by lazy { LibraryItemClient(context) }
    private val collections by lazy { CollectionLibraryClient(context) }
    /**
     * Guest and member message calls both go through this one client.
     */
    private val messages by lazy { MessageApiService(context) }
    private val catalog by lazy { CatalogClient(context) }
    private val promotions by lazy { UserLibraryService(context) }
    /**
     * registerDevice is the only caller of this client.
     */
    private val push by lazy { PushClient(context) }
    /**
     * getGooglePlayPaymentApi exposes this client whole, so calling that getter builds it even
     * when no receipt is sent.
     */
    private val googlePlay by lazy { GooglePlayPaymentApi(context) }
    private val paysbuy by lazy { PaysbuyPaymentService(context) }
    /**
     * Read only by fetchPushProfile, which takes an account id string instead of an AuthorInfo.
     */
    private val pushProfiles by lazy { PushProfileClient(context) }
    /**
     * syncFacade is an inner SyncApi, so it reaches librarySync through this facade; building it
     * does not build librarySync until its syncLibrary runs.
     */
    private val syncFacade by lazy { SyncApi() }

    /** Whether the library must be synced again (cleared after a redeemed promotion). */
    @Volatile
    var isSyncRequired: Boolean = true
        private set

    // ---- the parts of the facade, as the screens name them ----

    fun getApi(): ApiClient = this
    /**
     * Like every accessor down to getStoreApi, this returns the object itself; the names only mark
     * which calls a screen uses and do not limit what it can reach.
     */
    fun getServices(): ApiClient = this
    fun getService(): ApiClient = this
    fun service(): ApiClient = this
    fun getAccountService(): ApiClient = this
    fun getAccountApi(): ApiClient = this
    fun getAuthApi(): ApiClient = this
    fun getAuthService(): ApiClient = this
    fun getUserService(): ApiClient = this
    fun getProfileService(): ApiClient = this
    fun getMemberService(): ApiClient = this
    fun memberApi(): ApiClient = this
    fun getMeService(): ApiClient = this
    fun getSessionApi(): ApiClient = this
    fun getPermissionApi(): ApiClient = this
    fun getCorporateService(): ApiClient = this
    fun getCustomerService(): ApiClient = this
    fun getDeviceApi(): ApiClient = this
    fun getNotificationService(): ApiClient = this
    fun getUserApi(): ApiClient = this
    /**
     * Not a separate audio client: the audio methods further down are on this same object.
     */
    fun getAudioApi(): ApiClient = this
    fun getAudioService(): ApiClient = this
    fun audio(): ApiClient = this
    fun getShareApi(): ApiClient = this
    fun getWishApi(): ApiClient = this
    fun getWishListApi(): ApiClient = this
    fun getAudioLibraryApi(): ApiClient = this
    fun getAudioDownloadApi(): ApiClient = this
    /**
     * The library calls are methods of this object; only getSyncApi below returns another object.
     */
    fun getLibraryApi(): ApiClient = this
    fun libraryApi(): ApiClient = this
    fun getLibraryService(): ApiClient = this
    fun getCollectionApi(): ApiClient = this
    fun getPurchaseApi(): ApiClient = this
    fun getPurchaseService(): ApiClient = this
    fun getPromotionApi(): ApiClient = this
    fun getPaymentService(): ApiClient = this
    fun getPushApi(): ApiClient = this
    fun getMessageApi(): ApiClient = this
    fun messageApi(): ApiClient = this
    fun getCatalogApi(): ApiClient = this
    fun getCatalogRepository(): ApiClient = this
    fun getCatalogService(): ApiClient = this
    /**
     * The last of the accessors that return this object.
     */
    fun getStoreApi(): ApiClient = this

    /** The library sync calls, kept apart: their item lists differ from syncLibrary's below. */
    fun getSyncApi(): SyncApi = syncFacade

    /**
     * Returns the payment client itself, so calls made on it bypass the facade's methods; calling
     * this builds the client if it does not exist yet.
     */
    fun getGooglePlayPaymentApi(): GooglePlayPaymentApi = googlePlay

    // ---- sign-in and account (account service: AccountRepository) ----

    /**
     * The sign-in that takes no device slot (the website's): past the device limit, the sign-in
     * dialog signs in this way to show the account's devices for removal.
     */
    fun signIn(email: String, password: String, deviceId: String, scopes: List<String>,
               listener: ApiCallback<UserSignedRequest>): Disposable =
        account.loginWithWebsite(email, password, PLATFORM, scopes, listener)

    /**
     * clientType is not sent, but deviceId goes to loginWithDeviceId with PLATFORM, so this
     * sign-in is tied to the device.
     */
    fun signInWithEmail(email: String, password: String, clientType: String, deviceId: String,
                        scopes: List<String>, listener: ApiCallback<UserSignedRequest>): Disposable =
        account.loginWithDeviceId(email, password, deviceId, PLATFORM, scopes, listener)

    /**
     * The same request as signInWithEmail: userName takes the email's place, and clientId is not
     * sent.
     */
    fun login(userName: String, password: String, clientId: String, deviceId: String,
              scopes: List<String>, listener: ApiCallback<UserSignedRequest>): Disposable =
        account.loginWithDeviceId(userName, password, deviceId, PLATFORM, scopes, listener)

    /** Facebook sign-in with the Facebook token (clientType names the sign-in kind). */
    fun signInWithFacebook(facebookToken: String, firstName: String, deviceId: String, clientType: String,
                           autoConnect: Boolean, scopes: List<String>,
                           listener: ApiCallback<UserSignedRequest>): Disposable {
        // The app code is passed twice: once where the loginWithFacebook overload below takes an
        // app id, and once as the app code. deviceId and clientType are not sent.
        val appCode = MelnevexConfig.getInstance().appCode
        // firstName is passed only here, as a trailing argument; the other overloads leave it out.
        return account.loginWithFacebookApp(facebookToken, appCode, PLATFORM, appCode, autoConnect, scopes, listener, firstName)
    }

    /** Registers through Facebook (the same sign-in, connecting the account when asked). */
    fun register(facebookToken: String, firstName: String, deviceId: String, clientType: String,
                 autoConnect: Boolean, scopes: List<String>, listener: ApiCallback<UserSignedRequest>): Disposable =
        signInWithFacebook(facebookToken, firstName, deviceId, clientType, autoConnect, scopes, listener)

    /**
     * Every field goes through as given, and appCode comes from the caller rather than from the
     * config.
     */
    fun register(email: String, password: String, firstName: String, lastName: String, appCode: String,
                 machineId: String, gender: String, birthDate: String,
                 listener: ApiCallback<StatusResponse>): Disposable =
        account.registerAccount(email, password, firstName, lastName, appCode, machineId, gender, birthDate, listener)

    /**
     * The only Facebook sign-in that takes the platform from the caller instead of PLATFORM;
     * additionalAppCodes takes the place the other overloads give to scopes.
     */
    fun loginWithFacebook(facebookToken: String, appId: String, platform: String, appCode: String,
                          autoConnect: Boolean, additionalAppCodes: List<String>,
                          listener: ApiCallback<UserSignedRequest>): Disposable =
        account.loginWithFacebookApp(facebookToken, appId, platform, appCode, autoConnect, additionalAppCodes, listener)

    /** Facebook sign-in for the app (appCode), registering the account on first use; the connection type is not sent. */
    fun loginWithFacebook(facebookToken: String, appCode: String, connectionType: Int, clientType: String,
                          autoConnect: Boolean, scopes: List<String>, listener: ApiCallback<UserSignedRequest>): Disposable =
        account.loginWithFacebookApp(facebookToken, appCode, PLATFORM, appCode, autoConnect, scopes, listener)

    /**
     * Goes to a different repository method from the sign-ins above and answers with a
     * FacebookLoginResponse, the reply type of AccountApi.loginWithFacebookToken, rather than a
     * signed-in user.
     */
    fun connectFacebook(facebookToken: String, facebookAppId: String, refreshToken: String,
                        listener: ApiCallback<FacebookLoginResponse>): Disposable =
        account.loginWithFacebook(facebookToken, facebookAppId, refreshToken, listener)

    /** The account's settings (AccountRepository.getAccountStatus). */
    fun getSettings(author: AuthorInfo, listener: ApiCallback<SettingsRequest>): Disposable =
        account.getAccountStatus(author, listener)

    /**
     * fetchSettings, fetchProfileDetail and the two-argument getUserProfile make the same call as
     * getSettings.
     */
    fun fetchSettings(author: AuthorInfo, listener: ApiCallback<SettingsRequest>): Disposable =
        account.getAccountStatus(author, listener)

    fun fetchProfileDetail(author: AuthorInfo, listener: ApiCallback<SettingsRequest>): Disposable =
        account.getAccountStatus(author, listener)

    fun getUserProfile(author: AuthorInfo, listener: ApiCallback<SettingsRequest>): Disposable =
        account.getAccountStatus(author, listener)

    /**
     * This overload is a different call: it asks for the profile of the given numeric user id and
     * answers with a UserProfileResponse.
     */
    fun getUserProfile(author: AuthorInfo, userId: Int, listener: ApiCallback<UserProfileResponse>): Disposable =
        account.getUserProfile(author, userId, listener)

    fun forgotPassword(email: String, listener: ApiCallback<SuccessResponse>): Disposable =
        account.forgotPassword(email, listener)

    /**
     * The profile fields go to the repository in this order: first name, last name, gender, date
     * of birth, then phone number.
     */
    fun updateProfile(author: AuthorInfo, firstName: String, lastName: String, gender: String, dateOfBirth: String,
                      mobilePhoneNumber: String, listener: ApiCallback<SuccessResponse>): Disposable =
        account.updateProfile(author, firstName, lastName, gender, dateOfBirth, mobilePhoneNumber, listener)

    fun changePassword(author: AuthorInfo, oldPassword: String, newPassword: String,
                       listener: ApiCallback<SuccessResponse>): Disposable =
        account.changePassword(author, oldPassword, newPassword, listener)

    /**
     * Asks for an upload target for the profile image; requestUploadKey then sends the key that
     * was obtained.
     */
    fun requestUploadTarget(author: AuthorInfo, uploadTarget: String, listener: ApiCallback<UploadUrlRequest>): Disposable =
        account.requestUploadTarget(author, uploadTarget, listener)

    fun requestUploadKey(author: AuthorInfo, uploadKey: String, listener: ApiCallback<DataResponse>): Disposable =
        account.requestUploadKey(author, uploadKey, listener)

    /**
     * The same call as getUserProfile with a user id.
     */
    fun requestUserProfile(author: AuthorInfo, userId: Int, listener: ApiCallback<UserProfileResponse>): Disposable =
        account.getUserProfile(author, userId, listener)

    /** A new session from the refresh token (the access token and pin are not needed for it). */
    fun refreshToken(refreshToken: String, accessToken: String?, pin: Int, ipAddress: String?,
                     listener: ApiCallback<UserRequest>): Disposable =
        account.refreshSession(refreshToken, listener)

    /**
     * The same session refresh as refreshToken, without the parameters that refreshToken drops.
     */
    fun authorize(refreshToken: String, listener: ApiCallback<UserRequest>): Disposable =
        account.refreshSession(refreshToken, listener)

    /**
     * The user id is the numeric one the device paths take.
     */
    fun getDevices(author: AuthorInfo, userId: Int, listener: ApiCallback<DeviceListResponse>): Disposable =
        account.getDeviceInfo(author, userId, listener)

    /**
     * Goes to the repository's bindDevice, which AccountApi maps to a DELETE of that device's
     * binding.
     */
    fun removeDevice(author: AuthorInfo, userId: Int, deviceClass: String, deviceId: String,
                     listener: ApiCallback<Boolean>): Disposable =
        account.bindDevice(author, userId, deviceClass, deviceId, listener)

    // ---- member data (account service: MemberClient; user API: UserApiClient) ----

    fun getMe(author: AuthorInfo, accessToken: String?, listener: ApiCallback<MeRequest>): Disposable =
        members.getMe(author, listener)

    /**
     * fetchMe, requestMe and getBuffetAuth make the same call as getMe, and none of them passes on
     * the accessToken argument.
     */
    fun fetchMe(author: AuthorInfo, accessToken: String?, listener: ApiCallback<MeRequest>): Disposable =
        members.getMe(author, listener)

    fun requestMe(author: AuthorInfo, accessToken: String?, listener: ApiCallback<MeRequest>): Disposable =
        members.getMe(author, listener)

    fun getBuffetAuth(author: AuthorInfo, accessToken: String?, listener: ApiCallback<MeRequest>): Disposable =
        members.getMe(author, listener)

    fun getUserPermission(author: AuthorInfo, listener: ApiCallback<PermissionRequest>): Disposable =
        members.getPermission(author, listener)

    /**
     * The same call as getUserPermission.
     */
    fun requestPermission(author: AuthorInfo, listener: ApiCallback<PermissionRequest>): Disposable =
        members.getPermission(author, listener)

    /**
     * getPermissionDetails and fetchPermissionDetails ask for the details reply, which is distinct
     * from the PermissionRequest of getUserPermission.
     */
    fun getPermissionDetails(author: AuthorInfo, listener: ApiCallback<PermissionDetailsResponse>): Disposable =
        members.getPermissionDetails(author, listener)

    fun fetchPermissionDetails(author: AuthorInfo, listener: ApiCallback<PermissionDetailsResponse>): Disposable =
        members.getPermissionDetails(author, listener)

    /** The corporate account the user belongs to (data null: none). */
    fun requestUserCorporateInstance(author: AuthorInfo, listener: ApiCallback<PermissionDetailsResponse>): Disposable =
        members.getCorporatePermission(author, listener)

    /** The account's user info for the app. */
    fun requestUserInstance(author: AuthorInfo, listener: ApiCallback<StatusRequest>): Disposable =
        members.getUserInfo(author, listener)

    /**
     * The same call as requestUserInstance.
     */
    fun fetchStatus(author: AuthorInfo, listener: ApiCallback<StatusRequest>): Disposable =
        members.getUserInfo(author, listener)

    /**
     * Goes to members.getBadges and answers with a BadgeList.
     */
    fun getDateRemaining(author: AuthorInfo, listener: ApiCallback<BadgeList>): Disposable =
        members.getBadges(author, listener)

    fun getSubscriptionPlans(author: AuthorInfo, listener: ApiCallback<SubscriptionPlansResponse>): Disposable =
        members.getPlans(author, listener)

    /**
     * redeemPath and code both go through unchanged; the redeem overload further down sends store
     * receipts instead.
     */
    fun redeem(author: AuthorInfo, redeemPath: String, code: String, listener: ApiCallback<SuccessResponse>): Disposable =
        members.redeem(author, redeemPath, code, listener)

    /**
     * Takes a whole RedeemRequest and answers with a list of results, unlike the path-and-code
     * redeem above.
     */
    fun redeemOffer(author: AuthorInfo, request: RedeemRequest, listener: ApiCallback<RedeemResultList>): Disposable =
        members.redeemOffer(author, request, listener)

    /**
     * The only member-data call keyed by an account id string instead of an AuthorInfo, and it is
     * served by PushProfileClient.
     */
    fun fetchPushProfile(accountId: String, listener: ApiCallback<PushProfile>): Disposable =
        pushProfiles.getPushProfile(accountId, listener)

    /**
     * Handled by the member client, not by the library client that subscribe and unsubscribe use.
     */
    fun getMagazineSubscriptions(author: AuthorInfo, listener: ApiCallback<ItemRequest>): Disposable =
        members.getMagazineSubscriptions(author, listener)

    /**
     * This call and getUserAnalytic go to the user API client rather than the member client.
     */
    fun updateCorporateData(author: AuthorInfo, listener: ApiCallback<PermissionResultResponse>): Disposable =
        userApi.updateCorporateData(author, listener)

    fun getUserAnalytic(author: AuthorInfo, listener: ApiCallback<CustomerPermission>): Disposable =
        userApi.getUserAnalytic(author, listener)

    /**
     * The only place that writes isSyncRequired; any thread may call it.
     */
    fun setSyncRequired(required: Boolean) {
        isSyncRequired = required
    }

    // ---- audio (audio catalog: AudioCatalogClient; audio user API: AudioRequestClient; content) ----

    fun getShareInfo(audioId: String, appCode: String, listener: ApiCallback<ShareInfoResponse>): Disposable =
        audioCatalog.getShareAudio(audioId, appCode, listener)

    /**
     * Takes appCode first, while getShareInfo takes the audio id first; both go to the audio
     * catalog.
     */
    fun getAudioDetail(appCode: String, audioId: String, listener: ApiCallback<AudioDetailResponse>): Disposable =
        audioCatalog.getAudio(appCode, audioId, listener)

    /**
     * The same call as getAudioDetail.
     */
    fun requestAudioDetail(appCode: String, audioId: String, listener: ApiCallback<AudioDetailResponse>): Disposable =
        audioCatalog.getAudio(appCode, audioId, listener)

    /**
     * Served by the content client rather than the audio catalog; the ContentType enum goes
     * through with the issue code.
     */
    fun getAudioContent(contentType: ContentType, issueCode: String, listener: ApiCallback<AudioContentResult>): Disposable =
        content.getAudioContentInfo(contentType, issueCode, listener)

    /**
     * Whether an audio book is on the user's wish list. The wish-list calls take the session's
     * access token, the token version and the user's numeric id (the path's user).
     */
    fun getWishStatus(token: String, tokenVersion: Int, userId: Int, appCode: String, audioId: String,
                      listener: ApiCallback<AudioItemResponse>): Disposable =
        audioUser.getWishListStatus(token, tokenVersion, userId, appCode, audioId, listener)

    /**
     * requestWishState and requestAudioItem make the same wish-list status call as getWishStatus.
     */
    fun requestWishState(token: String, tokenVersion: Int, userId: Int, appCode: String, audioId: String,
                         listener: ApiCallback<AudioItemResponse>): Disposable =
        audioUser.getWishListStatus(token, tokenVersion, userId, appCode, audioId, listener)

    fun requestAudioItem(token: String, tokenVersion: Int, userId: Int, appCode: String, audioId: String,
                         listener: ApiCallback<AudioItemResponse>): Disposable =
        audioUser.getWishListStatus(token, tokenVersion, userId, appCode, audioId, listener)

    /**
     * Here the audio id is an Int, while the status calls take it as a String.
     */
    fun addToWishList(token: String, tokenVersion: Int, userId: Int, appCode: String, audioId: Int,
                      listener: ApiCallback<AudioItemResponse>): Disposable =
        audioUser.addWishList(token, tokenVersion, userId, appCode, audioId, listener)

    /**
     * Answers with a plain success reply, not the AudioItemResponse of the add call.
     */
    fun removeFromWishList(token: String, tokenVersion: Int, userId: Int, appCode: String, audioId: Int,
                           listener: ApiCallback<SuccessResponse>): Disposable =
        audioUser.deleteWishList(token, tokenVersion, userId, appCode, audioId, listener)

    /**
     * hideMature goes to the wish-list request unchanged, and the reply comes as a StreamListener.
     */
    fun getWishList(token: String, tokenVersion: Int, userId: Int, appCode: String, hideMature: Boolean,
                    listener: ApiCallback<StreamListener>): Disposable =
        audioUser.getWishList(token, tokenVersion, userId, appCode, hideMature, listener)

    /** Claims a free audio book into the user's library. */
    fun addToLibrary(author: AuthorInfo, audioId: String, version: Int,
                     listener: ApiCallback<AudioItemResponse>): Disposable =
        audioUser.getAudioUrl(author, audioId, version, listener)

    /** Whether the user already owns an item. */
    fun checkAlreadyPurchased(author: AuthorInfo, code: String, listener: ApiCallback<AudioItemResponse>): Disposable =
        libraryItems.getOwned(author, code, listener)

    /** The download of an audio book (by app code: buffet titles use the Me app code). */
    fun getChapterInfos(appCode: String, restApiKey: String, author: AuthorInfo, audioId: Int, version: Int,
                        listener: ApiCallback<AudioItemResult>): Disposable =
        audioUser.getDownloadByAppCode(appCode, restApiKey, author, audioId, version, listener)

    /**
     * Takes the same arguments as the getChapterInfos above but answers with the chapter list, an
     * AudioListResult.
     */
    fun getChapterItems(appCode: String, restApiKey: String, author: AuthorInfo, audioId: Int, version: Int,
                        listener: ApiCallback<AudioListResult>): Disposable =
        audioUser.getChaptersByAppCode(appCode, restApiKey, author, audioId, version, listener)

    /** The download of an audio book through the content API, with a service key. */
    fun getChapterInfos(audioId: Int, author: AuthorInfo, restApiKey: String, appCode: String,
                        listener: ApiCallback<AudioItemResult>): Disposable =
        content.getAudioItem(audioId, author, restApiKey, appCode, listener)

    /**
     * Kotlin picks this overload over the one above by parameter types: here author comes first
     * and there is no version.
     */
    fun getChapterItems(author: AuthorInfo, audioId: Int, restApiKey: String, appCode: String,
                        listener: ApiCallback<AudioListResult>): Disposable =
        content.getAudioList(author, audioId, restApiKey, appCode, listener)

    /**
     * The same call as the content-client getChapterItems.
     */
    fun fetchAudioList(author: AuthorInfo, audioId: Int, restApiKey: String, appCode: String,
                       listener: ApiCallback<AudioListResult>): Disposable =
        content.getAudioList(author, audioId, restApiKey, appCode, listener)

    // ---- sample pages (content API) ----

    /** The sample's page configuration (the language has no part in the request). */
    fun loadConfig(issueCode: String, locale: String, listener: ApiCallback<ConfigRequest>): Disposable =
        content.getSampleDownload(issueCode, MelnevexConfig.getInstance().appCode, listener)

    /** The sample's page files, with the REST key given and the current session's token. */
    fun loadIssueList(pin: Int, restApiKey: String, locale: String, issueCode: String): Observable<IssueListResult> =
        content.observeAllIssueFiles(ClientMeService.getInstance().userContext.token, restApiKey,
            MelnevexConfig.getInstance().appCode, issueCode)

    // ---- library (user library service: LibrarySyncApi, LibraryItemClient; collections) ----

    fun getList(userId: String, appCode: String, accessToken: String, listener: ApiCallback<ListRequest>): Disposable =
        librarySync.getUserLibrary(userId, appCode, accessToken, listener)

    /** Sends the items removed on this device and starts the library's first sync. */
    fun syncLibrary(userId: Int, deviceId: String?, removedItems: List<RemovedItemInfo>,
                    listener: ApiCallback<ValueBooleanCore>): Disposable =
        librarySync.initSyncLibrary(userId, MelnevexConfig.getInstance().appCode, removedItems, listener)

    /** Whether a course can still be bought (already owned courses cannot). */
    fun checkCanPurchase(userId: Int, appCode: String, courseId: String,
                         listener: ApiCallback<ValueBooleanCore>): Disposable =
        librarySync.checkCourse(userId, appCode, courseId, listener)

    /** Claims a free item into the user's library. */
    fun purchase(userId: Int, appCode: String, code: String, listener: ApiCallback<SuccessResponse>): Disposable =
        libraryItems.claimFree(userId, appCode, code, listener)

    /**
     * Reads the user's shelves; CollectionList.getList returns an empty list rather than null when
     * the reply has no items.
     */
    fun fetchCollections(userId: Int, appCode: String, accessToken: String,
                         listener: ApiCallback<CollectionLibraryCore>): Disposable =
        collections.getCollections(userId, appCode, accessToken, listener)

    /**
     * Sends the given UserMatchingLibraryInfo items and answers in the same CollectionLibraryCore
     * shape as fetchCollections.
     */
    fun syncCollections(userId: Int, appCode: String, accessToken: String, items: List<UserMatchingLibraryInfo>,
                        listener: ApiCallback<CollectionLibraryCore>): Disposable =
        collections.syncCollections(userId, appCode, accessToken, items, listener)

    /**
     * Adds (PUT) or removes (DELETE) a book, Disney book or audio book in the library. The item is
     * named by its code; the content type only picks which of these calls the screen makes.
     */
    fun updateLibraryBook(author: AuthorInfo, method: HttpMethod, code: String, contentType: Int,
                          listener: ApiCallback<LibraryBookResponse>): Disposable =
        libraryItems.updateBook(author, method, code, listener)

    /**
     * updateBook, updateBookLibrary and deleteCacheItem make the same call as updateLibraryBook,
     * and contentType is not passed on.
     */
    fun updateBook(author: AuthorInfo, method: HttpMethod, code: String, contentType: Int,
                   listener: ApiCallback<LibraryBookResponse>): Disposable =
        libraryItems.updateBook(author, method, code, listener)

    fun updateBookLibrary(author: AuthorInfo, method: HttpMethod, code: String, contentType: Int,
                          listener: ApiCallback<LibraryBookResponse>): Disposable =
        libraryItems.updateBook(author, method, code, listener)

    /**
     * Despite the name, this sends the same request as the other book updates; only the method the
     * caller passes decides what happens.
     */
    fun deleteCacheItem(author: AuthorInfo, method: HttpMethod, code: String, contentType: Int,
                        listener: ApiCallback<LibraryBookResponse>): Disposable =
        libraryItems.updateBook(author, method, code, listener)

    /** Adds (PUT) or removes (DELETE) any other item (magazine issue, course) in the library. */
    fun updateLibrary(author: AuthorInfo, method: HttpMethod, code: String, contentType: Int,
                      listener: ApiCallback<LibraryItemResponse>): Disposable =
        libraryItems.updateItem(author, method, code, listener)

    /**
     * updateItem, updateMagazineLibrary and deleteLibraryItem make the same call as updateLibrary,
     * and contentType is dropped here as well.
     */
    fun updateItem(author: AuthorInfo, method: HttpMethod, code: String, contentType: Int,
                   listener: ApiCallback<LibraryItemResponse>): Disposable =
        libraryItems.updateItem(author, method, code, listener)

    fun updateMagazineLibrary(author: AuthorInfo, method: HttpMethod, code: String, contentType: Int,
                              listener: ApiCallback<LibraryItemResponse>): Disposable =
        libraryItems.updateItem(author, method, code, listener)

    fun deleteLibraryItem(author: AuthorInfo, method: HttpMethod, code: String, contentType: Int,
                          listener: ApiCallback<LibraryItemResponse>): Disposable =
        libraryItems.updateItem(author, method, code, listener)

    /**
     * autoRenew goes through to the library client's subscribe, and subscribeMagazine is the same
     * call.
     */
    fun subscribe(author: AuthorInfo, magazineCode: String, autoRenew: Boolean,
                  listener: ApiCallback<MagazineSubscriptionResultList>): Disposable =
        libraryItems.subscribe(author, magazineCode, autoRenew, listener)

    fun subscribeMagazine(author: AuthorInfo, magazineCode: String, autoRenew: Boolean,
                          listener: ApiCallback<MagazineSubscriptionResultList>): Disposable =
        libraryItems.subscribe(author, magazineCode, autoRenew, listener)

    /**
     * The reply is a plain Boolean, not a result list like subscribe's; unsubscribeMagazine is the
     * same call.
     */
    fun unsubscribe(author: AuthorInfo, magazineCode: String, listener: ApiCallback<Boolean>): Disposable =
        libraryItems.unsubscribe(author, magazineCode, listener)

    fun unsubscribeMagazine(author: AuthorInfo, magazineCode: String, listener: ApiCallback<Boolean>): Disposable =
        libraryItems.unsubscribe(author, magazineCode, listener)

    /** Redeems a promotion code for a book. */
    fun getPromotionBook(author: AuthorInfo, appCode: String, userId: Int, redeemCode: Int,
                         listener: ApiCallback<SubscriptionResponse>): Disposable =
        promotions.redeemPromotion(author, appCode, userId, redeemCode, listener)

    // ---- messages (message API: MessageApiService) ----

    fun getGuestMessages(appCode: String, fromId: String, toId: String, length: Int, autoDisplayOnly: Boolean,
                         listener: ApiCallback<GetMessageCore>): Disposable =
        messages.getMessages(appCode, fromId, toId, length, autoDisplayOnly, listener)

    /**
     * The member form of getGuestMessages: it adds the user id, the access token and the token
     * version, while the fromId to toId range and the length pass through unchanged.
     */
    fun getMemberMessages(appCode: String, userId: Int, accessToken: String, fromId: String, toId: String,
                          length: Int, tokenVersion: Int, autoDisplayOnly: Boolean,
                          listener: ApiCallback<GetMessageCore>): Disposable =
        messages.getMessagesByToken(appCode, userId, accessToken, fromId, toId, length, tokenVersion,
            autoDisplayOnly, listener)

    /**
     * The guest count, keyed by appMessageId and sent with no token.
     */
    fun getCountNewMessage(appCode: String, appMessageId: Int, listener: ApiCallback<GetCountNewMessageCore>): Disposable =
        messages.getCountNewMessage(appCode, appMessageId, listener)

    /**
     * The member overload, told apart by its extra parameters; it goes to the client's token-based
     * count call.
     */
    fun getCountNewMessage(appCode: String, userId: Int, accessToken: String, userMessageId: Int, tokenVersion: Int,
                           listener: ApiCallback<GetCountNewMessageCore>): Disposable =
        messages.getCountNewMessageByToken(appCode, userId, accessToken, userMessageId, tokenVersion, listener)

    /**
     * userId is a Long here, while the other member message calls take an Int.
     */
    fun getNotifications(appCode: String, userId: Long, accessToken: String, fromId: String, toId: String,
                         length: Int, tokenVersion: Int, listener: ApiCallback<GetNotificationsCore>): Disposable =
        messages.getNotifications(appCode, userId, accessToken, fromId, toId, length, tokenVersion, listener)

    // ---- catalog (catalog service: CatalogClient) ----

    fun getDynamicStores(listener: ApiCallback<DynamicStoreCore>): Disposable =
        catalog.getDynamicStores(listener)

    /**
     * The same call as getDynamicStores.
     */
    fun requestDynamicStore(listener: ApiCallback<DynamicStoreCore>): Disposable =
        catalog.getDynamicStores(listener)

    /**
     * hideMature and testMode both go to the catalog client unchanged.
     */
    fun getCatalogPackages(appCode: String, hideMature: Boolean, testMode: Boolean,
                           listener: ApiCallback<CatalogPackageCore>): Disposable =
        catalog.getCatalogPackages(appCode, hideMature, testMode, listener)

    fun getCrossSale(type: String, code: String, listener: ApiCallback<CrossSaleCore>): Disposable =
        catalog.getCrossSale(type, code, listener)

    /**
     * Takes a full URL from the caller rather than building a path.
     */
    fun getDisneyCatalog(url: String, listener: ApiCallback<CatalogDisneyCore>): Disposable =
        catalog.getDisneyCatalog(url, listener)

    /**
     * contentType is the Int form here, not the ContentType enum that the audio calls use.
     */
    fun getExplore(contentType: Int, listener: ApiCallback<ExploreCore>): Disposable =
        catalog.getExplore(contentType, listener)

    /**
     * Like getDisneyCatalog, this takes its URL from the caller, but it also sends the author.
     */
    fun getSkillLaneCatalog(author: AuthorInfo, url: String, listener: ApiCallback<CatalogSkillLaneCore>): Disposable =
        catalog.getSkillLaneCatalog(author, url, listener)

    fun getSkillLaneExplore(author: AuthorInfo, listener: ApiCallback<SkillLaneExploreCore>): Disposable =
        catalog.getSkillLaneExplore(author, listener)

    /**
     * Asks the catalog client for the purchasable plans and answers with a
     * SubscriptionRequestList.
     */
    fun requestSubscriptions(author: AuthorInfo, listener: ApiCallback<SubscriptionRequestList>): Disposable =
        catalog.getPurchasablePlans(author, listener)

    /** Disney books by keyword; the category, filter and sort order are applied by the screen. */
    fun loadDisneybooks(query: String, category: String?, offset: String, length: String, country: String?,
                        filter: String?, sortOrder: String?, listener: ApiCallback<MetaDisneybookCore>): Disposable =
        catalog.searchDisneyBooks(query, offset, length, country, listener)

    // ---- payments (Paysbuy, Google Play receipts) and push ----

    fun getPriceList(productIds: ArrayList<String>, listener: ApiCallback<PurchasableItemListResponse>): Disposable =
        paysbuy.fetchAudioPrice(productIds, listener)

    /** Sends a Google Play receipt (purchase data and signature) for the server to check. */
    fun redeem(author: AuthorInfo, productType: String, purchaseData: String, signature: String,
               listener: ApiCallback<SubscriptionRequest>): Disposable =
        googlePlay.requestGooglePlayPurchase(author, productType, purchaseData, signature, listener)

    /**
     * Adds the product id and the issue code to what redeem sends, and goes to the client's
     * requestGooglePlayOnePrice.
     */
    fun redeemWithIssueCode(author: AuthorInfo, productType: String, productId: String, issueCode: String,
                            purchaseData: String, signature: String,
                            listener: ApiCallback<SubscriptionRequest>): Disposable =
        googlePlay.requestGooglePlayOnePrice(author, productType, productId, issueCode, purchaseData, signature, listener)

    /**
     * Redeems a promotion code ("1.0;<currency>;<key>") at the store for the signed-in user; the
     * call starts when the caller executes it.
     */
    fun redeemPromotionCode(code: String, name: String, email: String): AuthCall<RedeemInfo> =
        AuthCall(PromotionCodeRequest(ClientMeService.getInstance().userContext.token, code, name, email))

    /** Registers the device's push token for the user. */
    fun registerDevice(author: AuthorInfo, registrationId: String, appCode: String,
                       listener: ApiCallback<SuccessResponse>): Disposable =
        push.callService(author.melnevexNumericId.toString(), registrationId, appCode, listener)

    /** The library sync (LibrarySyncApi.syncLibraryItems). */
    inner class SyncApi {
        // Reaches the outer facade's librarySync, so the first call builds that client if no other
        // library call has done so yet.
        fun syncLibrary(userId: Int, appCode: String, items: List<SyncLibraryRequestIncludeAudioInfo>,
                        listener: ApiCallback<ValueBooleanCore>): Disposable =
            librarySync.syncLibraryItems(userId, appCode, items, listener)
    }

    /**
     * facade is made when the class initializes. Building it does not touch the config, because
     * every client is lazy, so this works before MelnevexConfig.init.
     */
    companion object {
        /** The platform the sign-in requests name. */
        const val PLATFORM = "Android"

        /**
         * The single instance: the constructor is private, so each field below points to this same
         * object.
         */
        private val facade = ApiClient()

        /**
         * instance, INSTANCE and api are static fields on ApiClient for Java callers, and all
         * three are set to facade.
         */
        @JvmField
        val instance: ApiClient = facade

        @JvmField
        val INSTANCE: ApiClient = facade

        @JvmField
        val api: ApiClient = facade

        /**
         * A Holder whose get() always returns facade.
         */
        @JvmField
        val holder: Holder = Holder { facade }

        @JvmStatic
        fun getInstance(): ApiClient = facade
    }
}
