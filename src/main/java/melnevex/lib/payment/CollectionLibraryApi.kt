/*
 * Declares the Retrofit endpoints that read and sync a user's collection library; both put the app
 * code and user id into the URL path and emit the parsed CollectionLibraryCore through an RxJava
 * Observable.
 */
package melnevex.lib.payment

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore
import melnevex.lib.v3.data.adapter.mylibrary.newmodel.CollectionLibraryRequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CollectionLibraryApi {
    @GET("app/{appCode}/user/{userId}/collection")
    fun getCollections(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String
    ): Observable<CollectionLibraryCore>

    /**
     * The sync call sends the request body as the POST payload and gets back the same core model
     * that the read call returns.
     */
    @POST("app/{appCode}/user/{userId}/collection/sync")
    fun syncCollections(
        @Path("appCode") appCode: String,
        @Path("userId") userId: String,
        @Body data: CollectionLibraryRequestBody
    ): Observable<CollectionLibraryCore>

}
