package melnevex.libv3.buffet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import melnevex.lib.api.client.callback.ApiCallback
import melnevex.lib.api.model.SubscriptionRequestList
import melnevex.lib.d0.model.ApiError
import melnevex.lib.d0.model.ClientMeService
import melnevex.lib.ookbeeme.service.catalogapi.BannerPromotionInfo
import melnevex.lib.payment.ApiClient
import melnevex.libv3.buffet.inappbilling.InAppBillingActivity

/**
 * The purchase screen of one buffet (subscription) plan: a monthly and a yearly option, each
 * bought through Google Play (InAppBillingActivity) under the plan code the subclass gives for
 * the user's permission level. A plan that needs the user's current plans (isRequirePurchasePlan)
 * offers its options only once the user's subscriptions are loaded. A hosting fragment that is a
 * PlanPurchaseListener hears when a plan was bought (the billing screen answered RESULT_OK).
 */
abstract class BuffetFragment : Fragment() {

    /** Told when the billing screen confirms a plan purchase. */
    interface PlanPurchaseListener {
        fun onPlanPurchased()
    }

    /** The user's subscriptions, as the store reports them. */
    class BuffetViewModel {
        var subscriptionResponse: SubscriptionRequestList? = null
        var permissionLevel: Int = 0
    }

    abstract val purchaseOptionTitleMonthly: String
    abstract val purchaseOptionTitleYearly: String
    abstract val isRequirePurchasePlan: Boolean

    abstract fun planCodeMonthly(userPermissionLevel: Int): String
    abstract fun planCodeYearly(userPermissionLevel: Int): String

    protected val viewModel = BuffetViewModel()
    private var monthlyButton: Button? = null
    private var yearlyButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        val monthly = Button(requireContext())
        monthly.text = purchaseOptionTitleMonthly
        monthly.setOnClickListener { buy(planCodeMonthly(viewModel.permissionLevel)) }
        val yearly = Button(requireContext())
        yearly.text = purchaseOptionTitleYearly
        yearly.setOnClickListener { buy(planCodeYearly(viewModel.permissionLevel)) }
        root.addView(monthly)
        root.addView(yearly)
        monthlyButton = monthly
        yearlyButton = yearly
        updateButtons()
        return root
    }

    override fun onStart() {
        super.onStart()
        if (viewModel.subscriptionResponse == null && ClientMeService.getInstance().getSession().isLoggedIn()) {
            loadSubscriptions()
        }
    }

    override fun onDestroyView() {
        monthlyButton = null
        yearlyButton = null
        super.onDestroyView()
    }

    private fun loadSubscriptions() {
        val authorInfo = ClientMeService.getInstance().getSession().getAuthorInfo()
        ApiClient.getInstance().getStoreApi().requestSubscriptions(authorInfo, object : ApiCallback<SubscriptionRequestList> {
            override fun onCachingBody(body: SubscriptionRequestList) {
                onSubscriptions(body)
            }

            override fun onComplete(body: SubscriptionRequestList) {
                onSubscriptions(body)
            }

            override fun onError(error: ApiError) {
            }

            override fun onTokenExpired(token: String) {
            }
        })
    }

    private fun onSubscriptions(body: SubscriptionRequestList) {
        viewModel.subscriptionResponse = body
        updateButtons()
    }

    private fun updateButtons() {
        val enabled = !isRequirePurchasePlan || viewModel.subscriptionResponse != null
        monthlyButton?.isEnabled = enabled
        yearlyButton?.isEnabled = enabled
    }

    private fun buy(planCode: String) {
        val intent = Intent(requireContext(), InAppBillingActivity::class.java)
        intent.putExtra("sku_type", "subs")
        intent.putExtra("item_type", "subs")
        intent.putExtra("product_id", planCode)
        intent.putExtra(InAppBillingActivity.getScreenName(), "buffet")
        intent.putExtra("google_promotion", BannerPromotionInfo())
        startActivityForResult(intent, REQUEST_BUY)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_BUY && resultCode == Activity.RESULT_OK) {
            (parentFragment as? PlanPurchaseListener)?.onPlanPurchased()
        }
    }

    companion object {
        private const val REQUEST_BUY = 7301
    }
}
