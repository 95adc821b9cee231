/*
 * Gives BuffetFragment the premium buffet option titles from string resources and fixed premium
 * codes, and is built without the UserLibraryInfo that the plan fragments take.
 */
package melnevex.libv3.buffet

import melnevex.libv3.R

class BuffetPremiumFragment : BuffetFragment() {

    override val purchaseOptionTitleMonthly: String
        get() {
            return getString(R.string.buy_buffet_premium)
        }

    override val purchaseOptionTitleYearly: String
        get() {
            return getString(R.string.buy_buffet_premium_yearly)
        }

    /**
     * Any permission level yields the same code.
     */
    override fun planCodeMonthly(userPermissionLevel: Int): String {
        return "prem.1m"
    }

    override fun planCodeYearly(userPermissionLevel: Int): String {
        return "prem.1y"
    }

    override val isRequirePurchasePlan: Boolean
        get() {
            return false
        }
}
