/*
 * Holds a server code and title, filled by Gson through the annotations or read from and written
 * back to an org.json object.
 */
package melnevex.lib.data.model.book.content

import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

class ServerMessage {
    @SerializedName("code")
    var code: String? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set


    constructor() {}

    constructor(json: JSONObject) {

        // A missing key throws and the catch drops it, so a missing code also leaves title unread
        // and null.
        try {
            this.code = json.getString("code")
            this.title = json.getString("title")
        } catch (e: JSONException) {

        }

    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            // Putting a null value removes the key, so unset fields are absent from the output.
            json.put("code", this.code)
            json.put("title", this.title)

        } catch (e: JSONException) {

        }

        return json
    }


}
