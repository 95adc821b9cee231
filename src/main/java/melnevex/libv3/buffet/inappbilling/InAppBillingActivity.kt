/*
 * Runs one Google Play purchase inside an empty, transparent activity and reports the outcome.
 * onCreate reads the product, price and promotion extras, and the first onStart starts the
 * purchase through InAppBillingHelper. The billing result comes back through onActivityResult into
 * the helper, which then calls one of the listener methods here. A successful buy is logged to
 * AppsFlyer, saved in AppPreferences and sent to analytics, and for a logged-in user it is then
 * posted with its signature to the payment API. An item that is already owned can be resent the
 * same way once the user confirms. Each outcome ends in a dialog or finish(), and RESULT_OK is set
 * only after a server success or a consume success.
 */
package melnevex.libv3.buffet.inappbilling

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.LinearLayout
import com.appsflyer.AppsFlyerLib
import java.util.Observable
import logging.LogUtil
import org.json.JSONException
import org.json.JSONObject
import melnevex.lib.AnalyticsApplication
import melnevex.lib.analytic.ObAppCompatActivity
import melnevex.lib.analytic.purchase.PurchaseTracker
import melnevex.lib.analytic.tracker.EventTracker
import melnevex.lib.api.model.SubscriptionRequest
import melnevex.lib.api.model.AuthorInfo
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.d0.model.UserContext
import melnevex.lib.d0.model.UserSession
import melnevex.lib.config.ApiConstants
import melnevex.lib.ookbeeme.service.catalogapi.BannerPromotionInfo
import melnevex.lib.data.inapp.PurchaseInfoInAppBilling
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.payment.ApiClient
import melnevex.lib.payment.GooglePlayPaymentApi
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.d0.model.ApiError
import melnevex.lib.preferences.AppPreferences
import melnevex.lib.ui.dialog.DialogHelper
import melnevex.lib.utils.TimeUtils
import melnevex.libv3.R
import melnevex.libv3.ui.base.dialog.LoadingDialog
import melnevex.libv3.ui.base.setting.SettingManager

/**
 * Acts as both the Activity that receives the billing result and the listener the helper calls
 * back into; the product fields read in onCreate are shared by every callback.
 */
class InAppBillingActivity : ObAppCompatActivity(), InAppBillingHelper.InAppBillingListener {

    /**
     * Created on first use by buyProduct or consumeProduct and null before that, so onDestroy and
     * onBackPressed check it before calling dispose.
     */
    private var inAppBilling: InAppBillingHelper? = null
    /**
     * Created in onCreate and used later only by resetPurchaseAgain; onDestroy disposes it with
     * !!, which relies on onCreate having run.
     */
    private var purchaseChecker: InAppPurchaseChecker? = null
    /**
     * onStart runs again when the activity comes back from the billing screen, so this flag keeps
     * that return from starting a second purchase.
     */
    private var resumed = false
    private var screenName: String? = null
    /**
     * productSkuType goes to the store as the sku and to AppsFlyer as af_content_id;
     * productItemType ("subs" or "inapp") picks the event name and decides whether
     * resetPurchaseAgain runs.
     */
    private var productSkuType: String? = null
    private var productItemType: String? = null
    /**
     * Can be replaced by the promotion's tracking id; its substrings ("promo", "1m", "1y", "1d")
     * drive subscriptionType and subscriptionText.
     */
    private var productId: String? = null
    /**
     * Kept as text; inAppBillingBuySuccsess parses it with Double.valueOf for trackPurchase and
     * PurchaseTracker but sends the raw string as af_revenue.
     */
    private var price: String? = null
    private var currencyPrice: String? = null
    private var promotionInfo: BannerPromotionInfo? = null

    companion object {
        private val productIdKey = "productId"
        private val purchaseTokenKey = "purchaseToken"
        private val packageNameKey = "packageName"
        private val orderIdKey = "orderId"
        private val purchaseTimeKey = "purchaseTime"
        private val purchaseStateKey = "purchaseState"
        /**
         * Field name read from the purchase JSON and compared with
         * InAppBillingHelper.DEVELOPER_PAYLOAD before analytics tracking.
         */
        private var developerPayloadKey = "developerPayload"
        private var billingPublicKey: String =
            "YOUR_BASE64_ENCODED_PUBLIC_KEY"
        /**
         * Handed to the helper, and onActivityResult forwards a result only when its request code
         * equals this value.
         */
        private var purchaseRequestCode = 500
        /**
         * Extra key under which the launching intent passes the screen name.
         */
        private var screenNameKey = "SCREEN_NAME"

        /**
         * Returns the key itself, not a screen name, so callers can put the extra under the same
         * key that onCreate reads.
         */
        fun getScreenName(): String = screenNameKey
    }


