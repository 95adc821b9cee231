package melnevex.libv3.utilities

import android.content.Intent
import android.net.Uri
import android.util.Log
import melnevex.lib.data.type.ContentType
import melnevex.lib.service.UrlService
import melnevex.lib.core.config.MelnevexConfig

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
            path.replace(issueCode, "issue?id=$issueCode")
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
}
