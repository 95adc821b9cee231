/*
 * Binds version-four shop widgets into a gallery banner row of a RecyclerView. When there are
 * widgets, it shows the banner layout and hands the banner view the widgets and the shop action
 * listener; otherwise it hides the layout.
 */
package melnevex.libv3.verticalhorizontallistview.holder

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.R
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.shop.sample.ShopActionListener
import melnevex.libv3.ui.v4.feature.collectionview.FeatureGalleryBannerServiceV4

class ServiceBannerViewHolder(itemView: FeatureGalleryBannerServiceV4) : RecyclerView.ViewHolder(itemView) {

    fun bind(itemList: List<WidgetInfoServiceV4>, listener: ShopActionListener) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.VISIBLE

            (itemView as FeatureGalleryBannerServiceV4).setInfo(itemList)
            (itemView as FeatureGalleryBannerServiceV4).setItemSelectListener(listener)
        } else {
            itemView.findViewById<RelativeLayout>(R.id.bannerLayout)?.visibility = View.GONE

        }
    }
}
