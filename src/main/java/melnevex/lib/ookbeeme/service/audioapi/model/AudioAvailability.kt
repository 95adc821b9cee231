/*
 * Gson maps the JSON "value" flag into a read-only boolean, false when absent.
 */
package melnevex.lib.ookbeeme.service.audioapi.model

import com.google.gson.annotations.SerializedName

class AudioAvailability {
    @SerializedName("value")
    var isAvailableInAlacarte = false
        private set
}
