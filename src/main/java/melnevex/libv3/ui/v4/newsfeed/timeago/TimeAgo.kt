package melnevex.libv3.ui.v4.newsfeed.timeago

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.TimeZone

class TimeAgo {
    companion object {
        /***
         * time ago on date string
         *
         * @param time date in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z' (GMT)
         * @return relative time string, or "..." if the date cannot be parsed
         */
        @JvmStatic
        fun timeAgo(time: String): String {
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            // The trailing 'Z' is matched as a literal, so the zone must be set here or the time
            // is read in the device zone.
            df.timeZone = TimeZone.getTimeZone("GMT")
            return try {
                val dt = df.parse(time)
                // The minimum resolution is one minute, so spans under a minute are given in
                // minutes.
                DateUtils.getRelativeTimeSpanString(dt.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
            } catch (e: Exception) {
                e.printStackTrace()
                "..."
            }
        }
    }
}
