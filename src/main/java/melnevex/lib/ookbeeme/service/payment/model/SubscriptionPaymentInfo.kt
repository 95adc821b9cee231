/*
 * Describes one subscription product's price and payment details as deserialised by Gson, plus
 * local fields that name the payment choice and its channel index. copyFrom clones the Gson-mapped
 * fields from another instance under a new name and index. getTitleHeader hands that name to the
 * HelpShiftDebug interface.
 */
package melnevex.lib.ookbeeme.service.payment.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import melnevex.lib.data.interfaces.HelpShiftDebug
import melnevex.lib.ookbeeme.service.payment.PaymentChannel

class SubscriptionPaymentInfo : HelpShiftDebug {


    @SerializedName("productCode")
    var productCode: String? = null
    @SerializedName("purchaseCode")
    var purchaseCode: String? = null
    @SerializedName("price")
    var price: Double = 0.toDouble()
    @SerializedName("priceCurrency")
    var priceCurrency: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("subscriptionLength")
    var subscriptionLength: Int = 0
    @SerializedName("isAutoRecurring")
    var isAutoRecurring: Boolean = false
    @SerializedName("paymentUrl")
    var paymentUrl: String? = null
    @SerializedName("channels")
    var paymentChannelsList: List<PaymentChannel>? = null
        private set


    /**
     * The getter substitutes a fixed fallback timestamp whenever the stored value is empty, and
     * stores it back.
     */
    var timeStamp = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                field = "2010-03-01T00:00:00Z"
            }
            return field
        }

    var paymentName = ""

    /**
     * Starts at -1; copyFrom or a direct set replaces it.
     */
    var channelIndex: Int = -1

    constructor() {}

    constructor(name: String) {
        this.paymentName = name
    }

    /**
     * Copies all nine Gson-mapped fields but not timeStamp; the channel list is shared by
     * reference.
     */
    fun copyFrom(info: SubscriptionPaymentInfo, name: String, channelIndex: Int) {
        this.price = info.price
        this.productCode = info.productCode
        this.priceCurrency = info.priceCurrency
        this.isAutoRecurring = info.isAutoRecurring
        this.paymentUrl = info.paymentUrl
        this.description = info.description
        this.purchaseCode = info.purchaseCode
        this.subscriptionLength = info.subscriptionLength
        this.paymentName = name
        this.channelIndex = channelIndex
        this.paymentChannelsList = info.paymentChannelsList
    }

    /**
     * An empty name is replaced by a fixed placeholder and stored back, so later reads of
     * paymentName see it too.
     */
    override fun getTitleHeader(): String {

        if (TextUtils.isEmpty(paymentName))
            paymentName = "Unknows"

        return paymentName
    }
}
