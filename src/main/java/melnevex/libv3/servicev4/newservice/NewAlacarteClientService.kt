package melnevex.libv3.servicev4.newservice

import android.content.Context
import melnevex.libv3.servicev4.price.PriceService

/**
 * The shop v4 clients: the shop pages and details, the buffet search, the purchase options and
 * the item prices. The app's start calls initial(context) once; a client read before that throws
 * UninitializedPropertyAccessException.
 */
class NewAlacarteClientService {
    companion object {
        val instance = NewAlacarteClientService()
    }

    lateinit var shopAPI: ShopAPI
        private set

    lateinit var buffetShopAPI: BuffetShopAPI
        private set

    lateinit var purchaseOptionsAPI: PurchaseOptionsAPI
        private set

    lateinit var priceAPI: PriceService
        private set

    /**
     * Builds every client from the application context. Calling it again replaces them.
     */
    fun initial(context: Context) {
        val appContext = context.applicationContext ?: context
        shopAPI = ShopAPI(appContext)
        buffetShopAPI = BuffetShopAPI(appContext)
        purchaseOptionsAPI = PurchaseOptionsAPI(appContext)
        priceAPI = PriceService(appContext)
    }
}
