/*
 * Builds a scrolling column of title, info line and content in code. It then loads the named
 * article and fills the column in on the main thread. If the extra is missing, the empty layout
 * stays. If loading fails, the error is only logged and the views stay empty.
 */
package melnevex.libv3.ui.v4.newsfeed

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import melnevex.libv3.net.core.Slothnews
import melnevex.libv3.ui.v4.newsfeed.timeago.TimeAgo

/**
 * Shows one article of the news feed: the one whose id the "articleID" extra names (NewsFeedAdapter2
 * opens it when an article is tapped).
 */
class ObNewsFeedArticle : AppCompatActivity() {

    private lateinit var titleText: TextView
    private lateinit var infoText: TextView
    private lateinit var contentText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sixteen density-independent pixels in screen pixels; for example, a density of 2 gives
        // 32.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val column = LinearLayout(this)
        column.orientation = LinearLayout.VERTICAL
        column.setPadding(padding, padding, padding, padding)
        titleText = TextView(this)
        titleText.textSize = 20f
        infoText = TextView(this)
        contentText = TextView(this)
        contentText.setPadding(0, padding, 0, 0)
        column.addView(titleText)
        column.addView(infoText)
        column.addView(contentText)
        val scroll = ScrollView(this)
        scroll.addView(column)
        setContentView(scroll)

        // Without an article id there is nothing to load, so the screen stays blank.
        val articleId = intent.getStringExtra("articleID") ?: return
        // The coroutine runs on the main dispatcher, so the views are set directly after
        // getArticle returns.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val article = Slothnews("YOUR_API_KEY").getArticle(articleId)
                title = article.title
                titleText.text = article.title
                // The info line reads as publisher name, a middle dot, then the relative time
                // worked out from the publish time's string form.
                infoText.text = article.publisher.name + " · " + TimeAgo.timeAgo(article.publishedAt.toString())
                // Missing content is shown as an empty string; the content is otherwise read as
                // HTML.
                contentText.text = Html.fromHtml(article.content ?: "")
            } catch (e: Exception) {
                Log.d("Slothnews", e.toString())
            }
        }
    }
}
