/*
 * Declares the HTTP endpoints for audio items, chapters, downloads, free claims, purchase checks
 * and a per-user wishlist, as a Retrofit interface whose implementation is generated at runtime.
 * Each call returns an RxJava Single that emits one parsed response or an error. Paths are filled
 * in from @Path arguments, most of them starting with the app code, while the @Url methods take a
 * complete address from the caller.
 */
package melnevex.lib.payment

import io.reactivex.Single
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResult
import melnevex.lib.ookbeeme.service.audioapi.model.AudioListResult
import melnevex.lib.ookbeeme.service.audioapi.model.StreamListener
import melnevex.lib.d0.model.SuccessResponse
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface AudioApiService {
    /**
     * A POST with no request body, so the ids in the path are its only input.
     */
    @POST("app/{appCode}/user/{userId}/getfree/{audioId}")
    fun claimFreeAudio(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("audioId") audioId: String
    ): Single<AudioItemResponse>

    /**
     * Removal answers with a generic success body, whereas adding answers with an audio item
     * response.
     */
    @DELETE("app/{appCode}/user/{userId}/wishlist/delete/{id}")
    fun removeFromWishlist(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("id") id: String
    ): Single<SuccessResponse>

    @GET
    fun fetchAudioByUrl(@Url url: String): Single<AudioItemResponse>

    @GET
    fun fetchChaptersByUrl(@Url url: String): Single<AudioListResult>

    @GET
    fun fetchDownloadByUrl(@Url url: String): Single<AudioItemResult>

    /**
     * Needs only the app code and book id, unlike getLibraryBookDownload, which is scoped to a
     * user.
     */
    @GET("app/{appCode}/audio/{bookId}/download/mp4")
    fun getMp4Download(
        @Path("appCode") appCode: String,
        @Path("bookId") bookId: String
    ): Single<AudioItemResult>

    /**
     * Catalog chapters; getLibraryChapters reads the same kind of list under a user's library.
     */
    @GET("app/{appCode}/audio/{audioId}/chapters")
    fun getAudioChapters(
        @Path("appCode") appCode: String,
        @Path("audioId") audioId: String
    ): Single<AudioListResult>

    @GET("app/{appCode}/user/{userId}/library/{audioId}/chapters")
    fun getLibraryChapters(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("audioId") audioId: String
    ): Single<AudioListResult>

    @GET("app/{appCode}/user/{userId}/library/{bookId}/download")
    fun getLibraryBookDownload(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("bookId") bookId: String
    ): Single<AudioItemResult>

    /**
     * The wishlist is parsed as StreamListener, not as AudioListResult.
     */
    @GET("app/{appCode}/user/{userId}/wishlist")
    fun getWishlist(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String
    ): Single<StreamListener>

    @GET("app/{appCode}/user/{userId}/wishlist/status/{id}")
    fun getWishlistStatus(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("id") id: String
    ): Single<AudioItemResponse>

    /**
     * The only templated path without an app code, so it resolves under the base URL with just the
     * user and audio ids.
     */
    @GET("user/{userId}/canpurchase/{audioId}")
    fun canPurchaseAudio(
        @Path("userId") userId: String,
        @Path("audioId") audioId: String
    ): Single<AudioItemResponse>

    /**
     * Like claimFreeAudio, a POST carrying no body.
     */
    @POST("app/{appCode}/user/{userId}/wishlist/add/{id}")
    fun addToWishlist(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Path("id") id: String
    ): Single<AudioItemResponse>

}
