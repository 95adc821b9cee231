/*
 * Declares the Retrofit GET that fetches a user's CustomerPermission by string user id.
 */
package melnevex.lib.payment

import io.reactivex.Observable
import melnevex.lib.data.model.customer.CustomerPermission
import retrofit2.http.GET
import retrofit2.http.Path

interface UserMeApi {

    @GET("api/melnevex/{userId}/me")
    fun fetchUser(@Path("userId") userId: String): Observable<CustomerPermission>
}
