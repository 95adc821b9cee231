/*
 * Returns the same premium titles and codes as BuffetPremiumFragment, but extends
 * BuffetPlanFragment and is built with a UserLibraryInfo, so it sits beside the basic and Disney
 * plan fragments.
 */
package melnevex.libv3.buffet

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo
import melnevex.libv3.R

class BuffetPremiumPlanFragment constructor(userLibraryInfo: UserLibraryInfo) : BuffetPlanFragment(userLibraryInfo) {

    override val purchaseOptionTitleMonthly: String
        get() {
            return getString(R.string.buy_buffet_premium)
        }

    override val purchaseOptionTitleYearly: String
        get() {
            return getString(R.string.buy_buffet_premium_yearly)
        }

    override fun planCodeMonthly(userPermissionLevel: Int): String {
        return "prem.1m"
    }

    override fun planCodeYearly(userPermissionLevel: Int): String {
        return "prem.1y"
    }

    /**
     * Reports false like the basic plan; of these plan fragments, only the Disney one reports
     * true.
     */
    override val isRequirePurchasePlan: Boolean
        get() {
            return false
        }
}
