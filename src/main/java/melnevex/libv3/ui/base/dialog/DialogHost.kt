/*
 * Keeps a process-wide shopping cart and shows it as a dialog built in code. The dialog has a
 * spinner of groups, a list of the picked group's items with tick boxes and remove buttons, a
 * total line and a pay button. All the cart state sits in CartManager and in the companion's
 * paymentMethods map, so every dialog instance reads and changes the same lists. Picking a group
 * rebuilds the selection and the list through selectGroup. Tick boxes change the selection and
 * remove buttons call removeItem followed by selectGroup. Pay hands the selected PayItemInfo
 * objects to PurchaseManager.
 */
package melnevex.libv3.ui.base.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import melnevex.lib.data.PayItemInfo
import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo
import melnevex.libv3.R
import melnevex.libv3.cartgroup.CartGroupAdapter
import melnevex.libv3.log.WebLog
import melnevex.libv3.model.PaymentMethodInfo
import melnevex.libv3.older.PurchaseManager
import java.util.Locale

/**
 * The shopping cart: the items put in it for a payment channel other than Google
 * Play, in groups by their purchase method. The reader picks a group, ticks its items and pays
 * them together through PurchaseManager (the group is the channel, e.g. "WEB_TH"; the method
 * code comes from the payment methods, filled from the items' local payment channels). The
 * cart's content lives in CartManager, for the whole process; the main activity clears the paid
 * group after a payment.
 */
class DialogHost : DialogFragment() {

    /** One item in the cart, as the price dialog describes it. */
    interface CartItemSource {
        fun getIssueCode(): String?
        fun getHeadCode(): String?
        fun getIssueCount(): Int
        fun getMagazineName(): String?
        fun getAuthor(): String?
        fun getTitle(): String?
        fun getMagazineIssueType(): Int
        fun getImageUrl(): String?
        fun getCoverUrl(): String?
        fun getPurchaseType(): String?
        fun getPrice(): Float
        fun getCurrencyString(): String?
        fun getPurchaseCode(): String?
        fun getLocalPaymentInfos(): List<OthersLocalPaymentChannelInfo>?
        fun getPurchaseMethod(): String?
        fun gettaxIncludeInfo(): taxIncludeInfo?
    }

    /** A page the payment web view logged for one payment channel. */
    class LogEntry(private val url: String, private val message: String?, private val time: Long) : WebLog.Entry {
        override fun getUrl(): String = url

        override fun getMessage(): String? = message

        override fun getTime(): Long = time
    }

    /** The cart's content for the whole process. */
    object CartManager {
        private val items = mutableListOf<CartItemSource>()
        /**
         * Only items added with a non-null payItem get an entry. An item without one can still be
         * ticked, but it adds nothing to selectedIssues, so pay never passes it on.
         */
        private val payItems = LinkedHashMap<CartItemSource, PayItemInfo>()
        /**
         * Insertion order is kept, so the spinner lists groups in the order their first item was
         * added. removeItem drops a group's key once its list is empty.
         */
        private val itemsByMagazine = LinkedHashMap<String, MutableList<CartItemSource>>()
        /**
         * These three selection lists are cleared and refilled by selectGroup on every group
         * change, so selectedMagazines holds at most one key.
         */
        private val selectedItems = mutableListOf<CartItemSource>()
        private val selectedIssues = mutableListOf<PayItemInfo>()
        private val selectedMagazines = mutableListOf<String>()
        private val logs = HashMap<String, MutableList<LogEntry>>()

        /**
         * The getters return the live collections, so a caller that changes them directly skips
         * addItem's duplicate check and the payItems bookkeeping.
         */
        @JvmStatic
        fun getItems(): MutableList<CartItemSource> = items

        /** The items by group (their purchase method; "" when they name none). */
        @JvmStatic
        fun getItemsByMagazine(): MutableMap<String, MutableList<CartItemSource>> = itemsByMagazine

        @JvmStatic
        fun getSelectedItems(): MutableList<CartItemSource> = selectedItems

        /** What the selected items are paid as. */
        @JvmStatic
        fun getSelectedIssues(): MutableList<PayItemInfo> = selectedIssues

        /** The selected groups. */
        @JvmStatic
        fun getSelectedMagazines(): MutableList<String> = selectedMagazines

        @JvmStatic
        fun getLogs(): MutableMap<String, MutableList<LogEntry>> = logs

        /**
         * Items whose purchase method is null all share one key.
         */
        @JvmStatic
        fun groupOf(source: CartItemSource): String = source.getPurchaseMethod() ?: ""

