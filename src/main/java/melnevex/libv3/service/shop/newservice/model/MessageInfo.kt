package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * A chat message sent about an item.
 */
data class MessageInfo(
    @SerializedName("messageText")
    var messageText: String? = null,
    @SerializedName("messager")
    var messager: String? = null,
    @SerializedName("subject")
    var subject: String? = null
)
