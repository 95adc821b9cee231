/*
 * Binds audio books into a gallery banner row of a RecyclerView: with items, the banner layout is
 * shown and the banner view gets the list, the selection listener and the pull-to-refresh control;
 * with none, only the layout is hidden.
 */
package melnevex.libv3.verticalhorizontallistview.holder

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo
import melnevex.lib.ui.custom.PullToRefresh
import melnevex.libv3.R
import melnevex.libv3.ui.audio.ItemView.AudioItemListener
import melnevex.libv3.ui.audio.ItemView.FeatureGalleryAudioBanner

class AudioBannerViewHolder(itemView: FeatureGalleryAudioBanner) : RecyclerView.ViewHolder(itemView) {

    fun bind(itemList: List<AudioBookInfo>, listener: AudioItemListener, pulltorefresh: PullToRefresh) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.VISIBLE
            (itemView as FeatureGalleryAudioBanner).setInfo(itemList)
            (itemView as FeatureGalleryAudioBanner).setItemSelectListener(listener)
            (itemView as FeatureGalleryAudioBanner).setPullToRefresh(pulltorefresh)
        } else {
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.GONE
        }
    }
}