        /**
         * Puts an item in the cart, paid as payItem. An item with the same purchase code, issue
         * code and issue count already in it is not added twice.
         */
        @JvmStatic
        fun addItem(source: CartItemSource, payItem: PayItemInfo?) {
            // The duplicate test uses isSame, not equality. If a second object matches an item
            // already in the cart on all three fields, it is ignored together with its payItem,
            // and the first item's payItem stays.
            if (items.any { isSame(it, source) }) {
                return
            }
            items.add(source)
            if (payItem != null) {
                payItems[source] = payItem
            }
            itemsByMagazine.getOrPut(groupOf(source)) { mutableListOf() }.add(source)
        }

        /**
         * Kotlin == treats two nulls as equal, so two items with null purchase and issue codes and
         * the same count count as one item.
         */
        private fun isSame(a: CartItemSource, b: CartItemSource): Boolean =
            a.getPurchaseCode() == b.getPurchaseCode() && a.getIssueCode() == b.getIssueCode() &&
                a.getIssueCount() == b.getIssueCount()

        @JvmStatic
        fun removeItem(source: CartItemSource) {
            // items.remove goes by the item's equality, while addItem goes by isSame.
            items.remove(source)
            // Removing from payItems returns the item's PayItemInfo, which is then dropped from
            // the selection as well.
            payItems.remove(source)?.let { selectedIssues.remove(it) }
            selectedItems.remove(source)
            val group = groupOf(source)
            itemsByMagazine[group]?.let {
                it.remove(source)
                // When the last item of a group goes, the group key and its selection go too, so
                // no empty group stays in the map.
                if (it.isEmpty()) {
                    itemsByMagazine.remove(group)
                    selectedMagazines.remove(group)
                }
            }
        }

        @JvmStatic
        fun getPayItem(source: CartItemSource): PayItemInfo? = payItems[source]

        /** The sum of the items' prices. */
        @JvmStatic
        fun total(sources: Collection<CartItemSource>): Float = sources.fold(0f) { sum, item -> sum + item.getPrice() }

        /** Empties the cart. */
        @JvmStatic
        fun reset() {
            // logs and the companion's paymentMethods are not cleared here.
            items.clear()
            payItems.clear()
            itemsByMagazine.clear()
            selectedItems.clear()
            selectedIssues.clear()
            selectedMagazines.clear()
        }
    }

    private lateinit var totalView: TextView
    private lateinit var payButton: Button
    private val adapter = ItemAdapter()
    /**
     * Null while the placeholder entry is picked. updateTotal keeps pay disabled in that state and
     * pay returns at once.
     */
    private var group: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is created, for the style to take effect.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = dp(16)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        layout.setBackgroundColor(0xFFFFFFFF.toInt())
        val title = TextView(context)
        title.setText(R.string.cart_title)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title.typeface = Typeface.DEFAULT_BOLD
        layout.addView(title)

