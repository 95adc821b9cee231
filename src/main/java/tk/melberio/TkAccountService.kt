package tk.melberio

import account.ApiResultResponse
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Url
import tk.model.ReturnItemResponse

/** The lending service's calls (TkAccountApi builds the full paths). */
interface TkAccountService {

    @POST
    fun returnItem(@Url url: String): Observable<ReturnItemResponse>

    @POST
    fun extendBorrow(@Url url: String): Observable<ApiResultResponse>
}
