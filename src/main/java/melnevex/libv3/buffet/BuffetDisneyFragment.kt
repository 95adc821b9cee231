/*
 * Fills in the Disney buffet plan for BuffetPlanFragment. The monthly and yearly plan codes depend
 * on the user's permission level and on the product map in the view model's subscription response.
 * Both code methods run the same checks and differ only in the suffix.
 */
package melnevex.libv3.buffet

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo
import melnevex.libv3.R

class BuffetDisneyFragment constructor(userLibraryInfo: UserLibraryInfo) : BuffetPlanFragment(userLibraryInfo) {

    /**
     * Level 3 gets the "topp" code while the store offers the premium top-up, and level 1 or 2
     * gets "topf" while it offers the full-plan top-up. Every other case gets plain "dsny.1m".
     */
    override fun planCodeMonthly(permissionLevel: Int): String {
        // The response must be loaded whenever the level is 1, 2 or 3. For any other level, &&
        // short-circuits and the response is never read.
        val subscriptionResponse = viewModel.subscriptionResponse
        if (permissionLevel == 3 && subscriptionResponse!!.data.productMap.dsnyTopPremium.isCanPurchase) {
            return "dsny-topp.1m"
        }
        if ((permissionLevel == 1 || permissionLevel == 2) && subscriptionResponse!!.data.productMap.dsnyTopFree.isCanPurchase) {
            return "dsny-topf.1m"
        }
        return "dsny.1m"
    }

    override fun planCodeYearly(permissionLevel: Int): String {
        // Example: level 2 with dsnyTopFree purchasable gives "dsny-topf.1y". Level 3 without
        // dsnyTopPremium purchasable fails both checks and falls through to "dsny.1y".
        val subscriptionResponse = viewModel.subscriptionResponse
        if (permissionLevel == 3 && subscriptionResponse!!.data.productMap.dsnyTopPremium.isCanPurchase) {
            return "dsny-topp.1y"
        }
        if ((permissionLevel == 1 || permissionLevel == 2) && subscriptionResponse!!.data.productMap.dsnyTopFree.isCanPurchase) {
            return "dsny-topf.1y"
        }
        return "dsny.1y"
    }

    override val purchaseOptionTitleMonthly: String
        get() {
            return getString(R.string.buy_buffet_disney)
        }

    override val purchaseOptionTitleYearly: String
        get() {
            return getString(R.string.buy_buffet_disney_yearly)
        }

    override val isRequirePurchasePlan: Boolean
        get() {
            return true
        }
}