        // The group keys are copied once, when the view is built. Spinner position 0 is the
        // placeholder, so position n maps to groups[n - 1]. For example, with keys [A, B],
        // position 2 gives B.
        val groups = ArrayList(CartManager.getItemsByMagazine().keys)
        val groupItems = ArrayList<melnevex.libv3.ui.base.dialog.ShoppingCartGroupItem.Item>()
        groupItems.add(ShoppingCartGroupItem.Item(getString(R.string.cart_choose_group), null))
        for (key in groups) {
            val first = CartManager.getItemsByMagazine()[key]?.firstOrNull()
            // Each group's icon is the image URL of its first item.
            groupItems.add(ShoppingCartGroupItem.Item(key, first?.getImageUrl()))
        }
        val spinner = Spinner(context)
        spinner.adapter = CartGroupAdapter(context, R.layout.item_cart_group, groupItems)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectGroup(if (position == 0) null else groups[position - 1])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                selectGroup(null)
            }
        }
        layout.addView(spinner)

        val list = ListView(context)
        list.adapter = adapter
        // A height of 0 with weight 1 makes the list take the space left over by the other views.
        layout.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        totalView = TextView(context)
        layout.addView(totalView)
        payButton = Button(context)
        payButton.setText(R.string.cart_pay)
        payButton.setOnClickListener { pay() }
        layout.addView(payButton)
        val close = Button(context)
        close.setText(R.string.profile_close)
        close.setOnClickListener { dismissAllowingStateLoss() }
        layout.addView(close)
        // Must come after totalView and payButton are assigned, because updateTotal reads these
        // lateinit fields and would throw if they were unset.
        selectGroup(null)
        return layout
    }

    /**
     * The pixel value is truncated to an Int.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    override fun onStart() {
        super.onStart()
        // showing is set on start and cleared on dismiss only if it still points to this dialog,
        // so dismissing an older dialog never clears a newer one.
        showing = this
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (showing === this) {
            showing = null
        }
    }

    /** Shows one group's items (none before a group is picked) with all of them ticked. */
    private fun selectGroup(key: String?) {
        group = key
        // The selection is cleared on every change, so ticks from another group never carry over.
        // A null key leaves an empty list and nothing selected.
        CartManager.getSelectedMagazines().clear()
        CartManager.getSelectedItems().clear()
        CartManager.getSelectedIssues().clear()
        val groupItems = if (key == null) emptyList() else CartManager.getItemsByMagazine()[key].orEmpty()
        if (key != null) {
            CartManager.getSelectedMagazines().add(key)
            for (item in groupItems) {
                // Every item of a freshly picked group starts out ticked.
                select(item, true)
                // the server's options name the channel's method code (their local payment channels)
                item.getLocalPaymentInfos()?.firstOrNull()?.getCode()?.let { paymentMethods[key] = PaymentMethodInfo(it) }
            }
        }
        // The adapter gets a copy, so removeItem changing the group's live list does not change
        // the rows until selectGroup runs again.
        adapter.items = ArrayList(groupItems)
        adapter.notifyDataSetChanged()
        updateTotal()
    }

    private fun select(item: CartItemSource, selected: Boolean) {
        val payItem = CartManager.getPayItem(item)
        if (selected) {
            // The contains check stops an item, or its PayItemInfo, from being added to the
            // selection twice.
            if (!CartManager.getSelectedItems().contains(item)) {
                CartManager.getSelectedItems().add(item)
                payItem?.let { CartManager.getSelectedIssues().add(it) }
            }
        } else {
            CartManager.getSelectedItems().remove(item)
            payItem?.let { CartManager.getSelectedIssues().remove(it) }
        }
    }

    private fun updateTotal() {
        val selected = CartManager.getSelectedItems()
        // The currency shown is the first ticked item's. The sum is formatted with Locale.US, so
        // 4.49 always shows with a dot.
        val currency = selected.firstOrNull()?.getCurrencyString() ?: ""
        totalView.text = getString(R.string.cart_total, String.format(Locale.US, "%.2f", CartManager.total(selected)), currency)
        // Pay is enabled only while a group is picked and at least one of its items is ticked.
        payButton.isEnabled = group != null && selected.isNotEmpty()
    }

    /** Pays the ticked items of the group through its channel. */
    private fun pay() {
        val channel = group ?: return
        val selected = CartManager.getSelectedIssues()
        if (selected.isEmpty()) {
            return
        }
        // Falls back to the channel name when no method code was recorded for this group in
        // selectGroup.
        val method = paymentMethods[channel]?.getCode() ?: channel
        // The amount sums every ticked item, while the list passed on holds only the ticked items'
        // PayItemInfo objects, copied so later cart changes do not alter it.
        PurchaseManager(requireActivity()).startPurchase(channel, CartManager.total(CartManager.getSelectedItems()),
            method, ArrayList(selected), null)
    }

    private inner class ItemAdapter : BaseAdapter() {
        var items: List<CartItemSource> = emptyList()

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): CartItemSource = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Each call builds a new row and ignores convertView.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = items[position]
            val row = LinearLayout(parent.context)
            row.orientation = LinearLayout.HORIZONTAL
            val check = CheckBox(parent.context)
            // The tick state is set before the listener is attached, so filling a row does not
            // fire select or updateTotal.
            check.isChecked = CartManager.getSelectedItems().contains(item)
            check.setOnCheckedChangeListener { _, checked ->
                select(item, checked)
                updateTotal()
            }
            row.addView(check)
            val text = TextView(parent.context)
            // Shows the title, or the magazine name if there is no title, and the price with two
            // decimals.
            text.text = String.format(Locale.US, "%s\n%.2f %s", item.getTitle() ?: item.getMagazineName() ?: "",
                item.getPrice(), item.getCurrencyString() ?: "")
            row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            val remove = Button(parent.context)
            remove.setText(R.string.cart_remove)
            remove.setOnClickListener {
                CartManager.removeItem(item)
                // Stays on the same group while it still has items, otherwise goes back to the
                // placeholder. Either way selectGroup ticks every remaining item again.
                selectGroup(if (CartManager.getItemsByMagazine().containsKey(group)) group else null)
            }
            row.addView(remove)
            return row
        }
    }

    companion object {
        private var showing: DialogHost? = null

        /** The payment methods by channel, as the payment options name them (their code is sent). */
        @JvmStatic
        val paymentMethods: MutableMap<String, PaymentMethodInfo> = LinkedHashMap()

        @JvmStatic
        fun newInstance(): DialogHost = DialogHost()

        /**
         * Does the same as newInstance.
         */
        @JvmStatic
        fun create(): DialogHost = DialogHost()

        /** The cart dialog showing now, or null. */
        @JvmStatic
        fun getInstance(): DialogHost? = showing
    }
}
