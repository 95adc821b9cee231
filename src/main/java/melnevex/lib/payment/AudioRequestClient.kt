/*
 * Issues audio library, download, wishlist and purchase requests through a Retrofit
 * AudioApiService, and each public method returns the Disposable from internallCall. Public
 * methods first store the app code, REST key, AuthorInfo, token and token version in mutable
 * fields, then build the call. getRequest runs as the interceptor and reads those fields through
 * addVersionApp to attach headers. The fields stay set after a call, so a request carries whatever
 * the most recent methods left, not only what its own method set. Chapter and download lookups
 * pick a route in this order: test mode, the Me/BNK codes, the AIS check, then a per-user library
 * route chosen by token version.
 */
package melnevex.lib.payment

import android.content.Context
import android.text.TextUtils
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.preferences.ConfigChecker
import melnevex.lib.device.ConfiguationDevice
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResult
import melnevex.lib.ookbeeme.service.audioapi.model.AudioListResult
import melnevex.lib.ookbeeme.service.audioapi.model.StreamListener
import melnevex.lib.service.UrlService
import retrofit2.Retrofit
import java.util.Locale

class AudioRequestClient(context: Context) : BaseApiService(context) {

    /**
     * Assigned only in initialService; until that runs, any request method throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: AudioApiService
    private var mAppCode: String? = null
    /**
     * Set by the wishlist methods and overwritten by addVersionApp whenever authorize has an
     * accessToken.
     */
    private var mAuthorizeToken: String? = null
    /**
     * Stays null until a wishlist method, getAudioUrl (version 2) or canPurchase sets it, and
     * later calls keep the last value.
     */
    private var tokenVersion: Int? = null
    private var mRestAPIKey: String? = null
    private var authorize: AuthorInfo? = null

    fun getChaptersByAppCode(appCode: String, restApiKey: String, authorize: AuthorInfo, audioId: Int, version: Int, listener: ApiCallback<AudioListResult>): Disposable {
        // Test mode returns before any field is stored, so headers use values left by earlier
        // calls.
        if(ConfiguationDevice.isTest())
        {
            return getChapters(audioId,  listener)
        }

        val isMe = MelnevexConfig.getInstance().appCodeMe == appCode
        val isBNK = MelnevexConfig.getInstance().bnk48AppCode == appCode
        // The Me/BNK branch is checked first, so a Me or BNK app code keeps its own code even when
        // this check passes.
        val isAIS = ConfigChecker.check(null, 2) == 0
        this.mAppCode = appCode
        this.mRestAPIKey = restApiKey
        this.authorize = authorize

        if (isMe || isBNK) {
            return internallCall(service.getAudioChapters(appCode, audioId.toString()), listener)
        } else if (isAIS) {
            return internallCall(service.getAudioChapters("AIS_102", audioId.toString()), listener)
        }

        // The appCode given here is not passed on, but mAppCode already holds it for the header.
        return getChaptersByAuthorize(authorize, audioId, version, listener)
    }

    fun getChaptersByAuthorize(
        authorize: AuthorInfo,
        audioId: Int,
        version: Int,
        listener: ApiCallback<AudioListResult>
    ): Disposable {
        // The path uses the device app code rather than any caller's code, while the header still
        // uses mAppCode as last stored.
        val appCode = ConfiguationDevice.APPCODE
        // Version 2 identifies the user by melnevexNumericId, and every other version uses userId.
        val userId = (if (version == 2) authorize.melnevexNumericId else authorize.userId).toString()
        return internallCall(service.getLibraryChapters(appCode, userId, audioId.toString()), listener)
    }

    fun getDownloadByAppCode(appCode: String, restApiKey: String, author: AuthorInfo, bookId: Int, version: Int, listener: ApiCallback<AudioItemResult>): Disposable {
        if(ConfiguationDevice.isTest())
        {
            return getDownloadUrl(bookId,  listener)
        }

        // Only authorize is stored here; mAppCode and mRestAPIKey are set further down by the
        // chosen helper.
        this.authorize = author
        val isMe = MelnevexConfig.getInstance().appCodeMe == appCode
        val isBNK = MelnevexConfig.getInstance().bnk48AppCode == appCode
        val isAIS = ConfigChecker.check(null, 2) == 0

        if (isMe || isBNK) {
            return getAudioByAppCode(appCode, restApiKey, author, bookId, listener)
        } else if (isAIS) {
            return getAudioByAppCode("AIS_102", restApiKey, author, bookId, listener)
        }

        // This route stores mAppCode but not mRestAPIKey, so the REST key header keeps any earlier
        // key.
        return getAudioByVersion(appCode, author, bookId, version, listener)
    }

