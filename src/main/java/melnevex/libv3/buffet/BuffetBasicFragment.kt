/*
 * Fills in the basic buffet plan for BuffetPlanFragment: the monthly and yearly option titles come
 * from string resources, and both plan codes are fixed strings.
 */
package melnevex.libv3.buffet

import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo
import melnevex.libv3.R

class BuffetBasicFragment constructor(userLibraryInfo: UserLibraryInfo) : BuffetPlanFragment(userLibraryInfo) {

    override val purchaseOptionTitleMonthly: String
        get() {
            return getString(R.string.buy_buffet_basic)
        }

    override val purchaseOptionTitleYearly: String
        get() {
            return getString(R.string.buy_buffet_basic_yearly)
        }

    /**
     * The permission level is ignored, so every user gets the same code.
     */
    override fun planCodeMonthly(permissionLevel: Int): String {
        return "full.1m"
    }

    override fun planCodeYearly(permissionLevel: Int): String {
        return "full.1y"
    }

    /**
     * Reports false, unlike the Disney plan fragment, which reports true.
     */
    override val isRequirePurchasePlan: Boolean
        get() {
            return false
        }
}
