/*
 * Binds audio books into a horizontally scrolling list inside a RecyclerView row. Each bind
 * attaches a new AudioItemAdapter and a click listener to the TwoWayView and then fills the
 * adapter. An empty list hides the row layout instead. Clicks go to one of two listener callbacks,
 * chosen by the row's view type.
 */
package melnevex.libv3.verticalhorizontallistview.holder

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo
import melnevex.libv3.R
import melnevex.libv3.ui.audio.ItemView.AudioItemAdapter
import melnevex.libv3.ui.audio.ItemView.AudioItemListener
import melnevex.libv3.verticalhorizontallistview.TwoWayView

class AudioListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(itemList: List<AudioBookInfo>, itemViewType: Int, listener: AudioItemListener) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.itemListLayout)?.visibility = View.VISIBLE
            // A fresh adapter on every bind replaces whatever a recycled holder showed before.
            val adapter = AudioItemAdapter(itemView.context)
            itemView.findViewById<TwoWayView>(R.id.twoWayView)?.adapter = adapter
            itemView.findViewById<TwoWayView>(R.id.twoWayView)?.onItemClickListener =
                    object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                            // The clicked item is fetched through the attached adapter and must be
                            // an AudioBookInfo, or the cast throws.
                            val bookItem = parent.getItemAtPosition(position) as AudioBookInfo
                            // The book's own title is passed on as the category title.
                            val categoryTitle: String? = bookItem.getTitle()
                            // view type 2 reports the clicked position as well
                            if (itemViewType == 2) {
                                listener.onFeatureItemSelected(bookItem, categoryTitle, bookItem, position)
                            } else {
                                listener.onItemSelected(bookItem, categoryTitle)
                            }
                        }
                    }
            adapter.setItems(itemList)
        } else {
            itemView.findViewById<LinearLayout>(R.id.itemListLayout)?.visibility = android.view.View.GONE
        }
    }
}