    /**
     * Called from getRequest for every outgoing request, so headers reflect the fields as the
     * public call that made the request left them.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        // With mAppCode still null, no app code header is sent.
        mAppCode?.let { requestBuilder.addHeader("Melnevex-AppCode", it) }
        // A stored AuthorInfo token wins and is put in mAuthorizeToken.
        if (authorize?.accessToken != null) {
            mAuthorizeToken = authorize?.accessToken
            requestBuilder.addHeader(BaseApiService.authorization, "Token token=\"$mAuthorizeToken\"")
        } else if (mAuthorizeToken != null) {
            requestBuilder.addHeader(BaseApiService.authorization, "Token token=\"$mAuthorizeToken\"")
        }
        requestBuilder.addHeader("Melnevex-Me-App-Version", MelnevexConfig.getInstance().appVersion)

        // Requests count as MelnevexMe ones for the Me/AIS apps or when the configured REST key is used
        var isMelnevexMe = MelnevexConfig.getInstance().appCode == "ME_102" ||
            MelnevexConfig.getInstance().appCode == "AIS_102"
        if (mRestAPIKey != null) {
            // addHeader appends rather than replaces, so each request gets exactly one REST key
            // header from this if/else.
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if (mRestAPIKey == MelnevexConfig.getInstance().restApiKey) isMelnevexMe = true
        } else requestBuilder.addHeader(
            "Melnevex-Me-Rest-API-Key",
            MelnevexConfig.getInstance().restApiKey
        )
        // getRequest passes the configured key here, so on that path this match holds unless the
        // config value changes between the two reads.
        if (restApiKey == MelnevexConfig.getInstance().restApiKey) isMelnevexMe = true

        if (ClientMeService.getInstance().userContext.userInfo.token.isGlobalTest()) {
            // The debug flag goes under a different header name depending on whether the request
            // counts as an MelnevexMe one.
            if (isMelnevexMe) requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            else requestBuilder.addHeader("Melnevex-Flags", "d")
        }

        // The user agent differs only in its product prefix; for example, with app version 5.0 a
        // MelnevexMe request sends "ShelfReaderPlus/5.0/OkHttp Headers.java".
        if (isMelnevexMe) requestBuilder.addHeader(
            BaseApiService.userAgent,
            "ShelfReaderPlus/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
        )
        else requestBuilder.addHeader(
            BaseApiService.userAgent,
            "ShelfReader/" + MelnevexConfig.getInstance().appVersion + "/OkHttp Headers.java"
        )

        // A null version counts as 0 and is skipped. A version of 2 adds "TokenVersion: 2".
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion.toString())
        }
        return requestBuilder
    }

    fun getWishList(
        token: String, tokenVersion: Int, userId: Int, appCode: String,
        hideMature: Boolean,
        listener: ApiCallback<StreamListener>
    ): Disposable {
        // If authorize holds an accessToken from an earlier call, addVersionApp sends that token
        // instead of this one.
        this.mAuthorizeToken = token
        this.tokenVersion = tokenVersion
        return internallCall(
            service.getWishlist(appCode, userId.toString()),
            listener
        )
    }

    fun addWishList(
        token: String,
        tokenVersion: Int,
        userId: Int,
        appCode: String,
        id: Int,
        listener: ApiCallback<AudioItemResponse>
    ): Disposable {
        this.mAuthorizeToken = token
        this.tokenVersion = tokenVersion
        return internallCall(
            service.addToWishlist(appCode, userId.toString(), id.toString()),
            listener
        )
    }

    fun getWishListStatus(
        token: String, tokenVersion: Int, userId: Int, appCode: String,
        linkUrl: String,
        listener: ApiCallback<AudioItemResponse>
    ): Disposable {
        // Splitting on "/" and dropping trailing empty parts makes "a/b/123/" yield "123". An
        // empty linkUrl leaves no parts, and the index below throws.
        val pathParts = linkUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val storyId = pathParts[pathParts.size - 1]
        this.mAuthorizeToken = token
        this.tokenVersion = tokenVersion
        return internallCall(
            service.getWishlistStatus(appCode, userId.toString(), storyId),
            listener
        )
    }

    fun deleteWishList(
        token: String,
        tokenVersion: Int,
        userId: Int,
        appCode: String,
        id: Int,
        listener: ApiCallback<SuccessResponse>
    ): Disposable {
        this.mAuthorizeToken = token
        this.tokenVersion = tokenVersion
        return internallCall(
            service.removeFromWishlist(appCode, userId.toString(), id.toString()),
            listener
        )
    }

    public fun getAudioUrl(author: AuthorInfo, audioId:String, version: Int,
                           listener: ApiCallback<AudioItemResponse>): Disposable {
        this.authorize = author
        // Both values are replaced in every branch that does not throw, so the empty starts never
        // reach the service.
        var appCodeStr = ""
        var appIdToken = ""

        when (version) {
            2 -> {
                appCodeStr = ConfiguationDevice.APPCODE
                appIdToken = author.melnevexNumericId.toString()
                // Version 3 leaves tokenVersion unchanged, so it keeps any value set earlier.
                this.tokenVersion = 2
            }

            3 -> {
                appCodeStr = MelnevexConfig.getInstance().appCode
                appIdToken = author.userId.toString()
            }
            else -> {
                // This throws synchronously after authorize is already stored, and no request is
                // made.
                throw IllegalAccessException("VERSION(/TOKEN) NOT SUPPORT")
            }
        }

        return internallCall(service.claimFreeAudio(appCodeStr, appIdToken, audioId), listener)
    }

    fun canPurchase(
        author: AuthorInfo,
        audioId: String,
        listener: ApiCallback<AudioItemResponse>
    ): Disposable {
        authorize = author
        // Forces the TokenVersion header to 2, and it stays at 2 for later calls until one of them
        // changes it.
        tokenVersion = 2
        // The purchase endpoint takes no app code, so the device code reaches the server only
        // through the Melnevex-AppCode header.
        mAppCode = ConfiguationDevice.APPCODE
        val tokenId = author.melnevexNumericId.toString()
        return internallCall(service.canPurchaseAudio(tokenId, audioId), listener)
    }

    private fun getChapters(
        audioId: Int,
        listener: ApiCallback<AudioListResult>
    ): Disposable {
        // The test route uses the signed-in client's own numeric id, not any AuthorInfo passed to
        // the public method.
        val clientUserId = ClientMeService.getInstance().userContext.userInfo.token.melnevexNumericId.toInt()
        val fetchUrl = "https://library-service.example/user/$clientUserId/app/library/audio/$audioId/chapters"

        return internallCall(
            service.fetchChaptersByUrl(fetchUrl),
            listener
        )
    }

    private fun getDownloadUrl(
        bookId: Int,
        listener: ApiCallback<AudioItemResult>
    ): Disposable {
        val clientUserId = ClientMeService.getInstance().userContext.userInfo.token.melnevexNumericId
        // Unlike getChapters, the id goes into the URL without conversion to Int.
        val fetchUrl = "https://library-service.example/user/$clientUserId/app/library/audio/$bookId/download"
        return internallCall(
            service.fetchDownloadByUrl(fetchUrl),
            listener
        )
    }

    private fun getAudioByVersion(
        appCode: String,
        authorize: AuthorInfo,
        bookId: Int,
        version: Int,
        listener: ApiCallback<AudioItemResult>
    ): Disposable {
        this.mAppCode = appCode
        this.authorize = authorize
        // Only version 2 uses the numeric id. Version 3 and every other value fall through to
        // userId, so unknown versions do not throw here.
        val userId = when (version) {
            2 -> {
                authorize.melnevexNumericId.toString()
            }
            3 -> {
                authorize.userId.toString()
            }
            else -> {
                authorize.userId.toString()
            }
        }
        return internallCall(
            service.getLibraryBookDownload(appCode, userId, bookId.toString()),
            listener
        )
    }

    private fun getAudioByAppCode(
        appCode: String,
        restApiKey: String,
        authorize: AuthorInfo,
        bookId: Int,
        listener: ApiCallback<AudioItemResult>
    ): Disposable {
        // Storing these before the call makes addVersionApp send this app code and REST key as
        // headers.
        this.mAppCode = appCode
        this.mRestAPIKey = restApiKey
        this.authorize = authorize
        return internallCall(
            service.getMp4Download(appCode, bookId.toString()),
            listener
        )
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // TextUtils.isEmpty is true for both null and "", so either falls back to the device
        // locale, giving for example "en;q=1".
        val language = if (TextUtils.isEmpty(MelnevexConfig.getInstance().language)) Locale.getDefault().language else MelnevexConfig.getInstance().language
        val restApiKey = MelnevexConfig.getInstance().restApiKey
        val original = chain.request()
        // Original headers are copied first and the headers added below are appended, so a header
        // already on the request can appear twice.
        val newBuilder = original.newBuilder()
            .headers(original.headers())
        return addVersionApp(newBuilder, restApiKey)
            .addHeader(BaseApiService.acceptLanguage, "$language;q=1")
            .addHeader(BaseApiService.contentType, "application/json")
            .addHeader(BaseApiService.accept, "application/json")
            .url(chain.request().url())
            .build()
    }

    override val serviceUrl: String
        get() = UrlService.getUrlAuUserApi()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(AudioApiService::class.java)
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
