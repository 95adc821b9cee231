package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the one-price Google Play purchase preparation: the Play product id and the book code.
 */
data class PreparePurchaseOnePriceGooglePlayRequestBody(
    @SerializedName("productId")
    var productId: String? = null,
    @SerializedName("bookCode")
    var bookCode: String? = null
)
