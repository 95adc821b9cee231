/*
 * Holds the request fields that Gson maps to the JSON keys named in each SerializedName
 * annotation.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a caller can set only the fields it needs.
 */
data class ObMetaMagazineIssueRequestBody(
    @SerializedName("tokenContext")
    var tokenContext:DataTokenContextInfo? = null,
    @SerializedName("magazineType")
    var magazineType:Int? = null,
    @SerializedName("magazineCode")
    var magazineCode:String? = null,
    @SerializedName("start")
    var start:Int? = null,
    @SerializedName("length")
    var length:Int? = null
    )
