package melnevex.libv3.service.shop.newservice

import android.content.Context
import melnevex.lib.service.UrlService
import retrofit2.Retrofit

/**
 * The course client of NewObService. The course calls the screens make go through ShopAPI and
 * LibrarySyncApi, so it has no call of its own.
 */
class ObSkillLaneAPI(context: Context) : ObServiceBaseAPI(context) {

    override val serviceUrl: String
        get() = UrlService.getUrlShopv4Service()

    override fun initialService(retrofit: Retrofit) {
    }
}
