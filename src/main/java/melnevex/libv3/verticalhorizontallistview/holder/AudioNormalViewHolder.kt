/*
 * Lays out an audio row's tiles in lines of numColumns equal-width slots. bind takes the first
 * itemSize books, hands them to AudioItemAdapter and asks it for one view per book, starting a new
 * horizontal line every numColumns tiles. A tap goes to onFeatureItemSelected with the index when
 * itemViewType is 2, else to onItemSelected.
 */
package melnevex.libv3.verticalhorizontallistview.holder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo
import melnevex.libv3.ui.audio.ItemView.AudioItemAdapter
import melnevex.libv3.ui.audio.ItemView.AudioItemListener

/**
 * An audio shop row (verticalRow): under the row's title its first items as cover tiles,
 * numColumns to a line. A tile selects its item through the listener; in a feature row
 * (view type 2) with its position.
 */
class AudioNormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val lines: LinearLayout = LinearLayout(itemView.context).apply { orientation = LinearLayout.VERTICAL }
    private val tiles = AudioItemAdapter(itemView.context)

    init {
        (itemView as? ViewGroup)?.addView(lines, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun bind(itemList: List<AudioBookInfo>, type: Int, itemSize: Int, listener: AudioItemListener,
             activity: Activity, numColumns: Int, itemViewType: Int) {
        // A larger itemSize than the list shows every book; a negative one makes take throw.
        val shown = itemList.take(itemSize)
        tiles.setItems(shown)
        lines.removeAllViews()
        // A zero or negative numColumns counts as 1, so each tile gets its own line.
        val columns = if (numColumns > 0) numColumns else 1
        var line: LinearLayout? = null
        for (index in shown.indices) {
            if (index % columns == 0) {
                line = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
                lines.addView(line)
            }
            val item = shown[index]
            val tile = tiles.getView(index, null, lines)
            tile.setOnClickListener {
                if (itemViewType == 2) {
                    listener.onFeatureItemSelected(item, item.getTitle(), item, index)
                } else {
                    listener.onItemSelected(item, item.getTitle())
                }
            }
            // Width 0 with weight 1 splits the line evenly among its slots.
            line!!.addView(tile, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // For example, 7 books in 3 columns leave 7 % 3 = 1 tile in the last line, so 2 empty
        // views fill it and that tile keeps a third of the width.
        val rest = if (shown.size % columns == 0) 0 else columns - shown.size % columns
        for (i in 0 until rest) {
            // line is null only when nothing is shown, and then rest is 0.
            line?.addView(View(activity), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
