/*
 * Turns a list of AudioBookInfo entries into three kinds of row: a banner gallery, a banner group,
 * and a normal grid row with a title and a link. getItemViewType maps each entry's getType code to
 * one of the adapter's view types. onCreateViewHolder builds the matching holder, and
 * onBindViewHolder sends it to the bind method for that kind. Holder binding waits for
 * registerItemListener, and setItems swaps the whole list and redraws every row.
 */
package melnevex.libv3.verticalhorizontallistview.adapter

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView

import app.config.FeatureFlags
import melnevex.libv3.R
import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo
import melnevex.lib.ui.custom.PullToRefresh
import melnevex.libv3.ui.audio.ItemView.AudioItemListener
import melnevex.libv3.ui.audio.ItemView.FeatureGalleryAudioBanner
import melnevex.libv3.verticalhorizontallistview.holder.AudioBannerViewHolder
import melnevex.libv3.verticalhorizontallistview.holder.AudioListViewHolder
import melnevex.libv3.verticalhorizontallistview.holder.AudioNormalViewHolder

class AudioBannerAdapter(
  val type: Int,
  val activity: Activity,
  val pullToRefresh: PullToRefresh
) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * These are the codes returned by AudioBookInfo.getType. They differ from the TYPE_ constants,
   * and getItemViewType translates between them.
   */
  private val itemBannerType = 2
  private val itemBannerGroupType = 3
  private val itemNormalType = 1
  /**
   * setItems stores the caller's list object itself rather than copying its contents.
   */
  private var items: MutableList<AudioBookInfo> = mutableListOf()
  private var itemListener: AudioItemListener? = null
  /**
   * This is resolved once when the adapter is built, so a later flag or configuration change does
   * not update it.
   */
  private var numColumns = resolveNumColumns()

  companion object {
    private const val TYPE_BANNER = 0
    private var TYPE_BANNERGROUP = 1
    const val TYPE_NORMAL = 2
  }

  // Column count comes from resources when the flag is set, otherwise 3
  private fun resolveNumColumns(): Int {
    return if (FeatureFlags.useResourceColumns) {
      activity.resources.getInteger(R.integer.columns).also { numColumns = it }
    } else {
      3
    }
  }

  /**
   * notifyDataSetChanged rebinds every visible row because no finer change information is known.
   */
  fun setItems(itemList: MutableList<AudioBookInfo>) {
    items = itemList
    notifyDataSetChanged()
  }

  /**
   * Until this is called, every bind method skips holder.bind, though bindNormal still fills the
   * title and link views.
   */
  fun registerItemListener(listener: AudioItemListener) {
    itemListener = listener
  }

  override fun getItemCount() = items.size

  /**
   * Unknown codes fall back to the normal row, so a code of 5 yields TYPE_NORMAL.
   */
  override fun getItemViewType(position: Int): Int {
    return when (items[position].getType()) {
      itemBannerType -> TYPE_BANNER
      itemBannerGroupType -> TYPE_BANNERGROUP
      itemNormalType -> TYPE_NORMAL
      else -> TYPE_NORMAL
    }
  }

  /**
   * Each cast relies on onCreateViewHolder having built the holder class for the same view type.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (holder.itemViewType) {
      TYPE_BANNER -> bindBanner(holder as AudioBannerViewHolder, position)
      TYPE_BANNERGROUP -> bindBannerGroup(holder as AudioListViewHolder, position)
      TYPE_NORMAL -> bindNormal(holder as AudioNormalViewHolder, position)
      else -> bindBanner(holder as AudioBannerViewHolder, position)
    }
  }

  private fun bindBanner(holder: AudioBannerViewHolder, position: Int) {
    val widgets = items[position].getWidgets()
    itemListener?.let {
      holder.bind(widgets, it, pullToRefresh)
    }
  }

  private fun bindBannerGroup(holder: AudioListViewHolder, position: Int) {
    val widgets = items[position].getWidgets()
    itemListener?.let {
      holder.bind(widgets, getItemViewType(position), it)
    }
    val itemView = holder.itemView
    if (Build.VERSION.SDK_INT > 10) {
      itemView.setBackgroundResource(R.drawable.itemBackground)
    }
  }

  private fun bindNormal(holder: AudioNormalViewHolder, position: Int) {
    val widgets = items[position].getWidgets()
    // Show at most two rows of items
    val size = if (widgets.isNotEmpty()) {
      // This caps the row at two rows of columns. With 3 columns, 10 widgets bind 6, 4 widgets
      // bind 4, and none bind 0.
      if (widgets.size >= numColumns * 2) {
        (numColumns * 2)
      } else {
        widgets.size
      }
    } else {
      widgets.size
    }
    itemListener?.let {
      holder.bind(widgets, type, size, it, activity, numColumns, getItemViewType(position))
    }

    val itemView = holder.itemView
    val book = items[position]
    itemView.findViewById<TextView>(R.id.titleText)?.let {
      val titleText = book.getTitle()
      it.text = titleText
    }
    itemView.findViewById<TextView>(R.id.linkView)?.let {
      val linkUrl = book.getLinkUrl()
      // isInvisible hides the view but keeps its layout space.
      it.isInvisible = linkUrl == null
      // The handler reads the link, title and listener again when clicked, not when bound.
      it.setOnClickListener { v ->
        itemListener?.onItemClick(book.getLinkUrl(), book.getTitle())
      }
    }
  }


  /**
   * Unknown view types get the normal row layout, matching the fallback in getItemViewType.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      TYPE_BANNER -> {
        val banner = FeatureGalleryAudioBanner(parent.context)
        AudioBannerViewHolder(banner)
      }
      TYPE_BANNERGROUP -> {
        // Passing false leaves attaching the inflated view to the RecyclerView while still using
        // the parent's layout params.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.bannerGroup, parent, false)
        AudioListViewHolder(root)
      }
      TYPE_NORMAL -> {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.verticalRow, parent, false)
        AudioNormalViewHolder(root)
      }
      else -> {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.verticalRow, parent, false)
        AudioNormalViewHolder(root)
      }
    }
  }
}
