/*
 * Declares a Retrofit POST endpoint with no body that updates a user's corporate entry and returns
 * an RxJava Observable.
 */
package melnevex.lib.payment

import io.reactivex.Observable
import melnevex.lib.api.permission.PermissionResultResponse
import retrofit2.http.Path
import retrofit2.http.POST

interface UserCorporateApi {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL.
     */
    @POST("/skilllane/app/{appCode}/user/{melnevexNumbericId}/corporate/{userCorporateId}/update")
    fun updateCorporate(@Path("appCode") appCode: String,
                        @Path("melnevexNumbericId") melnevexNumbericId: Int,
                        @Path("userCorporateId") userCorporateId: Int): Observable<PermissionResultResponse>
}
