package melnevex.lib.preferences

import android.content.Context
import melnevex.lib.core.config.MelnevexConfig
import melnevex.lib.service.UrlService

/**
 * Stores the URL setting that SwitchUrlDialog saves: the service entries as one JSON map (key to
 * UrlEntry). Saving makes UrlService read the setting again, so the next request of every client
 * goes to the URLs it names.
 */
class ServiceUrlPrefs {

    companion object {
        private const val PREFS_NAME = "service_url_prefs"
        private const val KEY_URLS = "service_urls"

        @JvmStatic
        fun saveUrls(context: Context?, json: String) {
            val ctx = context ?: MelnevexConfig.getInstance().context ?: return
            prefs(ctx).edit().putString(KEY_URLS, json).apply()
            UrlService.reload(ctx)
        }

        /** The saved JSON, or null when nothing was saved. */
        @JvmStatic
        fun loadUrls(context: Context): String? = prefs(context).getString(KEY_URLS, null)

        private fun prefs(context: Context) =
            context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
}
