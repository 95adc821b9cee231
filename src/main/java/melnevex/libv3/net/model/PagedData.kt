/*
 * Holds one page of items plus paging counters, read by Gson. Gson builds this class without
 * calling its constructor, since it has no no-argument one, so the Kotlin defaults are skipped.
 * Missing keys stay false, 0 or null.
 */
package melnevex.libv3.net.model

import com.google.gson.annotations.SerializedName

class PagedData <T>(
    @SerializedName("hasNext")
    val hasNext: Boolean = false,
    @SerializedName("hasPrevious")
    val hasPrevious: Boolean = false,
    @SerializedName("resultTotal")
    val resultTotal: Int = 0,
    @SerializedName("currentTotal")
    val currentTotal: Int = 0,
    @SerializedName("remainingTotal")
    val remainingTotal: Int = 0,
    @SerializedName("currentPage")
    val currentPage: Int = 0,
    @SerializedName("pageTotal")
    val pageTotal: Int = 0,
    @SerializedName("items")
    val items: ArrayList<T>
)
