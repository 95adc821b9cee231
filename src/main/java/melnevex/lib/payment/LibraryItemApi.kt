package melnevex.lib.payment

import io.reactivex.Single
import melnevex.lib.api.model.ItemRequest
import melnevex.lib.d0.c.o0.magazine.MagazineSubscriptionResultList
import melnevex.lib.network.core.response.LibraryBookResponse
import melnevex.lib.network.core.response.LibraryItemResponse
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Adding items to and removing them from the user's library, and magazine subscriptions, on the
 * user library service ("user/{userId}/app/{appCode}/..."). Books, Disney books and audio books
 * answer LibraryBookResponse; other items LibraryItemResponse.
 */
interface LibraryItemApi {

    @PUT("user/{userId}/app/{appCode}/library/{contentType}/{code}")
    fun addBook(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String,
        @Path("contentType") contentType: Int,
        @Path("code") code: String
    ): Single<LibraryBookResponse>

    @DELETE("user/{userId}/app/{appCode}/library/{contentType}/{code}")
    fun removeBook(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String,
        @Path("contentType") contentType: Int,
        @Path("code") code: String
    ): Single<LibraryBookResponse>

    @PUT("user/{userId}/app/{appCode}/library/{contentType}/{code}")
    fun addItem(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String,
        @Path("contentType") contentType: Int,
        @Path("code") code: String
    ): Single<LibraryItemResponse>

    @DELETE("user/{userId}/app/{appCode}/library/{contentType}/{code}")
    fun removeItem(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String,
        @Path("contentType") contentType: Int,
        @Path("code") code: String
    ): Single<LibraryItemResponse>

    @POST("user/{userId}/app/{appCode}/magazine/subscription/{code}")
    fun subscribe(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String,
        @Path("code") code: String,
        @Query("autoRenew") autoRenew: Boolean
    ): Single<MagazineSubscriptionResultList>

    @DELETE("user/{userId}/app/{appCode}/magazine/subscription/{code}")
    fun unsubscribe(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String,
        @Path("code") code: String
    ): Single<Boolean>

    @GET("user/{userId}/app/{appCode}/subscription/all")
    fun getSubscriptions(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String
    ): Single<ItemRequest>
}
