package melnevex.libv3.servicev4

import melnevex.libv3.servicev4.newservice.NewAlacarteClientService
import melnevex.libv3.servicev4.price.PriceService
import melnevex.libv3.servicev4.shop.ShopService

/**
 * The older access to the shop v4 services: its price client is the one NewAlacarteClientService
 * holds, so NewAlacarteClientService.initial must have run.
 */
object AlacarteClientService {

    val shopApi: ShopService = ShopService()

    val priceApi: PriceService
        get() = NewAlacarteClientService.instance.priceAPI
}
