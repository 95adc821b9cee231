/*
 * Feeds a RecyclerView with a list of WidgetInfo entries and draws each one as a banner, a banner
 * group or a row of sub-widgets. setWidgetList swaps in the whole list and rebinds everything.
 * getItemViewType turns each entry's type field into a view type, and onCreateViewHolder and
 * onBindViewHolder branch on that same view type, so the three must stay in step. Holders get
 * their sub-widgets only while a link listener is set, so a listener set after data arrives has no
 * effect until the next rebind.
 */
package melnevex.libv3.verticalhorizontallistview.adapter

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.FeatureFlags
import melnevex.libv3.R
import melnevex.libv3.listener.BannerItemListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.feature.FeatureGalleryBanner
import melnevex.libv3.verticalhorizontallistview.holder.BannerGroupViewHolder
import melnevex.libv3.verticalhorizontallistview.holder.BannerViewHolder
import melnevex.libv3.verticalhorizontallistview.holder.WidgetRowViewHolder

/**
 * _type is passed unchanged to every row holder, and mActivity supplies resources for the column
 * count and is also handed to row holders.
 */
class WidgetListAdapter(val _type: Int, val mActivity: Activity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val bannerType = 0
    /**
     * Null until setLinkListener is called; while null, no holder is given its sub-widgets and See
     * All clicks do nothing.
     */
    private var linkListener: BannerItemListener? = null
    private val itemBannerInfoType = 1
    private val itemBannerGroupInfoType = 2
    private val itemNormalInfoType = 3
    // type has banner 1, banner group 2 ,normal 3, but view type we will define it as 0 1 and 2

    private val bannerGroupType = 1
    private val normalType = 2

    private var widgetList: List<WidgetInfo> = emptyList()
    /**
     * Computed once at construction, from resources on tablets and 3 otherwise, and never
     * reassigned in this class.
     */
    private var numColumn: Int = defaultColumnCount()

    private fun defaultColumnCount(): Int = computeColumnCount()

    private fun computeColumnCount(): Int = if (FeatureFlags.isTablet)
        mActivity.resources.getInteger(R.integer.num_column)
    else 3

    override fun getItemCount(): Int = widgetList.size

    fun setWidgetList(itemList: List<WidgetInfo>) {
        this.widgetList = itemList
        // The reference is replaced without copying or diffing, so every visible item is rebound.
        notifyDataSetChanged()
    }

    fun setLinkListener(listener: BannerItemListener?) {
        this.linkListener = listener
    }

    /**
     * Any type other than 1 or 2, type 3 included, maps to the row view type, so unknown entries
     * are drawn as rows.
     */
    override fun getItemViewType(position: Int): Int {
        val type = widgetList[position].type
        return if (type == itemBannerInfoType)
            bannerType
        else if (type == itemBannerGroupInfoType)
            bannerGroupType
        else if (type == itemNormalInfoType)
            normalType
        else
            normalType
    }

    /**
     * Each cast depends on onCreateViewHolder having built the holder class for the same view
     * type; changing one mapping without the other throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = holder.itemViewType

        if (type == bannerType) {
            val bannerHolder = holder as BannerViewHolder
            bindBannerHolder(bannerHolder, position)
        } else if (type == bannerGroupType) {
            val bannerGroupHolder = holder as BannerGroupViewHolder
            bindBannerGroupHolder(bannerGroupHolder, position)
        } else if (type == normalType) {
            val normalHolder = holder as WidgetRowViewHolder
            bindWidgetRowHolder(normalHolder, position)
        } else {
            val normalHolder = holder as WidgetRowViewHolder
            bindWidgetRowHolder(normalHolder, position)
        }
    }

    private fun bindBannerHolder(holder: BannerViewHolder, position: Int) {
        val bannerSubWidgets = widgetList[position].subListSubwidgets
        linkListener?.let {
            holder.bind(bannerSubWidgets, it)
        }
    }

    private fun bindBannerGroupHolder(holder: BannerGroupViewHolder, position: Int) {
        val bannerGroupSubWidget = widgetList[position].subListSubwidgets
        linkListener?.let {
            holder.bind(bannerGroupSubWidget, it)
        }

        val widgetItemView = holder.itemView

        // Banner groups get the shared widget background, and rows set the same drawable further
        // down.
        if (Build.VERSION.SDK_INT > 10) {
            widgetItemView.setBackgroundResource(R.drawable.bg_widget)
        }

    }

    private fun bindWidgetRowHolder(holder: WidgetRowViewHolder, position: Int) {
        val normalSubWidget = widgetList[position].subListSubwidgets
        var numItem = numColumn

        val itemSize = normalSubWidget.size

        // Shows two rows' worth when there are enough items: with numColumn 3, 7 items give 7 >=
        // 6, so numItem is 6, while 4 items give numItem 3.
        numItem = if (itemSize >= (2 * numItem)) {
            2 * numColumn
        } else {
            numColumn
        }

        linkListener?.let {
            holder.bind(normalSubWidget, _type, numItem, it, mActivity, numColumn)
        }

        val widgetItemView = holder.itemView

        val info = widgetList[position]
        widgetItemView.setBackgroundResource(R.drawable.bg_widget)
        val widgetTitle = widgetItemView.findViewById<TextView>(R.id.txtTitle)

        widgetTitle?.text = info.title
        // Visibility is set back on each bind because holders are recycled and the label may have
        // been hidden for an earlier entry.
        val showAll = widgetItemView.findViewById<TextView>(R.id.txtSeeAll)
        showAll?.visibility = View.VISIBLE
        // info is captured at bind time, but linkListener is read at click time, so a listener set
        // later still receives the click.
        showAll?.setOnClickListener {
            // Without a link, open the widget's magazine list by its id
            val urlTarget = if (info.linkUrl.isEmpty()) {
                "example.app://widget/magazine/list?id=" + info.id
            } else {
                info.linkUrl
            }
            this.linkListener?.onLinkClick(urlTarget, info.title)
        }
        if (info.linkUrl == null) {
            val showAllText: TextView = widgetItemView.findViewById(R.id.txtSeeAll)
            showAllText.visibility = View.INVISIBLE
        }
    }

    /**
     * Banners are built in code rather than inflated; the other layouts are inflated without
     * attaching, because RecyclerView attaches the views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == bannerType) {
            val bannerWidget = FeatureGalleryBanner(parent.context)
            return BannerViewHolder(bannerWidget)
        } else if (viewType == bannerGroupType) {
            val groupBannerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_widget_bannergroup, parent, false)
            return BannerGroupViewHolder(groupBannerView)
        } else if (viewType == normalType) {
            val widgetRowView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_widget_vertical_row, parent, false)
            return WidgetRowViewHolder(widgetRowView)
        } else {
            val widgetRowView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_widget_vertical_row, parent, false)
            return WidgetRowViewHolder(widgetRowView)
        }
    }

}
