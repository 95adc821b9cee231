/*
 * Binds shop widgets into a horizontally scrolling list inside a RecyclerView row. Each widget is
 * wrapped as a FeatureBookItem tagged with the row type. The wrapped list is set on a new
 * WidgetItemAdapter attached to the TwoWayView, and a click opens the clicked item's link through
 * the shop listener. An empty list hides the row layout.
 */
package melnevex.libv3.verticalhorizontallistview.holder

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.R
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.shop.sample.ShopActionListener
import melnevex.libv3.ui.feature.FeatureItemInfo
import melnevex.libv3.ui.feature.book.FeatureBookItem
import melnevex.libv3.verticalhorizontallistview.TwoWayView
import melnevex.libv3.verticalhorizontallistview.WidgetItemAdapter

class WidgetListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(itemList: List<WidgetInfoServiceV4>, type: Int, listener: ShopActionListener) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.itemListLayout)?.visibility = View.VISIBLE
            val adapter = WidgetItemAdapter(itemView.context)
            itemView.findViewById<TwoWayView>(R.id.twoWayView)?.adapter = adapter
            // The wrapper list keeps itemList's order, with one FeatureBookItem per widget.
            val bookList = ArrayList<FeatureItemInfo>()
            for (bookItem in itemList) {
                bookList.add(FeatureBookItem(bookItem, type))
            }
            adapter.setItems(bookList)
            itemView.findViewById<TwoWayView>(R.id.twoWayView)?.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    // Only the clicked item's link URL comes from the item; the other openUrl
                    // arguments are fixed.
                    val bookItem = parent.getItemAtPosition(position) as FeatureItemInfo
                    listener.openUrl("", "", bookItem.getLinkUrl(),1)
                }
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.itemListLayout)?.visibility = View.GONE
        }
    }
}
