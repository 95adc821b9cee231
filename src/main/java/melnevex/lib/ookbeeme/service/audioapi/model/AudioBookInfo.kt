/*
 * Holds one audio book or widget entry that Gson fills from JSON through the @SerializedName
 * fields, and can also act as a group whose nested entries sit in the widgets list exposed through
 * ListWrapper. Most getters return a field as stored. A few derive values instead: the link URL is
 * parsed into an audio id or an app-relative link, the first other payment method supplies the
 * purchase id and payment method, and three price text properties format priceInfo or the cover
 * price with the currency. The setters let callers fill or change an entry by hand, and
 * Serializable lets an instance be passed around whole.
 */
package melnevex.lib.ookbeeme.service.audioapi.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import melnevex.lib.d0.model.ListWrapper
import melnevex.lib.reader.factory.OtherPaymentMethod
import melnevex.lib.data.PriceInfo
import melnevex.lib.config.ApiConstants

class AudioBookInfo: ListWrapper<AudioBookInfo>, Serializable {

    fun getPublisher() = publisher

    /**
     * otherPaymentMethods must have been set, because a null list throws NullPointerException
     * here; an empty list gives "" and only the first element is ever read.
     */
    fun getPurchaseId():String = otherPaymentMethods!!.run {
        val list = this

        if(list.isNotEmpty())
            list[0].getPurchaseId() ?: ""
        else ""
    }

    fun getRank() = rank

    fun getSamepleFileUrl() = samepleFileUrl

    fun getTotal() : Int {
        return total
    }

    fun getType(): Int {
        return type
    }

    /**
     * linkUrl must be non-null. A link that already contains "/app/" is returned unchanged; any
     * other link is rebuilt from its id, so "/banner?id=42" becomes "/app/" + APP_ID +
     * "/audio/42".
     */
    fun getUsableLinkURL(): String {

        return if (linkUrl!!.contains("/app/"))
            linkUrl!!
        else {
            "/app/" + ApiConstants.APP_ID + "/audio/" + getIdFromOldSchemeLinkBanner()
        }
    }

    fun getPriceInfo(): PriceInfo? {
        return priceInfo
    }

    fun getWidgets(): List<AudioBookInfo> {
        return widgets
    }

    fun isWidgetsIncluded(): Boolean {
        return widgetsIncluded
    }

    fun isActiveSample(): Boolean {
        return isActiveSample
    }

    fun isFree(): Boolean {
        return isFree
    }

    fun isHighlighted(): Boolean {
        return isHighlighted
    }

    fun isMatureContent(): Boolean {
        return isMatureContent
    }

//===========================================
//  Setters

    fun setActiveSample(activeSample: Boolean) {
        isActiveSample = activeSample
    }

    fun setAuthorName(autherName: String) {
        this.authorName = autherName
    }

    fun setGoogleMicroPrice(googleMicroPrice: Double) {
        this.googleMicroPrice = googleMicroPrice
    }

    fun setGooglePrice(googlePrice: String?) {
        this.googlePrice = googlePrice
    }

    fun setId(id: Int) {
        audioId = id
    }

    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
    }

    fun setLinkUrl(linkUrl: String?) {
        this.linkUrl = linkUrl
    }

    fun setMatureContent(matureContent: Boolean) {
        isMatureContent = matureContent
    }

    fun setOtherPaymentMethods(otherPaymentMethods: List<OtherPaymentMethod>?) {
        this.otherPaymentMethods = otherPaymentMethods
    }

    fun setPriceInfo(priceInfo: PriceInfo?) {
        this.priceInfo = priceInfo
    }
    /**
     * Writes priceInfo just as setPriceInfo does but accepts no null; the Int price field read by
     * getPrice and priceTextCoverPrice is left unchanged.
     */
    fun setPrice(price: PriceInfo) {
        this.priceInfo = price
    }

    /**
     * No setter exists for this value, so it comes only from JSON.
     */
    fun getAppStoreProductId(): String? = appStoreProductId

    fun setTitle(title: String) {
        this.title = title
    }
