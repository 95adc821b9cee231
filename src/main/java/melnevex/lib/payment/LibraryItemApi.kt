/*
 * Maps a user's library item and magazine subscription routes, keyed by a numeric user id that
 * Retrofit writes into the path as text. The library/{code} route is declared twice for each verb,
 * so a caller chooses whether the body decodes as a book response or a general item response, as
 * LibraryItemClient does per method.
 */
package melnevex.lib.payment

import io.reactivex.Single
import melnevex.lib.d0.c.o0.magazine.MagazineSubscriptionResultList
import melnevex.lib.d0.model.SuccessResponse
import melnevex.lib.network.core.response.LibraryBookResponse
import melnevex.lib.network.core.response.LibraryItemResponse
import melnevex.lib.ookbeeme.service.audioapi.model.AudioItemResponse
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * A user's library items and magazine subscriptions on the user library service, under
 * "app/{appCode}/user/{userId}" (the audio API's layout): whether an item is owned, adding a
 * free item (PUT) and removing one (DELETE), claiming a free item, and subscribing. Books,
 * Disney books and audio books answer LibraryBookResponse; other items LibraryItemResponse.
 */
interface LibraryItemApi {

    @GET("app/{appCode}/user/{userId}/library/{code}")
    fun getOwned(
        @Path("appCode") appCode: String,
        @Path("userId") userId: Int,
        @Path("code") code: String
    ): Single<AudioItemResponse>

    /**
     * addBook and addItem send the identical PUT, and removeBook and removeItem the identical
     * DELETE; they differ only in the response type the body is decoded into.
     */
    @PUT("app/{appCode}/user/{userId}/library/{code}")
    fun addBook(
        @Path("appCode") appCode: String,
        @Path("userId") userId: Int,
        @Path("code") code: String
    ): Single<LibraryBookResponse>

    @DELETE("app/{appCode}/user/{userId}/library/{code}")
    fun removeBook(
        @Path("appCode") appCode: String,
        @Path("userId") userId: Int,
        @Path("code") code: String
    ): Single<LibraryBookResponse>

    @PUT("app/{appCode}/user/{userId}/library/{code}")
    fun addItem(
        @Path("appCode") appCode: String,
        @Path("userId") userId: Int,
        @Path("code") code: String
    ): Single<LibraryItemResponse>

    @DELETE("app/{appCode}/user/{userId}/library/{code}")
    fun removeItem(
        @Path("appCode") appCode: String,
        @Path("userId") userId: Int,
        @Path("code") code: String
    ): Single<LibraryItemResponse>

    /**
     * Posts to the purchase route with no body; the item code in the path is the only input.
     */
    @POST("app/{appCode}/user/{userId}/purchase/{code}")
    fun claimFree(
        @Path("appCode") appCode: String,
        @Path("userId") userId: Int,
        @Path("code") code: String
    ): Single<SuccessResponse>

    /**
     * The flag travels as a query string, e.g. true gives
     * ".../subscription/{code}?autoRenew=true".
     */
    @PUT("app/{appCode}/user/{userId}/magazine/subscription/{code}")
    fun subscribe(
        @Path("appCode") appCode: String,
        @Path("userId") userId: Int,
        @Path("code") code: String,
        @Query("autoRenew") autoRenew: Boolean
    ): Single<MagazineSubscriptionResultList>

    /**
     * Unlike subscribe, the response body is decoded straight into a Boolean.
     */
    @DELETE("app/{appCode}/user/{userId}/magazine/subscription/{code}")
    fun unsubscribe(
        @Path("appCode") appCode: String,
        @Path("userId") userId: Int,
        @Path("code") code: String
    ): Single<Boolean>
}
