package melnevex.libv3.verticalhorizontallistview.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.shop.sample.ShopActionListener
import melnevex.libv3.ui.feature.book.FeatureBookItem
import melnevex.libv3.ui.feature.book.FeatureBookItemView

/**
 * A shop v4 widget row: under the row's title (item_normal_row) its first items as cover tiles,
 * numColumn to a line. A tile opens its item through the listener.
 */
class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val grid = TileGrid(itemView)

    fun bind(itemList: List<WidgetInfoServiceV4>, type: Int, itemSize: Int, listener: ShopActionListener,
             activity: FragmentActivity, numColumn: Int) {
        val shown = itemList.take(itemSize)
        grid.show(activity, shown.size, numColumn) { index ->
            val widget = shown[index]
            val item = FeatureBookItem(widget, type)
            FeatureBookItemView(activity, null, type).apply {
                setInfo(item)
                setOnClickListener { listener.openWidget(item, widget.title, widget, index) }
            }
        }
    }
}

/**
 * The tile lines a widget row adds under its header: each line holds numColumn equal slots; a
 * last line that is not full keeps empty slots so tiles keep their width.
 */
internal class TileGrid(itemView: View) {
    private val lines: LinearLayout = LinearLayout(itemView.context).apply { orientation = LinearLayout.VERTICAL }

    init {
        (itemView as? ViewGroup)?.addView(lines, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun show(activity: FragmentActivity, count: Int, numColumn: Int, tile: (Int) -> View) {
        lines.removeAllViews()
        val columns = if (numColumn > 0) numColumn else 1
        var line: LinearLayout? = null
        for (i in 0 until count) {
            if (i % columns == 0) {
                line = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
                lines.addView(line)
            }
            line!!.addView(tile(i), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val rest = if (count % columns == 0) 0 else columns - count % columns
        for (i in 0 until rest) {
            line?.addView(View(activity), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