    /**
     * The order matters here: extras are read first, the promotion swap runs before anything uses
     * productId, and the checker is set up before any purchase can finish.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        productSkuType = intent.extras!!.getString("sku_type")
        screenName = intent.extras!!.getString(screenNameKey)
        productItemType = intent.extras!!.getString("item_type")
        productId = intent.extras!!.getString("product_id")
        price = intent.extras!!.getString("valueToSum")
        currencyPrice = intent.extras!!.getString("Currency")
        promotionInfo = intent.extras!!.getSerializable("google_promotion") as BannerPromotionInfo
        // Must run after productId and promotionInfo are assigned, because it compares the two.
        changePackageIdIfActivePromotion()

        initPurchaseChecker()

        // A full-screen transparent layout is the only content, so the user sees nothing but the
        // billing UI and the dialogs.
        val exitAdView: LinearLayout = LinearLayout(getApplicationContext())
        val exitAdLayoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)
        exitAdView.setLayoutParams(exitAdLayoutParams)
        exitAdView.setBackgroundColor(getResources().getColor(android.R.color.transparent))
        this.setContentView(exitAdView)
    }

    private fun initPurchaseChecker(): Unit {
        // Created once for each activity instance; resetPurchaseAgain uses it with !! after a
        // server success.
        purchaseChecker = InAppPurchaseChecker(this, 0)
        purchaseChecker!!.setup(null)
    }

    override fun onDestroy() {
        // The helper exists only if a purchase was started, but the checker is always created in
        // onCreate.
        if (inAppBilling != null)
            inAppBilling!!.dispose()
        purchaseChecker!!.dispose()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        if (!resumed) {
            resumed = true // Buy only on the first start.
            buyProduct()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun getGoogleAnalyticsScreenName(): String {
        return ""
    }

    override fun restoreCore() {
    }

    override fun update(observable: Observable, o: Any) {
    }

    /**
     * Creates the helper with this activity as both context and listener, then starts the purchase
     * with the intent's item type and sku and false as the last argument; consumeProduct differs
     * by passing "subs" and true.
     */
    private fun buyProduct(): Unit {
        Log.d("20210514", "InAppBillingActivity buyProduct")
        if (inAppBilling == null)
            inAppBilling = InAppBillingHelper(this, this, billingPublicKey, purchaseRequestCode)
        inAppBilling!!.startPurchase(productItemType, productSkuType, false)
    }

    private fun consumeProduct(): Unit {
        Log.d("20210514", "InAppBillingActivity consumeProduct")
        if (inAppBilling == null)
            inAppBilling = InAppBillingHelper(this, this, billingPublicKey, purchaseRequestCode)
        inAppBilling!!.startPurchase("subs", productSkuType, true)
    }

