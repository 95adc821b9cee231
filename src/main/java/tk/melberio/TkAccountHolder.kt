/*
 * Holds one shared TkAccountApi behind a static instance; initialize must run before tkAccountApi
 * is read.
 */
package tk.melberio

import android.content.Context

class TkAccountHolder {

    lateinit var tkAccountApi: TkAccountApi
        private set

    fun initialize(context: Context) {
        this.tkAccountApi = TkAccountApi(context)
    }

    companion object {
        var instance = TkAccountHolder()
    }
}
