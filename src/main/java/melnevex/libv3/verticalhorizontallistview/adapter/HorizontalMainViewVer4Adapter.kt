/*
 * Shows a list of service widgets as RecyclerView rows of three kinds: banner, banner group and
 * normal row. Each item's service type picks a view type, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder passes that item's sub-widget list, the shared listener and the
 * column count to the holder. setItems replaces the whole list. The listener should be set before
 * rows bind, because each bind step skips the holder's bind call while it is null.
 */
package melnevex.libv3.verticalhorizontallistview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.config.FeatureFlags
import melnevex.libv3.R
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.shop.sample.ShopActionListener
import melnevex.libv3.ui.feature.book.FeatureBookItem
import melnevex.libv3.ui.v4.feature.collectionview.FeatureGalleryBannerServiceV4
import melnevex.libv3.verticalhorizontallistview.holder.NormalViewHolder
import melnevex.libv3.verticalhorizontallistview.holder.ServiceBannerViewHolder
import melnevex.libv3.verticalhorizontallistview.holder.WidgetListViewHolder

class HorizontalMainViewVer4Adapter(val _type: Int, val mActivity: FragmentActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Values returned by the item's getType(), used only by getItemViewType.
     */
    private val TYPE_ITEMNORMAL_INFO_FROM_SERVICE = 1
    private val TYPE_ITEMBANNER_INFO_FROM_SERVICE = 2
    private val TYPE_ITEMBANNERGROUP_INFO_FROM_SERVICE = 3
    /**
     * View type codes, a separate number space from the service codes above, so TYPE_BANNERGROUP
     * sharing the value 1 with TYPE_ITEMNORMAL_INFO_FROM_SERVICE does not matter.
     */
    private val TYPE_BANNER = 0
    private val TYPE_BANNERGROUP = 1
    private val TYPE_NORMAL = 2

    private var items: List<WidgetInfoServiceV4> = emptyList()
    private var simpleFeatureBookListener: ShopActionListener? = null
    private var numColumn: Int

    /**
     * Column count is computed once here and reused for every normal row bound afterwards.
     */
    init {
        numColumn = updateNumColumn()
    }

    private fun bindBanner(holder : ServiceBannerViewHolder,position: Int){
        val innerItems = items[position].getSubWidgetList()
        // With no listener the holder's bind is skipped entirely.
        simpleFeatureBookListener?.let { holder.bind(innerItems, it) }
    }

    private fun bindBannerGroup(holder : WidgetListViewHolder,position: Int){
        val innerItems = items[position].getSubWidgetList()
        simpleFeatureBookListener?.let { holder.bind(innerItems, _type, it) }
    }

    private fun bindNormal(holder: NormalViewHolder,position: Int){
        val innerItems = items[position].getSubWidgetList()
        // Shows two rows' worth when there are enough sub-widgets, otherwise one row's worth; with
        // numColumn 2, five sub-widgets give 4 and three give 2.
        val itemSize = if (innerItems.size >= numColumn * 2) numColumn * 2 else numColumn
        simpleFeatureBookListener?.let { holder.bind(innerItems, _type, itemSize, it, mActivity, numColumn) }
        val itemView = holder.itemView
        // Get necessary elements from item layout
        val title = items[position].getTitle()
        val sortLinkUrl = items[position].getSortLinkUrl()
        val textTitle = itemView.findViewById<View>(R.id.textTitle) as TextView?
        if (textTitle != null) {
            textTitle.text = title
        }
        // The same textMore view is looked up twice: this lookup makes it visible, the next one
        // attaches the click handler.
        val moreTextView = itemView.findViewById<TextView>(R.id.textMore)
        if (moreTextView != null) {
            moreTextView.setVisibility(View.VISIBLE)
        }
        //set onClickListener
        val layoutMore = itemView.findViewById<View>(R.id.textMore) as TextView?
        if (layoutMore != null) layoutMore.setOnClickListener(object : View.OnClickListener {
            // innerItems, title and sortLinkUrl are captured when the row is bound, so a click
            // uses that binding's data.
            override fun onClick(v: View?) {
                // The row's first sub-widget carries the sort link, so a row without sub-widgets
                // does nothing.
                if (innerItems.isEmpty()) return
                val widgetInfoServiceV4 = innerItems[0]
                // Writes the row's sort link onto the first sub-widget, which changes that shared
                // object, before it is wrapped and handed to the listener.
                widgetInfoServiceV4.setLinkUrl(sortLinkUrl)
                if (simpleFeatureBookListener != null) {
                    //go to Sort Page
                    simpleFeatureBookListener!!.share(FeatureBookItem(widgetInfoServiceV4, _type), title)
                }
            }
        })
    }

    private fun updateNumColumn(): Int {
        numColumn = calculateNumColumn()
        return numColumn
    }

    private fun calculateNumColumn(): Int {
        // With the flag on, the count comes from the num_column resource, so it can differ by
        // configuration; with it off, the count is 2.
        return if (FeatureFlags.useResourceColumns) mActivity.resources.getInteger(R.integer.num_column) else 2
    }

    fun setItems(itemList: List<WidgetInfoServiceV4>) {
        items = itemList
        // Signals a full refresh, so every visible row is rebound.
        notifyDataSetChanged()
    }

    fun setSimpleFeatureBookListener(
        simpleFeatureBookListener: ShopActionListener?
    ) {
        this.simpleFeatureBookListener = simpleFeatureBookListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
         // Any service type outside 1 to 3 is shown as a normal row.
         when(items[position].getType()){
             TYPE_ITEMBANNER_INFO_FROM_SERVICE -> return TYPE_BANNER
             TYPE_ITEMBANNERGROUP_INFO_FROM_SERVICE -> return TYPE_BANNERGROUP
             TYPE_ITEMNORMAL_INFO_FROM_SERVICE -> return TYPE_NORMAL
             else -> return TYPE_NORMAL
         }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the view type chosen in getItemViewType, so each cast matches the holder
        // that onCreateViewHolder built for that type.
        when(holder.itemViewType){
            TYPE_BANNER -> bindBanner(holder as ServiceBannerViewHolder,position)
            TYPE_BANNERGROUP -> bindBannerGroup(holder as WidgetListViewHolder,position)
            TYPE_NORMAL -> bindNormal(holder as NormalViewHolder,position)
            else -> bindNormal(holder as NormalViewHolder,position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            // The banner holder wraps a view constructed in code rather than one inflated from a
            // layout.
            TYPE_BANNER -> ServiceBannerViewHolder(FeatureGalleryBannerServiceV4(parent.context))
            TYPE_BANNERGROUP -> WidgetListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_banner_group, parent, false))
            TYPE_NORMAL -> NormalViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_normal_row, parent, false))
            else -> NormalViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_normal_row, parent, false))

        }
    }
}