    /**
     * Results with a different request code, or that arrive before the helper exists, go to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Unit {
        Log.d("20210514", "InAppBillingActivity onActivityResult mProductSkuType: ${productSkuType}")
        Log.d("20210514", "InAppBillingActivity onActivityResult mProductItemType: ${productItemType}")
        Log.d("20210514", "InAppBillingActivity onActivityResult mProductId: ${productId}")
        Log.d("20210514", "InAppBillingActivity onActivityResult mPrice: ${price}")
        Log.d("20210514", "InAppBillingActivity onActivityResult mCurencyPrice: ${currencyPrice}")
        //Check if response is from billing activity.
        if (inAppBilling != null && requestCode == purchaseRequestCode) {
            inAppBilling!!.handleActivityResult(resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * When the store reports the item as already owned, a dialog asks the user to confirm. On
     * confirm, the owned purchase is saved under the current user name and resent to the server
     * with isConsume true, so the success dialog reads "Consume Successful.".
     */
    override fun inAppBillingItemAlreadyOwned(ownPurchaseData: String, ownSignature: String) {
        Log.d("20210514", "InAppBillingActivity inAppBillingItemAlreadyOwned")
        DialogHelper.showDialog(this, false, "Purchase failed", "Product is already owned, please select consume product to restore your package.",
                "Consume product", null, true, false,
                object : DialogHelper.OnButtonClickListener {
                    override fun onClick() {
                        try {
                            val inAppInfo = PurchaseInfoInAppBilling(ownPurchaseData, ownSignature)
                            inAppInfo.setTimeStamp(TimeUtils.getCurrentTimeStamp())
                            AppPreferences.appendPurchaseSuccess(this@InAppBillingActivity, ClientMeService.getInstance().getUserContext().getUserInfo().getUserName(), "purchaseGooglePlaySuccess", inAppInfo)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        // Runs even when building or saving the purchase info threw a
                        // JSONException, since that exception is only printed.
                        checkCanRequestGooglePlay(ownPurchaseData, ownSignature, true)
                    }
                }, null)
    }

    override fun inAppBillingPurchaseReceived(purchaseData: String, signature: String) {
        // Nothing to do.
    }

    /**
     * The success path runs in this order: AppsFlyer event, local save, payload check with
     * analytics, then the tracker events and the server request. Any exception in the save or the
     * payload check returns before the server step, so the purchase stays saved locally but is not
     * sent.
     */
    override fun inAppBillingBuySuccsess(purchaseData: String?, signature: String) {
        Log.d("20210514", "InAppBillingActivity inAppBillingBuySuccsess")
        Log.d("20210514", "BuyActivity onActivityResult AppsFlyerLib SUBSCRIBE")
        Log.d("20210514", "InAppBillingActivity onActivityResult mProductSkuType: ${productSkuType}")
        Log.d("20210514", "InAppBillingActivity onActivityResult mProductItemType: ${productItemType}")
        Log.d("20210514", "InAppBillingActivity onActivityResult mProductId: ${productId}")
        Log.d("20210514", "InAppBillingActivity onActivityResult mPrice: ${price}")
        Log.d("20210514", "InAppBillingActivity onActivityResult mCurencyPrice: ${currencyPrice}")
        run {
            val eventValue: MutableMap<String, Any?> = HashMap<String, Any?>()
            var eventName = ""
            // For example, "subs" gives "SUBSCRIBE", while "inapp" gives "Purchase"; a null item
            // type also gives "Purchase", because the nullable equals returns false.
            eventName = if (productItemType.equals("subs")) "SUBSCRIBE" else "Purchase"
            var afContentType = ""
            // The match ignores case, so "FULL.1M" counts as monthly; any other id, including null
            // or a promotion tracking id, falls to "buffet_package_year".
            afContentType = if (productId.equals("full.1m", false) || productId.equals("prem.1m", false))
                "buffet_package_month"
            else
                "buffet_package_year"
            eventValue.put("af_content_id", productSkuType)
            eventValue.put("af_content_type", afContentType)
            eventValue.put("af_revenue", price)
            eventValue.put("af_currency", currencyPrice)
            AppsFlyerLib.getInstance().logEvent(this, eventName, eventValue)
        }
        try {
            // The timestamp is set before the save, so each stored success entry carries the time
            // it was recorded.
            val inAppInfo = PurchaseInfoInAppBilling(purchaseData, signature)
            inAppInfo.setTimeStamp(TimeUtils.getCurrentTimeStamp())
            AppPreferences.appendPurchaseSuccess(this, ClientMeService.getInstance().getUserContext().getUserInfo().getUserName(), "purchaseGooglePlaySuccess", inAppInfo)
            // When JSON is not a valid.
            try {
                // A parse failure goes to the inner catch and returns. trackPurchase gets the
                // parsed price twice as a Double, along with the order id and sku from the stored
                // info and the category from subscriptionType.
                val purchaseDataJsonObject = JSONObject(purchaseData)
                // Payload is null when the purchase data carries none.
                val payload = if (purchaseDataJsonObject.has(developerPayloadKey)) purchaseDataJsonObject.getString(developerPayloadKey) else null
                // Track only when the payload is missing or matches the local one.
                if (payload == null || InAppBillingHelper.DEVELOPER_PAYLOAD == payload) {
                    (MelnevexConfig.getInstance().getContext() as AnalyticsApplication).trackPurchase(inAppInfo.getOrderId(), productId, inAppInfo.getSku(), subscriptionType, java.lang.Double.valueOf(price!!), java.lang.Double.valueOf(price!!), 1, "in-app", currencyPrice, screenName)
                } else {
                    // Payload differs from the local one: stop here.
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Returning here skips the tracker events and the server request below.
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // Null or empty purchase data skips the tracker events and the server submission.
        if (purchaseData != null && !purchaseData.isEmpty()) {
            // The second flag is "Yes" only on this path; inAppBillingFailure and
            // inAppBillingCanceled both log "No", "No".
            getTracker().logPurchase(productId, "No", "Yes")
            PurchaseTracker.getInstance().trackPurchase(this,
                    ApiConstants.EVENT_PURCHASE, "Subscription", productId, currencyPrice, java.lang.Double.valueOf(price!!))
            EventTracker.getInstance().logEvent(this, "trackBuffetPackagePurchased")

            (MelnevexConfig.getInstance().getContext() as AnalyticsApplication).trackEvent(subscriptionText, "purchased", productId, this)


            // isConsume is false, so a server success shows "Purchase Successful.".
            checkCanRequestGooglePlay(purchaseData, signature, false)
        }

    }

    /**
     * Logs the error, tracks a purchase-cancel event and shows the message. Closing the dialog
     * finishes without setting a result, so the caller gets the default RESULT_CANCELED.
     */
    override fun inAppBillingFailure(errorMessage: String) {
        Log.d("20210514", "InAppBillingActivity inAppBillingFailure: ${errorMessage}")
        LogUtil.log("inAppBilling", "Failed. " + errorMessage)
        getTracker().logPurchase(this.productId, "No", "No")
        (MelnevexConfig.getInstance().getContext() as AnalyticsApplication).trackEvent(subscriptionText, "purchase-cancel", productId, this)
        DialogHelper.showDialog(this, false, "Failed", errorMessage,
                getResources().getString(R.string.btn_close), null, true, false,
                object : DialogHelper.OnButtonClickListener {
                    override fun onClick() {
                        finish()
                    }
                }, null)
    }

    /**
     * Tracks the cancel the same way as a failure but finishes at once, with no dialog.
     */
    override fun inAppBillingCanceled() {
        Log.d("20210514", "InAppBillingActivity inAppBillingCanceled")
        getTracker().logPurchase(this.productId, "No", "No")
        (MelnevexConfig.getInstance().getContext() as AnalyticsApplication).trackEvent(subscriptionText, "purchase-cancel", productId, this)
        finish()
    }

    /**
     * Shows a dialog, and closing it finishes without a result.
     */
    override fun inAppBillingItemNotOwned() {
        Log.d("20210514", "InAppBillingActivity inAppBillingItemNotOwned")
        DialogHelper.showDialog(this, false, "Consume failed", "Product is not owned.",
                getResources().getString(R.string.btn_close), null, true, false,
                object : DialogHelper.OnButtonClickListener {
                    override fun onClick() {
                        finish()
                    }
                }, null)
    }

    /**
     * "promo" is checked first, so an id holding both "promo" and "1m" gives
     * "buffet-promo-package". Examples: "full.1y" gives "yearly-subscription", "x.1d" gives
     * "buffet-1d-package", and null or an id with no match gives "not found".
     */
    private val subscriptionType: String
        get() {
            if (productId != null) {
                if (productId!!.contains("promo")) {
                    return "buffet-promo-package"
                } else if (productId!!.contains("1m")) {
                    return "monthly-subscription"
                } else if (productId!!.contains("1y")) {
                    return "yearly-subscription"
                } else if (productId!!.contains("1d")) {
                    return "buffet-1d-package"
                }
            }
            return "not found"

        }

    /**
     * Used as the analytics category. "prem.1m" or "full.1y" give "buy-package-subscribe", "x.1d"
     * gives "buy-package-single", and anything else gives "not found".
     */
    private val subscriptionText: String
        get() {
            if (productId != null) {
                if (productId!!.contains("1m") || productId!!.contains("1y")) {
                    return "buy-package-subscribe"
                } else if (productId!!.contains("1d")) {
                    return "buy-package-single"
                }
            }
            return "not found"
        }

    /**
     * This path and a server success are the ones that set RESULT_OK before finishing.
     */
    override fun inAppBillingConsumeSuccsess() {
        Log.d("20210514", "InAppBillingActivity inAppBillingConsumeSuccsess")
        DialogHelper.showDialog(this, false, "Consume succressful", "In App consume product successful.",
                getResources().getString(R.string.btn_close), null, true, false,
                object : DialogHelper.OnButtonClickListener {
                    override fun onClick() {
                        setResult(RESULT_OK)
                        finish()
                    }
                }, null)
    }

    /**
     * Disposes the helper and finishes directly without calling the superclass, so Back always
     * ends the activity with its current result.
     */
    override fun onBackPressed(): Unit {
        if (inAppBilling != null)
            inAppBilling!!.dispose()
        finish()
    }

    /**
     * Only productId is swapped, and only when the promotion is active and its package id equals
     * the current productId. productSkuType is left unchanged, so the store purchase uses the
     * original sku, while tracking and subscriptionType see the tracking id.
     */
    private fun changePackageIdIfActivePromotion(): Unit {
        Log.d("20210514", "InAppBillingActivity changePackageIdIfActivePromotion")
        promotionInfo?.let {
            if (it.isPromoActive() && it.getPackageId() == productId)
                productId = it.getPackageIdForTrack()
        }
    }

    /**
     * A logged-in user goes straight to the server request. Otherwise the login screen is opened
     * through SettingManager and nothing is sent, though a purchase saved earlier in
     * AppPreferences remains.
     */
    private fun checkCanRequestGooglePlay(purchaseData: String?, signature: String?, isConsume: Boolean): Unit {
        Log.d("20210514", "InAppBillingActivity checkCanRequestGooglePaly")
        val clientMeService: ClientMeService = ClientMeService.getInstance()
        val userContext: UserContext<UserSession> = clientMeService.getUserContext()
        if (userContext.isLoggedIn()) {
            requestGooglePlay(purchaseData, signature, isConsume)
        } else {
            SettingManager.getInstance().getFragmentArgs().showLogin(false)
        }
    }

    /**
     * Shows a blocking loading dialog, then posts the user token with the purchase data and
     * signature, with null values sent as empty strings. Each handled callback hides the loading
     * dialog before it shows its own dialog.
     */
    private fun requestGooglePlay(purchaseData: String?, signature: String?, isConsume: Boolean): Unit {
        Log.d("20210514", "InAppBillingActivity requestGooglePlay")
        val loadingDialog = LoadingDialog(this)
        loadingDialog.showLoading(false, getResources().getString(R.string.msg_loading))
        val clientMeService: ClientMeService = ClientMeService.getInstance()
        val userContext: UserContext<UserSession> = clientMeService.getUserContext()
        val userInfo: UserSession = userContext.getUserInfo()
        val authorizeInfo: AuthorInfo = userInfo.getToken()
        val paymentApi: GooglePlayPaymentApi = ApiClient.Companion.getInstance().getGooglePlayPaymentApi()
        paymentApi.requestInAppPurchase(authorizeInfo, purchaseData.orEmpty(), signature.orEmpty(), object : ApiCallback<SubscriptionRequest> {
            // onCachingBody and onComplete perform the same steps: hide the loading dialog, reset
            // an "inapp" item, then show the success dialog that sets RESULT_OK.
            override fun onCachingBody(result: SubscriptionRequest): Unit {
                loadingDialog.hideLoading()
                val s2: String = if (isConsume) "Consume Successful." else "Purchase Successful."
                if (productItemType != null) {
                    if (productItemType == "inapp") {
                        // Only "inapp" items are reset through the checker; subscriptions are left
                        // as they are.
                        resetPurchaseAgain(productSkuType)
                    }
                }
                DialogHelper.showDialog(this@InAppBillingActivity, false, "Successful", s2,
                        getResources().getString(R.string.btn_ok), null, true, false,
                        object : DialogHelper.OnButtonClickListener {
                            override fun onClick() {
                                setResult(RESULT_OK)
                                finish()
                            }
                        }, null)
            }

            override fun onComplete(result: SubscriptionRequest): Unit {
                loadingDialog.hideLoading()
                val s2: String = if (isConsume) "Consume Successful." else "Purchase Successful."
                if (productItemType != null) {
                    if (productItemType == "inapp") {
                        resetPurchaseAgain(productSkuType)
                    }
                }
                DialogHelper.showDialog(this@InAppBillingActivity, false, "Successful", s2,
                        getResources().getString(R.string.btn_ok), null, true, false,
                        object : DialogHelper.OnButtonClickListener {
                            override fun onClick() {
                                setResult(RESULT_OK)
                                finish()
                            }
                        }, null)
            }

            // Shows the API's error message, and closing the dialog finishes without RESULT_OK.
            override fun onError(errorInfo: ApiError) {
                loadingDialog.hideLoading()
                DialogHelper.showDialog(this@InAppBillingActivity, false, "Failed", errorInfo.getMessage(),
                        getResources().getString(R.string.btn_ok), null, true, false,
                        object : DialogHelper.OnButtonClickListener {
                            override fun onClick() {
                                finish()
                            }
                        }, null)
            }

            override fun onTokenExpired(errorInfo: String): Unit {
            }
        })
    }

    /**
     * Always resets with item type "inapp" for the given sku, using the checker created in
     * onCreate.
     */
    private fun resetPurchaseAgain(sku: String?): Unit {
        Log.d("20210514", "InAppBillingActivity resetPurchaseAgain")
        purchaseChecker!!.resetPurchase(sku, "inapp")
    }


}
