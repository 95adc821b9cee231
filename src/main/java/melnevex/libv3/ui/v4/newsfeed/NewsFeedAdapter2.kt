/*
 * Shows news articles in a RecyclerView, inflating one card layout per row and filling it from an
 * Article in ArticleViewHolder.bind. The adapter owns a mutable ArrayList; addArticles and
 * clearArticles change it and then redraw every row, while setArticles swaps it without a redraw.
 * The Context given to the adapter is passed to each holder, which uses it for Glide image loads
 * and to open ObNewsFeedArticle with the article id when a card is tapped.
 */
package melnevex.libv3.ui.v4.newsfeed

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone

import melnevex.libv3.R
import melnevex.libv3.net.model.Article
import melnevex.libv3.ui.v4.newsfeed.timeago.ArticleTimeTransform
import melnevex.libv3.ui.v4.newsfeed.timeago.TimeAgo

class NewsFeedAdapter2(var context: Context) : RecyclerView.Adapter<NewsFeedAdapter2.ArticleViewHolder>() {

    /**
     * Backing list for every position; getItemCount and onBindViewHolder read it directly.
     */
    private var articles = ArrayList<Article>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.ob_v3_newsfeed_layout, parent, false)
        // The adapter's own context is passed on, not the parent's, so image loads and activity
        // starts use the context the adapter was built with.
        return ArticleViewHolder(view,context)
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        holder.bind(articles[position])
    }

    fun setArticles(articles: ArrayList<Article>) {
        // Stores the caller's list itself, so later addArticles or clearArticles calls change that
        // same list.
        this.articles = articles
    }

    override fun getItemCount(): Int  = articles.size

    fun addArticles(list: List<Article>){
        articles.addAll(list)
        notifyDataSetChanged()
    }

    fun clearArticles(){
        articles.clear()
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, e.g. row 4 gets id 4L.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position
    }

    class ArticleViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView){
        var mContext: Context = context

        fun bind(article: Article) {
            itemView.findViewById<TextView>(R.id.txtTitle).text = article.title
            itemView.findViewById<TextView>(R.id.txtDate).text = TimeAgo.timeAgo(article.publishedAt.toString())
            itemView.findViewById<TextView>(R.id.txtPublisherName).text = article.publisher.name
            try {
                // Three or more media items fill the three-image strip from items 0 to 2; e.g.
                // five items show 0, 1 and 2 and ignore the rest, while two items show only item 0
                // in imgArticle.
                if (article.mediaContents.size >= 3) {
                    // มีภาพมากกว่า หรือ เท่ากับ 3 รูป
                    itemView.findViewById<ImageView>(R.id.imgArticle).visibility = View.GONE
                    // Both visibilities are set in each branch so a rebound holder does not keep
                    // the layout from its previous article.
                    itemView.findViewById<LinearLayout>(R.id.layoutImageArticle).visibility = View.VISIBLE
                    Glide.with(mContext)
                        .load(article.mediaContents[0]?.url.toString())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .animate(android.R.anim.fade_in)
                        .into(itemView.findViewById<ImageView>(R.id.ImageNewsSmall1))

                    Glide.with(mContext)
                        .load(article.mediaContents[1]?.url.toString())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .animate(android.R.anim.fade_in)
                        .into(itemView.findViewById<ImageView>(R.id.ImageNewsSmall2))

                    Glide.with(mContext)
                        .load(article.mediaContents[2]?.url.toString())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .animate(android.R.anim.fade_in)
                        .into(itemView.findViewById<ImageView>(R.id.ImageNewsSmall3))

                }else{
                    //ปกติ
                    itemView.findViewById<ImageView>(R.id.imgArticle).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.layoutImageArticle).visibility = View.GONE
                    // An empty mediaContents throws here, and the catch below then skips the
                    // publisher logo load as well.
                    Glide.with(mContext)
                        .load(article.mediaContents[0]?.url.toString())
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .animate(android.R.anim.fade_in)
                        .into(itemView.findViewById<ImageView>(R.id.imgArticle))
                }
                // เพิ่มรูปภาพว่า ข่าวของใคร ตรง icon ก่อน ชื่อภาพ
                Glide.with(mContext)
                    .load(article.publisher.logoUrl)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)// ทุก
                    .animate(android.R.anim.fade_in)
                    .transform(ArticleTimeTransform(mContext))
                    .into(itemView.findViewById<ImageView>(R.id.Logo))
            }catch (e: Exception) {
            }
            // The click listener is set after the try block, so it is attached even when an image
            // load throws.
            itemView.findViewById<RelativeLayout>(R.id.Content).setOnClickListener {
                Log.d("Slothnews", "article.id: ${article.id}")
                Log.d("Slothnews", "article.title: ${article.title}")
                Log.d("Slothnews", "article.content: ${article.content}")
                Log.d("Slothnews", "article.sourceType: ${article.sourceType}")
                Log.d("Slothnews", "article.status: ${article.status}")
                Log.d("Slothnews", "article.linkUrl: ${article.linkUrl}")
                Log.d("Slothnews", "article.publishedAt: ${article.publishedAt}")
                Log.d("Slothnews", "article.categoryInfo: ${article.categoryInfo}")
                Log.d("Slothnews", "article.tags: ${article.tags}")
                Log.d("Slothnews", "article.mediaContents: ${article.mediaContents}")
                val intent = Intent(mContext,ObNewsFeedArticle::class.java)
                // This flag lets startActivity run when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The id is sent as a String under the key "articleID".
                intent.putExtra("articleID",article.id.toString())
                mContext.startActivity(intent)
            }
        }
        // ฟังก์ชันสำหรับแปลงวันที่เป็นเวลาแบบสัมพัทธ์ เช่น "5 นาทีที่แล้ว"
        fun formatRelativeTime(time: String): String {
            // 'Z' is matched as a literal letter, so input with a numeric offset fails to parse
            // and the method returns "...".
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            // GMT is set because the literal Z leaves the parser no zone of its own, so the fields
            // are read as UTC.
            sdf.timeZone = TimeZone.getTimeZone("GMT")

            return try {
                val parsedTime = sdf.parse(time).time
                val now = System.currentTimeMillis()
                // Gives text in the device locale; e.g. a time five minutes before now gives a
                // phrase like "5 minutes ago", and spans under a minute are not given in seconds.
                val relativeTime = DateUtils.getRelativeTimeSpanString(parsedTime, now, DateUtils.MINUTE_IN_MILLIS)
                relativeTime.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                "..."
            }
        }
    }


}
