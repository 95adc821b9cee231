package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable

import melnevex.libv3.service.shop.CanPurchaseProductGooglePlayRequestResult

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The Google Play purchase check of a book; the caller builds the URL.
 */
interface ObBookRetro {

    @GET
    fun requestCanPurchaseProductGooglePlay(@Url url: String): Observable<CanPurchaseProductGooglePlayRequestResult>
}
