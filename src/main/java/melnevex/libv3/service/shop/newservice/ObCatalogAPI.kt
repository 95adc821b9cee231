/*
 * The three public methods differ only in the item kind they pass to requestFree: "book", "audio"
 * or "magazineissue". requestFree sets the app code, the user's access token and token version 2
 * on the instance, builds the URL on the catalog service URL and sends the app secret in the
 * Melnevex-App-Secret header through ObCatalogRetro.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import io.reactivex.disposables.Disposable
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.config.ApiConstants
import melnevex.lib.service.UrlService
import melnevex.libv3.service.shop.ObMeFreeRequestResult
import retrofit2.Retrofit

/**
 * Asks the catalog whether an item is free to read for this app (the buffet icon of the detail
 * header and the price dialog): app/{appCode}/{book|audio|magazineissue}/{code}/melnevexmefree.
 */
class ObCatalogAPI(context: Context) : ObServiceBaseAPI(context) {

    private lateinit var service: ObCatalogRetro

    override val serviceUrl: String
        get() = UrlService.getUrlCatalogService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObCatalogRetro::class.java)
    }

    fun requestMelnevexMeFreeForBook(issueCode: String, appSecret: String, listener: ApiCallback<ObMeFreeRequestResult>): Disposable {
        return requestFree("book", issueCode, appSecret, listener)
    }

    fun requestMelnevexMeFreeForAudio(issueCode: String, appSecret: String, listener: ApiCallback<ObMeFreeRequestResult>): Disposable {
        return requestFree("audio", issueCode, appSecret, listener)
    }

    /**
     * For magazine issues, issueCode is the issue's code, sent under the magazineissue kind.
     */
    fun requestGetMelnevexMeFree(issueCode: String, appSecret: String, listener: ApiCallback<ObMeFreeRequestResult>): Disposable {
        return requestFree("magazineissue", issueCode, appSecret, listener)
    }

    private fun requestFree(kind: String, issueCode: String, appSecret: String, listener: ApiCallback<ObMeFreeRequestResult>): Disposable {
        mAppCode = ApiConstants.APP_CODE
        useUserToken()
        tokenVersion = 2
        // For example, kind audio, app code A and code X1 give
        // {catalog}app/A/audio/X1/melnevexmefree. Nothing is inserted before app/, so the service
        // URL must end in a slash.
        val url = serviceUrl + "app/" + mAppCode + "/" + kind + "/" + issueCode + "/melnevexmefree"
        return internallCall(service.requestMelnevexMeFree(url, appSecret), listener)
    }
}