//===========================================

    @SerializedName("highlightedText")
    private var highlightedText: String? = null

    @SerializedName("iconImageUrl")
    private var iconImageUrl: String? = null

    @SerializedName("orderId")
    private var orderId: Int = 0

    @SerializedName("type")
    private var type: Int = 0

    @SerializedName("widgetsIncluded")
    private var widgetsIncluded: Boolean = false

    @SerializedName("otherPaymentMethods")
    private var otherPaymentMethods: List<OtherPaymentMethod>? = null

    private var googlePrice: String? = null

    private var googleMicroPrice: Double = 0.0

    /**
     * Starts as a new PriceInfo rather than null, so the price text properties only see null after
     * setPriceInfo(null).
     */
    private var priceInfo: PriceInfo? = PriceInfo()

    private var isActiveSample: Boolean = false

    @SerializedName("id")
    private var audioId: Int = 0

    @SerializedName("currency")
    private var currency: String? = null

    @SerializedName("rank")
    private var rank = 0

    @SerializedName("name")
    private var name: String? = null

    @SerializedName("coverUrl")
    private var coverUrl: String? = null

    @SerializedName("samepleFileUrl")
    private var samepleFileUrl: String? = null

    @SerializedName("format")
    private var format: String? = null

    @SerializedName("language")
    private var language: String? = null

    @SerializedName("isFree")
    private var isFree: Boolean = false

    @SerializedName("isMatureContent")
    private var isMatureContent: Boolean = false

    @SerializedName("price")
    private var price: Int = 0

    @SerializedName("googlePlayProductId")
    private var googlePlayProductId: String? = null

    @SerializedName("appStoreProductId")
    private var appStoreProductId: String? = null

    @SerializedName("paysBuyProductId")
    private var paysbuyProductId: String? = null

    @SerializedName("total")
    private var total: Int = 0

    @SerializedName("imageUrl")
    private var imageUrl: String? = null

    @SerializedName("linkUrl")
    private var linkUrl: String? = null

    @SerializedName("navigationHint")
    private var navigationHint: String? = null

    @SerializedName("isHighlighted")
    private var isHighlighted: Boolean = false

    @SerializedName("highlightedColor")
    private var highlightedColor: String? = null

    /** Last non-empty path segment of the link URL, or "empty" if it cannot be read. */
    fun getAudioIdFromLinkUrl():String {

        return try {
            // For "/app/x/audio/123/" the split gives "", "app", "x", "audio", "123", "", and the
            // last non-empty part is "123". A null linkUrl or a link with no non-empty segment
            // throws inside the try, and the result is then "empty".
            linkUrl!!.split("/").last { it != "" }
        } catch (e: Exception) { "empty" }

    }

    @SerializedName("authorName")
    private var authorName = ""
    fun getAuthorName() = authorName

    @SerializedName("category")
    private val category = ""
    fun getCategory() = category

    @SerializedName("publisher")
    private val publisher = ""

    @SerializedName("saleDate")
    private val saleDate = ""
    fun getSaleDate() = saleDate

    fun getCurrency() = currency

    @SerializedName("description")
    private val description = ""
    fun getDescription() = description

    fun getFormat() = format

    fun getGoogleMicroPriceValue() = googleMicroPrice

    /**
     * getGooglePlayProductId, getPaysbuyProductId and getIconImageUrl turn null into ""; the other
     * getters return the nullable field as stored.
     */
    fun getGooglePlayProductId() = googlePlayProductId ?: ""

    fun getGooglePrice() = googlePrice

    fun getHighlightedColor() = highlightedColor

    fun getHighlightedText() = highlightedText

    fun getIconImageUrl() = iconImageUrl ?: ""

    fun getAudioId():Int {
        // toInt throws NumberFormatException unless the last segment is all digits, and that
        // includes the "empty" fallback and a segment such as "book?id=5".
        return  getAudioIdFromLinkUrl().toInt()
    }

    /** Everything after the last "?id=" of the link URL; without one, its last segment. */
    fun getIdFromOldSchemeLinkBanner():String {
        // Unlike getAudioIdFromLinkUrl, a null linkUrl throws here instead of falling back.
        val linkUrl = linkUrl!!

        val indexOfId = linkUrl.lastIndexOf("?id=")
        if (indexOfId < 0) {
            return getAudioIdFromLinkUrl()
        }
        val length = linkUrl.length
        // The offset of 4 skips the characters of "?id=", so "/banner?id=77&x=1" yields "77&x=1"
        // with any later parameters kept.
        return linkUrl.substring(indexOfId.plus(4), length)
    }

    fun getLanguage() = language

    fun getLinkUrl() = linkUrl

    fun getNavigationHint() = navigationHint

    fun getOrderId() = orderId

    fun getOtherPaymentMethods() = otherPaymentMethods


    /**
     * Same precondition as getPurchaseId: a null list throws, and only the first payment method is
     * read.
     */
    fun getPaymentMethod(): String = otherPaymentMethods!!.run {
        if(this.isNotEmpty()) this[0].getPaymentMethod() ?: "" else ""
    }

    fun getPaysbuyProductId() = paysbuyProductId ?: ""

    fun getPrice() = price

    val priceTextDigitalPrice: String
        get() {
            if (isFree) {
                return "Free"
            }

            val priceInfo = priceInfo

            // A null priceInfo or a price of exactly 0.0 gives "N/A". Otherwise the price is
            // printed with two decimals in the default locale, so 129.5 with currency "USD"
            // becomes "129.50 USD".
            return (priceInfo?.takeIf { it.getPrice() != 0.0 }?.let {

                String.format("%.2f", it.getPrice()) + " " + currency

            } ?: "N/A")
        }

    val priceTextCoverPrice: String
        get() {
            // Uses the whole-number price field with no free check, so 250 and "USD" give "250
            // USD" even for a free entry.
            return "$price $currency"
        }

    val priceTextDigitalPriceForShopingCart: String
        get() {
            if (isFree) {
                return "Free"
            }

            val priceInfo = priceInfo ?: return "N/A"

            // Falls back the same way as priceTextDigitalPrice, but takes the shown text from
            // PriceInfo.priceText rather than formatting the number here.
            return if (priceInfo.getPrice() != 0.0) priceInfo.priceText else "N/A"
        }


    @SerializedName("widgets")
    private var widgets: List<AudioBookInfo> = ArrayList()

    @SerializedName("title")
    private var title = ""
    fun getTitle() = title

    /**
     * ListWrapper access goes to the same widgets list, so a caller that handles wrappers in
     * general sees the nested entries.
     */
    override fun getList(): List<AudioBookInfo> {
        return widgets
    }

    override fun setList(list: List<AudioBookInfo>) {
        widgets = list
    }

    override fun toString(): String {
        // Lists most fields for logging, with priceInfo shown under the label mPriceInfo.
        return "ObAudioBookInfo{" +
                "id=" + audioId +
                ", name='" + name + '\''.toString() +
                ", autherName='" + authorName + '\''.toString() +
                ", category='" + category + '\''.toString() +
                ", publisher='" + publisher + '\''.toString() +
                ", coverUrl='" + coverUrl + '\''.toString() +
                ", samepleFileUrl='" + samepleFileUrl + '\''.toString() +
                ", format='" + format + '\''.toString() +
                ", language='" + language + '\''.toString() +
                ", isFree=" + isFree +
                ", audioSaleDate='" + saleDate + '\''.toString() +
                ", price=" + price +
                ", description='" + description + '\''.toString() +
                ", googlePlayProductId='" + googlePlayProductId + '\''.toString() +
                ", appStoreProductId='" + appStoreProductId + '\''.toString() +
                ", paysbuyProductId='" + paysbuyProductId + '\''.toString() +
                ", title='" + title + '\''.toString() +
                ", total=" + total +
                ", imageUrl='" + imageUrl + '\''.toString() +
                ", linkUrl='" + linkUrl + '\''.toString() +
                ", navigationHint='" + navigationHint + '\''.toString() +
                ", widgets=" + widgets +
                ", iconImageUrl='" + iconImageUrl + '\''.toString() +
                ", orderId=" + orderId +
                ", type=" + type +
                ", widgetsIncluded=" + widgetsIncluded +
                ", googlePrice='" + googlePrice + '\''.toString() +
                ", googleMicroPrice=" + googleMicroPrice +
                ", mPriceInfo=" + priceInfo +
                ", isActiveSample=" + isActiveSample +
                '}'.toString()
    }


    fun getCoverUrl() = coverUrl

    fun getImageUrl() = imageUrl

    fun getName() = name
}
