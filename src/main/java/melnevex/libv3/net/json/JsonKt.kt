package melnevex.libv3.net.json

import com.google.gson.Gson

/**
 * JSON helpers using Gson only.
 */
inline fun <reified T : Any> String.fromJson(): T = Gson().fromJson(this, T::class.java)
