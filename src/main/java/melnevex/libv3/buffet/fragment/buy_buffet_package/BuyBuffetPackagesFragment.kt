package melnevex.libv3.buffet.fragment.buy_buffet_package

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import melnevex.libv3.R
import melnevex.libv3.buffet.BuffetPremiumFragment

/**
 * Upgrading the buffet (subscription) plan, from the main activity's "upgrade plan": it names the
 * user's current plan and offers the top plan's monthly and yearly options (BuffetPremiumFragment,
 * bought through Google Play like every buffet plan). A user already on the top plan is told so
 * and offered nothing.
 */
class BuyBuffetPackagesFragment : DialogFragment() {

    /** The name of the user's current plan ("Basic", "Premium", ...); call it before showing. */
    fun setCurrentPackage(currentPackage: String?) {
        val args = arguments ?: Bundle().also { arguments = it }
        args.putString(ARG_CURRENT_PACKAGE, currentPackage)
    }

    fun getCurrentPackage(): String? = arguments?.getString(ARG_CURRENT_PACKAGE)

    /** Whether the current plan is already the top one, so there is nothing to upgrade to. */
    fun isTopPlan(): Boolean = getString(R.string.permission_premium).equals(getCurrentPackage(), ignoreCase = true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        val title = TextView(context)
        title.setText(R.string.message_package_title)
        root.addView(title)
        getCurrentPackage()?.let {
            val current = TextView(context)
            current.text = it
            root.addView(current)
        }
        if (isTopPlan()) {
            val top = TextView(context)
            top.setText(R.string.membership_top_tier_label)
            root.addView(top)
        } else {
            val plans = FrameLayout(context)
            plans.id = R.id.buy_buffet_plans
            root.addView(plans)
        }
        val close = Button(context)
        close.setText(R.string.profile_close)
        close.setOnClickListener { dismissAllowingStateLoss() }
        root.addView(close)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isTopPlan() && childFragmentManager.findFragmentById(R.id.buy_buffet_plans) == null) {
            childFragmentManager.beginTransaction().add(R.id.buy_buffet_plans, BuffetPremiumFragment()).commitNow()
        }
    }

    companion object {
        private const val ARG_CURRENT_PACKAGE = "current_package"

        fun newInstance(): BuyBuffetPackagesFragment {
            val fragment = BuyBuffetPackagesFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
