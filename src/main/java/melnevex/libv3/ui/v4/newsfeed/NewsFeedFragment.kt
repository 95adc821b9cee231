/*
 * Shows a paged news list in a RecyclerView, loading articles from Slothnews and asking for more
 * when the user scrolls to the end. onCreateView inflates the layout, and onActivityCreated wires
 * up the layout manager, adapter, divider and scroll listener before the first fetch.
 * fetchSlothNews replaces the whole article list on each load. The progress bar's visibility
 * doubles as an in-flight flag: it is visible while a fetch runs, and the scroll listener starts a
 * new fetch only when it is GONE.
 */
package melnevex.libv3.ui.v4.newsfeed

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import melnevex.libv3.R
import melnevex.libv3.net.core.Slothnews
import melnevex.libv3.net.model.Article

class NewsFeedFragment : Fragment() {
    private val logTag = "Slothnews"
    private var disposable: Disposable? = null
    private lateinit var adapter: NewsFeedAdapter2
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Only ever set to 0 in the shown code, so every request starts at the first article.
     */
    private var offset: Int = 0
    /**
     * Set just before the initial fetch, and cleared after that fetch succeeds. While true, the
     * fetch resets offset and restores lastPosition.
     */
    private var isFirstLaunch = false
    /**
     * The first visible index, recorded on each scroll-state change and used to restore the scroll
     * position after a first-launch load.
     */
    private var lastPosition = 0
    private var articleSize = 0
    private var articles = arrayListOf<Article>()
    private var pageSize = 20
    private fun fetchSlothNews() {
        Log.d(logTag, "getSlothNews")
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // Runs on the main dispatcher so the adapter and view updates below happen on the UI
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            val api = Slothnews("YOUR_API_KEY")
            try {
                when(isFirstLaunch){
                    true -> offset = 0
                    else -> pageSize = 20
                }
                // Every load re-fetches from the offset with a page grown by the articles already shown
                pageSize += articles.size
                // Worked example: with 20 articles shown, this asks for getArticles(0, 40), and the
                // result replaces the whole list below.
                val fetched = api.getArticles(offset, pageSize)
                // The list is cleared and refilled rather than appended to, so a full data-set
                // refresh is used instead of range notifications.
                articles.clear()
                articles.addAll(fetched)
                adapter.setArticles(articles)
                adapter.notifyDataSetChanged()
                // If the request throws, the catch also hides the bar, so the scroll listener can
                // start another fetch.
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                // Only the initial load jumps back to the saved position. Later loads keep the
                // user's current scroll.
                when(isFirstLaunch) {
                    true -> requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(lastPosition)
                    false -> {}
                }
                isFirstLaunch = false
            } catch (e: Exception) {
                Log.d(logTag, e.toString())
                // Uses view? rather than requireView because the view may already be gone when the
                // request fails.
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            }
        }

    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            Log.d(logTag, "scrollListener state: $newState")
            Log.d(logTag, "RecyclerView.SCROLL_STATE_IDLE: ${RecyclerView.SCROLL_STATE_IDLE}")
            Log.d(logTag, "firstVisibleItemPosition : ${computeFirstVisibleItemPosition()}")
            Log.d(logTag, "lastVisibleItemPosition : ${computeLastVisibleItemPosition()}")
            Log.d(logTag, "offset : $offset")
            Log.d(logTag, "pageSize : $pageSize")
            Log.d(logTag, "articleSize : $articleSize")
            // This count feeds only the log lines below.
            val totalItemCount = recyclerView.layoutManager!!.itemCount
            if (newState == RecyclerView.SCROLL_STATE_IDLE){
                // Checked before the end-of-list test. If the first item is visible, the listener
                // returns without fetching, even when the last item is also on screen, for example
                // when everything fits.
                if (requireView().findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE && computeFirstVisibleItemPosition() == 0) {
                    Log.d(logTag, "addOnScrollListener state: $newState, totalItemCount: $totalItemCount, firstVisibleItemPosition: ${computeFirstVisibleItemPosition()}")
                    lastPosition = computeFirstVisibleItemPosition()
                    return
                }
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE){
                // Example: with 20 articles loaded, a fetch starts only when index 19 is the last
                // visible item and no load is running.
                if (requireView().findViewById<ProgressBar>(R.id.progressBar).visibility == View.GONE && articles.size == computeLastVisibleItemPosition() + 1) {
                    Log.d(logTag, "addOnScrollListener state: $newState, totalItemCount: $totalItemCount, lastVisibleItemPosition: ${computeLastVisibleItemPosition()}")
                    fetchSlothNews()
                }
            }
            lastPosition = computeFirstVisibleItemPosition()


        }
    }

    private fun computeFirstVisibleItemPosition(): Int {
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Compares against the attached manager, so the grid path depends on gridLayoutManager
        // having been assigned.
        return if (rv.layoutManager == linearLayoutManager) {
            linearLayoutManager.findFirstVisibleItemPosition()
        } else gridLayoutManager.findFirstVisibleItemPosition()
    }

    private fun computeLastVisibleItemPosition(): Int {
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        return if (rv.layoutManager == linearLayoutManager) {
            linearLayoutManager.findLastVisibleItemPosition()
        } else gridLayoutManager.findLastVisibleItemPosition()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(logTag, "onActivityCreated")
        linearLayoutManager =  LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        // View type 1 gets a recycled pool size of 0, so its holders are never reused from the
        // pool and are created fresh.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).recycledViewPool.setMaxRecycledViews(1, 0)
        adapter = NewsFeedAdapter2(activity!!.applicationContext!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(scrollListener)
        val dividerItemDecoration = DividerItemDecoration(activity, linearLayoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)
        // Must be set before fetchSlothNews so that the first request resets offset and restores
        // lastPosition.
        isFirstLaunch = true
        fetchSlothNews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(logTag, "onCreateView")
        return inflater.inflate(R.layout.fragment_news_feed, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
