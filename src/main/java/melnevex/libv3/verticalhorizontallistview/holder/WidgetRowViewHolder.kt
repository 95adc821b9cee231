package melnevex.libv3.verticalhorizontallistview.holder

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.listener.BannerItemListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.feature.book.FeatureBookItem
import melnevex.libv3.ui.feature.book.FeatureBookItemView

/**
 * A widget row of the older shop: under the row's title (item_widget_vertical_row) its first
 * numItem items as cover tiles, numColumn to a line. A tile opens its item through the listener.
 */
class WidgetRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val grid = TileGrid(itemView)

    fun bind(itemList: List<WidgetInfo>, type: Int, numItem: Int, listener: BannerItemListener,
             activity: Activity, numColumn: Int) {
        val shown = itemList.take(numItem)
        val host = activity as? FragmentActivity ?: return
        grid.show(host, shown.size, numColumn) { index ->
            val widget = shown[index]
            FeatureBookItemView(activity, listener, type).apply {
                setInfo(FeatureBookItem(widget, type))
                setOnClickListener { listener.showWidget(widget, widget.title) }
            }
        }
    }
}
