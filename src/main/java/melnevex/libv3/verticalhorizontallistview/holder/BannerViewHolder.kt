/*
 * Binds shop widgets into a gallery banner row of a RecyclerView. A non-empty list shows the
 * banner layout and passes the list and the selection listener to the banner view. An empty list
 * hides the layout.
 */
package melnevex.libv3.verticalhorizontallistview.holder

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.R
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.listener.BannerItemListener
import melnevex.libv3.ui.feature.FeatureGalleryBanner

class BannerViewHolder(itemView: FeatureGalleryBanner) : RecyclerView.ViewHolder(itemView) {

    fun bind(itemList: List<WidgetInfo>, listener: BannerItemListener) {
        // An empty list leaves the banner view's earlier content in place and only hides it.
        if (itemList.isNotEmpty()) {
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.VISIBLE
            (itemView as FeatureGalleryBanner).setInfo(itemList)
            (itemView as FeatureGalleryBanner).setItemSelectListener(listener)
        } else {
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.GONE
        }
    }
}
