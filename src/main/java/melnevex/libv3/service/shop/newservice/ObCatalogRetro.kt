package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable

import melnevex.libv3.service.shop.ObMeFreeRequestResult

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

/**
 * The catalog's free-to-read check of an item; the caller builds the URL.
 */
interface ObCatalogRetro {

    @GET
    fun requestMelnevexMeFree(@Url url: String, @Header("Melnevex-App-Secret") appSecret: String): Observable<ObMeFreeRequestResult>
}
