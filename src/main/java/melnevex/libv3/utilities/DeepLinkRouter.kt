package melnevex.libv3.utilities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import melnevex.lib.data.type.ContentType
import melnevex.lib.service.UrlService
import melnevex.lib.core.config.MelnevexConfig
import melnevex.libv3.listener.NotificationListener

object DeepLinkRouter {
    /**
     * Holds only the latest intent given to setScheme.
     */
    private var uri: Intent? = null

    /**
     * get constant scheme web
     * @return String
     */
    val SCHEME_WEB = "http"


    /**
     * get constant scheme shop book
     * @return constant scheme shop book
     */
    val SCHEME_SHOP_BOOK = "melnevex://shop/book"

    /**
     * get constant scheme shop audio
     * @return String
     */
    val SCHEME_SHOP_AUDIO = "melnevex://shop/audio"

    /**
     * get constant scheme shop magazine
     * @return String
     */
    val SCHEME_SHOP_MAGAZINE = "melnevex://shop/magazine"


    /**
     * get constant scheme course
     * @return String
     */
    val SCHEME_SHOP_COURSE = "melnevex://shop/course"


    /**
     * Routes the "link" extra of the stored intent to the matching callback.
     * @param callback SchemeCallback
     */
    private fun dispatchScheme(callback: SchemeCallback) {
        // The route comes from the "link" extra, not the intent data; with no extra, no callback
        // runs.
        val link = if (uri != null) uri!!.getStringExtra("link") else null
        val host = uri?.data?.authority ?: ""
        Log.d("FFCM", "setScheme : $link")
        Log.d("FFCM", "setScheme : $host")
        if (link != null) {
            // Matching uses contains and the first match wins. The shop schemes come before
            // "http", so a shop link holding "http" still goes to its shop route.
            when {
                link.contains(SCHEME_SHOP_BOOK) -> {
                    val issueCode: String = Uri.parse(link).lastPathSegment ?: ""

                    openBookLink(issueCode, link, callback)
                }
                link.contains(SCHEME_SHOP_AUDIO) -> {
                    val issueCode: String = Uri.parse(link).lastPathSegment ?: ""
                    openAudioLink(issueCode, link, callback)
                }
                link.contains(SCHEME_SHOP_MAGAZINE) -> {
                    val issueCode: String = Uri.parse(link).lastPathSegment ?: ""

                    openMagazineLink(issueCode, link, callback)
                }
                link.contains(SCHEME_SHOP_COURSE) -> {
                    val issueCode: String = Uri.parse(link).lastPathSegment ?: ""

                    openCourseLink(issueCode, link, callback)
                }
                link.contains(SCHEME_WEB) -> openWebLink(link, callback)
                else -> {
                    Uri.parse(link)
                }
            }

        }
    }

    /**
     * openAudioLink type
     * @param issueCode is code Issue
     * @param path is url full
     */
    private fun openAudioLink(issueCode: String, path: String, callback: SchemeCallback) {
        callback.openAudio(issueCode, ContentType.AUDIO.intValue)
    }

    /**
     * openBookLink type
     * @param issueCode is code Issue
     * @param path is url full
     */
    private fun openBookLink(issueCode: String, path: String, callback: SchemeCallback) {
        val _url = if (issueCode.contains("issue") || issueCode.contains("detail") || issueCode.contains("pricelist")) {
            path
        } else {
            // Only the last path segment becomes issue?id=<code>; a query the link had follows it.
            val query = Uri.parse(path).encodedQuery
            path.substringBefore("?").removeSuffix(issueCode) + "issue?id=$issueCode" + (if (query != null) "&$query" else "")
        }
        callback.openBook(_url, issueCode, ContentType.BOOK.intValue)
    }

    /**
     * openCourseLink type
     * @param issueCode is code Issue
     * @param path is url full
     */
    private fun openCourseLink(issueCode: String, path: String, callback: SchemeCallback) {
        // The incoming link is not used; only its last segment goes into this URL.
        val coursePath = "${UrlService.getBaseUrl()}app/${MelnevexConfig.getInstance().appId}/skilllane/course/$issueCode"
        callback.openSkillLane(coursePath, ContentType.SKILLLANE.intValue)
    }


    private fun openMagazineLink(headCode: String, path: String, callback: SchemeCallback) {
        callback.openMagazine(path, headCode, ContentType.MAGAZINE.intValue)
    }

    private fun openWebLink(pathString: String, callback: SchemeCallback) {
        callback.openWeb(pathString)
    }

    /**
     * A null intent triggers no callback.
     */
    fun setScheme(uri: Intent?, callback: SchemeCallback) {
        Log.d("FFCM", "setScheme : $uri")
        this.uri = uri
        dispatchScheme(callback)
    }

    /**
     * The main screen's section routing, which navigate links are handed to.
     */
    private var notificationListener: NotificationListener? = null

    @JvmStatic
    fun setNotificationListener(listener: NotificationListener?) {
        notificationListener = listener
    }

    /**
     * A web link to the shop's site (https://host/shop/book/42?x=1) as the app's own link
     * (scheme://shop/book/42?x=1): its first path segment becomes the host. A link with no path
     * stays as it is.
     */
    @JvmStatic
    fun convertAppLink(intent: Intent): Uri? {
        val data = intent.data ?: return null
        val segments = data.pathSegments
        if (segments.isEmpty()) {
            return data
        }
        val builder = Uri.Builder().scheme(MelnevexConfig.SCHEME).authority(segments[0])
        for (segment in segments.drop(1)) {
            builder.appendPath(segment)
        }
        return builder.encodedQuery(data.encodedQuery).build()
    }

    /**
     * A navigate link (scheme://navigate?url=section/key[/key2]&hint=...) opens that section of
     * the main screen through the registered listener; a url naming no section, or with no
     * listener registered, opens as a content link.
     */
    @JvmStatic
    fun navigate(link: String, activity: Activity) {
        val uri = Uri.parse(link)
        val url = uri.getQueryParameter("url") ?: return
        val parts = url.trim('/').split('/')
        val key = parts.getOrElse(1) { "" }
        val listener = notificationListener
        if (listener != null && !url.contains("://")) {
            when (parts[0].lowercase()) {
                "magazine" -> return listener.onMagazineSection(key)
                "newspaper" -> return listener.onNewspaperSection(key)
                "book" -> return listener.onBookSection(key)
                "library" -> return if (key.isEmpty()) listener.onLibraryHome(key) else listener.onLibrarySection(key)
                "channel" -> return listener.onChannelSection(key)
                "publisher" -> return listener.onPublisherSection(key)
                "campaign" -> return listener.onCampaignSection(key)
                "event" -> return listener.onEventSection(key)
                "topcharts" -> return listener.onTopCharts(key)
                "category", "categories" -> return listener.onCategories(key)
                "collection" -> return listener.onCollectionSection(key)
                "reading" -> return listener.onReadingSection(key)
                "browse" -> return listener.onBrowse(key)
                "store" -> return listener.onStoreTab(key, parts.getOrElse(2) { "" })
                "free" -> return listener.onFreeTab()
                "promotion" -> return listener.onPromotionTab()
                "share" -> return listener.onShareAction(key, parts.getOrElse(2) { "" })
                "message" -> return listener.onShowMessage(false, key)
                "freemium" -> return listener.onShowMessage(true, key)
            }
        }
        AudioActions.openContent(url, null, 0, activity, 0, false)
    }
}
