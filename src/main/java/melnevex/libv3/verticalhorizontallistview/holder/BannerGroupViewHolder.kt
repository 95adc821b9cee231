/*
 * Shows a banner group in a TwoWayView. bind wraps each WidgetInfo in a FeatureBookItem with
 * content type 0 and gives them to a new WidgetItemAdapter. A tapped position maps back to the
 * WidgetInfo at the same index, which goes to the listener's showWidget.
 */
package melnevex.libv3.verticalhorizontallistview.holder

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.listener.BannerItemListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.feature.FeatureItemInfo
import melnevex.libv3.ui.feature.book.FeatureBookItem
import melnevex.libv3.verticalhorizontallistview.TwoWayView
import melnevex.libv3.verticalhorizontallistview.WidgetItemAdapter

/**
 * A banner group of the older shop (item_widget_bannergroup): its entries side by side in a
 * sideways list; a tap opens the entry through the listener.
 */
class BannerGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val listView = TwoWayView(itemView.context).also {
        (itemView as? ViewGroup)?.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun bind(itemList: List<WidgetInfo>, listener: BannerItemListener) {
        val adapter = WidgetItemAdapter(itemView.context)
        val items = ArrayList<FeatureItemInfo>()
        for (widget in itemList) {
            items.add(FeatureBookItem(widget, 0))
        }
        // The adapter is set while still empty; the tiles are drawn when setItems notifies and the
        // TwoWayView's observer repopulates.
        listView.adapter = adapter
        adapter.setItems(items)
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val widget = itemList[position]
            listener.showWidget(widget, widget.title)
        }
    }
}
